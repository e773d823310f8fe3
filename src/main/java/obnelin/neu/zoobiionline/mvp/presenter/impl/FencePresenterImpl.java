/*
 * Backs the fence list screen. getFenceList loads the fences for an IMEI, and submitDelete removes
 * the fences whose ids are in valList. Each call goes through its own AllRequest, and its raw
 * reply bytes go unparsed to the IFenceView. Failures from either call go to the view's
 * errorResponse with the type and message unchanged.
 */
package obnelin.neu.zoobiionline.mvp.presenter.impl;

import android.content.Context;

import com.jamlu.framework.presenter.impl.BaseRxPresenterImpl;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.presenter.FencePresenter;
import obnelin.neu.zoobiionline.mvp.view.IFenceView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;

public class FencePresenterImpl extends BaseRxPresenterImpl<IFenceView> implements FencePresenter {
    public FencePresenterImpl(Context mContext, IFenceView view) {
        super(mContext, view);
    }

    @Override
    public void getFenceList(String imei) {
        final AllRequest allRequest = new AllRequest();
        // Id 82 and getFenceInfo match FenceCreatePresenterImpl.getFenceList, so a change to one
        // list request should be mirrored in the other.
        allRequest.setAllListener(82, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().getFenceListSuccess(data);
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
    public void submitDelete(String imei, List<Long> valList) {
        // The whole list is sent in one request under id 83. An empty list is forwarded without a
        // check, and duplicates are not removed here.
        final AllRequest allRequest = new AllRequest();
        allRequest.setAllListener(83, new FBAllListener() {
            @Override
            public void onSuccessResponse(int type, byte[] data) {
                getView().submitDeleteSuccess(data);
                // Cancel runs after the view callback on both the success and the error path.
                allRequest.cancelRequest();
            }

            @Override
            public void onErrorResponse(int type, String error) {
                getView().errorResponse(type, error);
                allRequest.cancelRequest();
            }
        });
        allRequest.requestWithPackage2(AllRequestData.deleteFence(imei, valList));
    }
}
