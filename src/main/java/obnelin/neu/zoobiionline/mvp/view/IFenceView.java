/*
 * Receives raw bytes for the fence list and fence deletion, plus an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IFenceView extends BaseIView {

    void getFenceListSuccess(byte[] data);

    void submitDeleteSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
