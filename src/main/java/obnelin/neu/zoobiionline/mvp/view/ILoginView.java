/*
 * Receives the raw byte login result, or an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface ILoginView extends BaseIView {

    void submitLoginSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
