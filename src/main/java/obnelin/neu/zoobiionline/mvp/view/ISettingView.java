/*
 * Interface for settings, with raw byte results for token removal, account deletion, reset and
 * phone unbinding, plus an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface ISettingView extends BaseIView {

    void submitRemoveHuaweiTokenSuccess(byte[] data);

    void submitDeleteAccountSuccess(byte[] data);

    void submitResetSuccess(byte[] data);

    void submitUnBindPhoneSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
