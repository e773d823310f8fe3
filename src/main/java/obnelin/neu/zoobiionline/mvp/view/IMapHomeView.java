/*
 * Interface for the map home screen, with raw byte results for token removal and call-the-roll
 * mode, a push switch result with its int state, and errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IMapHomeView extends BaseIView {

    void submitRemoveHuaweiTokenSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);

    void submitJPushSwitchSuccess(byte[] data, int switchState);

    void submitCallTheRollModeSuccess(byte[] data);
}
