/*
 * Receives raw bytes for fence list, add and modify results, plus an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IFenceCreateView extends BaseIView {

    void getFenceListSuccess(byte[] data);

    void submitAddFenceSuccess(byte[] data);

    void submitModifyFenceSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
