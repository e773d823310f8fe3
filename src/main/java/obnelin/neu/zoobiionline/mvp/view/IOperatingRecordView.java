/*
 * Receives raw bytes of operating record data, or an error code and message.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IOperatingRecordView extends BaseIView {

    void getOperatingDataSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
