/*
 * Interface for password recovery, with raw byte results for area list, code send, SMS check,
 * reset and modify, plus errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IForgetPasswordView extends BaseIView {

    void getPhoneAreaSuccess(byte[] data);

    void sendCodeSuccess(byte[] data);

    void verifySMSSuccess(byte[] data);

    void resetPsdSuccess(byte[] data);

    void submitModifyPasswordSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
