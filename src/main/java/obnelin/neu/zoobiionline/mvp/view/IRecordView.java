/*
 * Interface for recording, with raw byte results for location mode, record-open and auto-record
 * queries, the auto-record switch, record deletion, and errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IRecordView extends BaseIView{

    void getLocationModeSuccess(byte[] data);

    void getRecordIsOpenSuccess(byte[] data);

    void getHasAutoRecordSuccess(byte[] data);

    void submitAutoRecordSwitchSuccess(byte[] data);

    void submitDeleteRecordSuccess(byte[] data);

    void errorResponse(int errorCode, String errorMessage);
}
