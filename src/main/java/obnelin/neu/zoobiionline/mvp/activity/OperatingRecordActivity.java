/*
 * Lists the device's operation log in a RecyclerView with pull-to-refresh and load-more paging.
 * Pages are requested by an end-time cursor rather than a page number. The first page ends at the
 * current date-time, and each later page ends just before the last record already received.
 * Presenter results come back through getOperatingDataSuccess or onErrorResponse, which update the
 * shared operateInfos list, the refresh spinner and the adapter's load-more state.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.jamlu.framework.base.BaseRxActivity;
import com.jamlu.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.adapter.OperatingRecordAdapter;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.OperatingRecordPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.OperatingRecordPresenter;
import obnelin.neu.zoobiionline.mvp.view.IOperatingRecordView;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.view.MyLoadMoreView;

/**
 * 操作记录
 */
public class OperatingRecordActivity extends BaseRxActivity<OperatingRecordPresenter> implements IOperatingRecordView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.srl_view)
    SwipeRefreshLayout srlView;
    private OperatingRecordAdapter mAdapter;
    /**
     * Backing list handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps working on this same instance.
     */
    private List<ProtoTwo.OperateInfo> operateInfos;
    private String mImei, devType;
    /**
     * Only compared with 1, to tell a fresh first page (clear the list, reset the cursor, stop the
     * refresh spinner) from a load-more page; the number itself is never sent to the presenter.
     */
    private int mCurrentPage = 1;
    /**
     * Cursor passed to the presenter as the upper time bound of the next page; it is empty until
     * the first request sets it.
     */
    private String endTime = "";
    /**
     * True only for the first load; refresh and load-more set it false so their own indicators
     * show instead of the progress dialog.
     */
    private boolean isShow = true;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_operating_record;
    }

    @Override
    protected OperatingRecordPresenter createPresenter() {
        return new OperatingRecordPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitleRes(R.string.function_name_2);
    }

    @Override
    protected void initData() {
        operateInfos = new ArrayList<>();
        // The device type is upper-cased before the adapter receives it.
        devType = AccountUtils.getDeviceType().toUpperCase();
        mImei = AccountUtils.getDeviceImei();

        srlView.setColorSchemeResources(R.color.color_00A7FF, R.color.color_00A7FF);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isShow = false;
                mCurrentPage = 1;
                getOperatingData();
            }
        });
        final View statusView = LayoutInflater.from(this).inflate(R.layout.layout_status, recyclerView, false);
        TextView tvPrompt = statusView.findViewById(R.id.txt_wrong_status);
        tvPrompt.setText(getString(R.string.error_operating_no_data));
        mAdapter = new OperatingRecordAdapter(R.layout.item_operating_record, operateInfos, devType);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(statusView);
        LoadMoreView loadMoreView = new MyLoadMoreView();
        mAdapter.setLoadMoreView(loadMoreView);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isShow = false;
                mCurrentPage++;
                getOperatingData();
            }
        }, recyclerView);
        getOperatingData();
    }

    /**
     * 请求数据
     */
    private void getOperatingData() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            srlView.setRefreshing(false);
            // Without network, both the refresh spinner and the load-more footer are reset, so the
            // user can try again.
            mAdapter.loadMoreFail();
            return;
        }
        if (isShow) {
            showProgressDialog();
        }
        // Page 1 restarts the cursor at the current date-time, discarding any cursor left over
        // from earlier pages.
        if (mCurrentPage == 1) {
            endTime = DateUtils.getTodayDateTime();
        }
        Log.e("devlog", "endTime=" + endTime);
        getPresenter().getOperatingData(mImei, endTime);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void getOperatingDataSuccess(byte[] data) {
        dismissProgressDialog();
        if (mCurrentPage == 1) {
            srlView.setRefreshing(false);
        }
        try {
            ProtoTwo.ResponseOperateLog response = ProtoTwo.ResponseOperateLog.parseFrom(data);
            LogUtil.e("getOperatingDataSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // The first page replaces the list; later pages append to it.
                if (mCurrentPage == 1) {
                    operateInfos.clear();
                    operateInfos.addAll(response.getInfoList());
                } else {
                    operateInfos.addAll(response.getInfoList());
                }
                mAdapter.notifyDataSetChanged();
                // A non-empty page moves the cursor to one unit before the last record's time, so
                // that record is not fetched again. For example, a last time that parses to 5000
                // gives a next endTime formatted from 4999. A record with an empty time leaves the
                // cursor unchanged, and an empty page ends load-more.
                if (response.getInfoList().size() > 0) {
                    mAdapter.loadMoreComplete();
                    ProtoTwo.OperateInfo info = response.getInfoList().get(response.getInfoList().size() - 1);
                    if (!TextUtils.isEmpty(info.getTime())) {
                        long longTime = DateUtils.data_2(info.getTime()) - 1l;
                        endTime = DateUtils.timedate(longTime);
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreFail();
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(int state, String error) {
        dismissProgressDialog();
        srlView.setRefreshing(false);
        mAdapter.loadMoreFail();
        ToastUtils.showShort(error);
    }
}
