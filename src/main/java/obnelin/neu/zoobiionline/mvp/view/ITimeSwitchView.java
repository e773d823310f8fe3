/*
 * Receives raw bytes for fetching and submitting timed switches, plus an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface ITimeSwitchView extends BaseIView {

    void getTimeSwitchSuccess(byte[] data);

    void submitSwitchSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
