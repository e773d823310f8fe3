/*
 * Receives the raw byte result of a password change, or error details.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IModifyPasswordView extends BaseIView {

    void submitModifyPasswordSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
