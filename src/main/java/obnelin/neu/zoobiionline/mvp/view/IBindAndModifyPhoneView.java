/*
 * Interface for the phone-binding flow, with raw byte results for area list, code send, SMS check
 * and bind, plus errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IBindAndModifyPhoneView extends BaseIView {


    void getPhoneAreaSuccess(byte[] data);

    void sendCodeSuccess(byte[] data);

    void verifySMSSuccess(byte[] data);

    void bindPhoneNumSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
