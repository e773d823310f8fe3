/*
 * Receives raw bytes for a password-modify submit and an oil-electric close submit, plus error
 * code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IOilElectricControlView extends BaseIView {

    void submitModifyPasswordSuccess(byte[] data);

    void submitOilElectricCloseSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
