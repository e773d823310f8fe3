/*
 * Serves the fence editing screen. It can load the fences for a device, add a fence, or update one
 * identified by fid. Each call sends one request through its own AllRequest, passes the raw reply
 * bytes to the matching IFenceCreateView method, and routes any failure to the view's
 * errorResponse. getFenceList uses the same id 82 and the same AllRequestData.getFenceInfo payload
 * as FencePresenterImpl, so both screens issue the same request.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import obnelin.neu.zoobiionline.mvp.presenter.FenceCreatePresenter;
import obnelin.neu.zoobiionline.mvp.view.IFenceCreateView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class FenceCreatePresenterImpl extends BaseRxPresenterImpl<IFenceCreateView> implements FenceCreatePresenter {
    public FenceCreatePresenterImpl(Context mContext, IFenceCreateView view) {
        super(mContext, view);
    }

    @Override
    public void getFenceList(final String imei) {
        final AllRequest allRequest = new AllRequest();
        // Id 82 matches the list call in FencePresenterImpl, and the listener is attached before
        // the send.
        allRequest.setAllListener(82, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getFenceListSuccess(data);
                // Cancel comes after the view has the bytes, on the error path too.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.getFenceInfo(imei));
    }

    @Override
    public void submitAddFence(String imei, final String name, int type, int shape, final String fence) {
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(80, new FBAllListener() {
            // Inside both callbacks of submitAddFence, the int type parameter is shadowed by the
            // callback's own type argument. The listener therefore cannot see which fence type was
            // requested.
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitAddFenceSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // name, type, shape and fence go to AllRequestData.getAddFence in that order, with no
        // checks. How they are encoded is decided there.
        allRequest.requestWithPackage2(AllRequestData.getAddFence(imei, name, type, shape, fence));
    }

    @Override
    public void submitModifyFence(String imei, final String name, long fid, int fence_type,
                                  int region_type, final String region) {
        // The fence is picked by fid. fence_type and region_type are separate ints here, where
        // submitAddFence takes a type and shape pair.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(81, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitModifyFenceSuccess(data);
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        // The update is built by AllRequestData.updataFence with the arguments in their declared
        // order, under id 81.
        allRequest.requestWithPackage2(AllRequestData.updataFence(imei, name, fid, fence_type,
                region_type, region));
    }
}
