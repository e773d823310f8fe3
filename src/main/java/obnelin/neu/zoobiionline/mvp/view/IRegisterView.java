/*
 * Interface for registration, with raw byte results for area list, code send, SMS check and
 * register submit, plus errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IRegisterView extends BaseIView {

    void getPhoneAreaSuccess(byte[] data);

    void sendCodeSuccess(byte[] data);

    void verifySMSSuccess(byte[] data);

    void submitRegisterSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);

}
