/*
 * Receives raw bytes of SIM detail info, or an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface ISimDetailView extends BaseIView {

    void getSimDetailInfoSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
