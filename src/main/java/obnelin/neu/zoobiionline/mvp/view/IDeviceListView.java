/*
 * Interface for the device list, with raw byte results for listing, group add and delete, device
 * add, delete and transfer, lower-account lookup, and errors.
 */
package obnelin.neu.zoobiionline.mvp.view;

import com.jamlu.framework.ui.view.BaseIView;

public interface IDeviceListView extends BaseIView {
    void getDeviceListDataSuccess(byte[] data);

    void submitAddGroupSuccess(byte[] data);

    void submitGroupDeleteSuccess(byte[] data);

    void submitAddDeviceSuccess(byte[] data);

    void submitDeviceDeleteSuccess(byte[] data);

    void getDownAccountNextSuccess(byte[] data);

    void submitTransferDeviceSuccess(byte[] data);

    void onErrorResponse(int errorCode, String errorMessage);
}
