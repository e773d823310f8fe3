/*
 * Receives raw bytes for fetching and submitting the real-time location mode, plus an error code
 * and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IRealTimeLocationView extends BaseIView {

    void getRealTimeLocationModeSuccess(byte[] data);

    void submitRealTimeLocationSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
