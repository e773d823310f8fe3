package obnelin.neu.zoobiionline.mvp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aiyaapp.webrtc.ns.WebRTCNoiseSuppression;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jamlu.framework.base.BaseRxActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.db.RecordBeanDao;
import obnelin.neu.zoobiionline.db.RecordModel;
import obnelin.neu.zoobiionline.db.RecordTimeBeanDao;
import obnelin.neu.zoobiionline.db.RecordTimeModel;
import obnelin.neu.zoobiionline.mvp.adapter.RecordAdapter;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import obnelin.neu.zoobiionline.mvp.bean.RecordListBean;
import obnelin.neu.zoobiionline.mvp.bean.RecordTimePutBean;
import obnelin.neu.zoobiionline.mvp.factory.presenterfactory.RecordPresenterFactory;
import obnelin.neu.zoobiionline.mvp.presenter.RecordPresenter;
import obnelin.neu.zoobiionline.mvp.recordutils.MediaManager;
import obnelin.neu.zoobiionline.mvp.recordutils.RecordDownload;
import obnelin.neu.zoobiionline.mvp.view.IRecordView;
import obnelin.neu.zoobiionline.net.AllRequest;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.AmrToWavNSUtil;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.FunctionType;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;
import obnelin.neu.zoobiionline.weiget.AlertAppDialog;
import obnelin.neu.zoobiionline.weiget.RecordDeletePopupwindow;
import obnelin.neu.zoobiionline.weiget.RecordTimeSelectDialog;
import obnelin.neu.zoobiionline.wxapi.helper.WXShareHelper;

/**
 * Lists the current device's audio clips and keeps them in sync with the server: new clips in the
 * background, older ones on swipe-down, short recordings started on demand, and the auto-record
 * switch. isGetLastRecord, isRecording and isRefreshNow act as gates: while any is set, deletes
 * are refused.
 */
public class RecordActivity extends BaseRxActivity<RecordPresenter> implements IRecordView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.srl_view)
    SwipeRefreshLayout srlView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_automatic_recording)
    LinearLayout llAutomaticRecording;
    @BindView(R.id.iv_automatic_recording)
    ImageView ivAutomaticRecording;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.btn_record)
    Button btnRecord;

    private RecordDeletePopupwindow mPopupwindow;
    private RecordAdapter mAdapter;
    private List<RecordModel> recordDataList;//数据
    private String mImei;
    private String deviceType;
    private int deviceState;
    private String lastRecordName = "";
    private String recordName = "";
    //逻辑变量
    private boolean isShortRecord = false;
    private int mWidth;
    private String playRecordName = "";
    private boolean isAutoRecord = false;
    private boolean isRecording = false;
    private boolean isHasAudioRecord = false;
    /**
     * Length in seconds sent with a start request. It is 10 or 30 from the device state, or the
     * value picked in the dialog.
     */
    private int shortRecordTime = 10;
    private long shortRecordWaitTime = 0;
    private int currentMode = 1;
    private static final int INTENT_PAY = 11;
    private static final int PERMISSON_REQUESTCODE = 1;
    /**
     * Seconds a progress value may stay unchanged before a short recording is given up; reset to 2
     * * 60 on each change.
     */
    private int timeOutTwo = 120;
    private static final int mShortCountDownTime = 5;//单位秒
    private int mShortCountDown = mShortCountDownTime;
    private long currentTimeMillis;
    private boolean isOkForD3A = false;
    /**
     * Passed to each new RecordDownload.
     */
    private boolean isSaveRecordTime = true;//是否保存时间界限内的数据
    private boolean isDeleteAll = false;
    private boolean isRefreshNow = false;
    private boolean isGetLastRecord = true;
    /**
     * -1 until the device's record state is fetched; until then, record taps fetch the state
     * instead of acting.
     */
    private int recordState = -1;//-1 未获取
    private String recordTime = "";
    private int isRecordType = 0;//0 默认时长10，1 时长30

    private boolean isFirstGetRecord = true;
    private int mSchedule = 0;

    private Timer requestOnTimer = null;//定时请求最新录音
    private AllRequest allRequest = null;//历史录音
    private AllRequest allRequestDownload = null;
    private AllRequest allShortRecord = null;

    private RecordDownload autoRecordDownloadShort;
    private RecordDownload autoRecordDownloadShortHistory;

    /**
     * An empty list means delete every clip on the server.
     */
    private List<String> deleteRecordIndex;//删除录音索引，为空时全部删除
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private boolean isNeedCheck = true;
    private boolean isShowAuth = true;
    private List<RecordListBean> listFile;
    private ArrayList<RecordTimeModel> recordTimeModels;

    /**
     * Ticks once per second while a short recording is pending, and polls progress every
     * mShortCountDownTime ticks: 5, 4, ... 0 gives one poll about every 5 s. It reschedules itself
     * on every message, so only removeCallbacksAndMessages(null) stops it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerShort = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The countdown is decremented before the check, so the first poll comes on the fifth
            // tick, not the first.
            mShortCountDown--;
            if (mShortCountDown <= 0) {
                requestShortRecordProcess();
                mShortCountDown = mShortCountDownTime;
            }
            handlerShort.sendEmptyMessageDelayed(1,
                    1000);
        }
    };

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_record;
    }

    @Override
    protected RecordPresenter createPresenter() {
        return new RecordPresenterFactory(this, this).create();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        getViewBar().setVisibility(View.GONE);
        checkPermissions(needPermissions);//权限
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        recordDataList = new ArrayList<>();//数据
        listFile = new ArrayList<>();
        recordTimeModels = new ArrayList<>();
        mWidth = ScreenUtils.getScreenWidth();
        deleteRecordIndex = new ArrayList<>();
        //获取当前设备 IMEI
        mImei = AccountUtils.getDeviceImei();
        //获取当前设备类型
        deviceType = AccountUtils.getDeviceType().toUpperCase();
        deviceState = AccountUtils.getDeviceState();
        tvRecordTime.setText(getString(R.string.txt_record_select_long) + "：" + shortRecordTime + "\"");
        srlView.setColorSchemeResources(R.color.color_00A7FF, R.color.color_00A7FF);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRefreshNow) {
                    ToastUtils.showShort(getString(R.string.txt_refresh_history_data_now));
                    srlView.setRefreshing(false);
                } else {
                    onGetTimeDBData();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecordAdapter(R.layout.item_record, recordDataList, mWidth);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_record) {
                    onPlayRecord(position, recordDataList.get(position).getPath());
                }
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                onRecordMoreFunction(view, recordDataList.get(position));
                return false;
            }
        });//长点击事件
        onGetDBData(1);
        //自动录音开关、机型
        getHasAutoRecord();
        getDeviceMode();
        //获取短录音时间
        getRecordIsOpen(false);
    }

    @Override
    protected void onResume() {
        // The "download_record" + IMEI preference holds the index name of a short recording that
        // has been started and not yet resolved. A non-empty value means polling must resume after
        // the screen returns.
        recordName = SPUtils.getInstance().getString("download_record" + mImei);
        if (!TextUtils.isEmpty(recordName)) {
            isShortRecord = true;
        } else {
            isShortRecord = false;
            isRecording = false;
            updateRecordState();
        }

        if (!TextUtils.isEmpty(playRecordName)) {
            MediaManager.resume();
        }
        // A short recording was started before the screen left, so polling restarts instead of a
        // latest-record fetch.
        if (isShortRecord) {
            btnRecord.setText(getString(R.string.txt_recording_start));
            isRecording = true;
            updateRecordState();
            // The wait window restarts on resume, so the 2-minute timeouts in
            // processShortRecordProcess count from now.
            shortRecordWaitTime = System.currentTimeMillis();
            requestShortRecordProcess();
            handlerShort.sendEmptyMessage(1);
        } else {
            // With no recording pending, clips newer than the stored end time are fetched.
            isSaveRecordTime = true;
            requestLastRecordData();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            if (!TextUtils.isEmpty(playRecordName)) {
                MediaManager.pause();
            }
            // The timer and the latest download are stopped here and restarted through
            // requestLastRecordData in onResume.
            if (requestOnTimer != null) {
                requestOnTimer.cancel();
                requestOnTimer = null;
            }
            if (autoRecordDownloadShort != null) {
                autoRecordDownloadShort.cancelDownload();
                autoRecordDownloadShort.resetDataWrite(true);
                autoRecordDownloadShort = null;
            }
            // Short-recording polling is stopped here and restarted in onResume while a recording
            // is pending.
            handlerShort.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    //=======================拉取自动录音开关数据===============================
    private void getHasAutoRecord() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            showProgressDialog();
            getPresenter().getHasAutoRecord(mImei);
        }
    }

    //=================获取当前机型===============
    private void getDeviceMode() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            getPresenter().getDeviceMode(mImei);
        }
    }

    //=======================获取录音状态 =============================
    private void getRecordIsOpen(boolean isShow) {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            if (isShow) {
                showProgressDialog();
            }
            getPresenter().getRecordIsOpen(mImei);
        }
    }

    //=======================获取最后一条录音=============================
    @SuppressLint("SimpleDateFormat")
    private void requestLastRecordData() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            isGetLastRecord = false;
        } else {
            String startTime = "";
            String endTime;
            // The English locale keeps the pattern's digits and format the same on every device
            // locale. The same pattern is used for parsing the stored end and for formatting the
            // request bounds.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String recordEnd = SPUtils.getInstance().getString("audio_record_end" + mImei);
            if (!TextUtils.isEmpty(recordEnd)) {
                try {
                    Date recrodEndTime = df.parse(recordEnd);
                    // The start bound is one second after the stored end, so the clip that ended
                    // there is not requested again. A stored end of 12:00:00 gives a start of
                    // 12:00:01. With no stored end, the start is "" and only the end bound
                    // applies.
                    startTime = df.format(new Date(recrodEndTime.getTime() + (1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // An end time that cannot be parsed abandons the request. In that case no
                    // timer is rescheduled.
                    return;
                }
            }
            endTime = df.format(new Date());
            Log.e("POST", startTime + "----" + endTime);
            // Only one latest-record request is kept in flight; a newer one cancels the older.
            if (allRequestDownload != null) {
                allRequestDownload.cancelRequest();
            }
            allRequestDownload = new AllRequest();
            // 0X64 is the state code echoed to fbAllListenerDownLoad, which handles only that
            // code.
            allRequestDownload.setAllListener(0X64, fbAllListenerDownLoad);
            allRequestDownload.requestWithPackage2(AllRequestData.getRecordNode(mImei, startTime, endTime, 1));
        }
    }

    //获取历史录音
    @SuppressLint("SimpleDateFormat")
    private void requestHistoryRecordData() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
            isRefreshNow = false;
            srlView.setRefreshing(false);
        } else {
            String endTime;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // With no saved boundary, history runs up to now. Otherwise it ends one second before
            // the boundary's time, with no start bound. A boundary of 1,000,000 ms gives an end
            // formatted from 999,000 ms.
            if (historyTimeModel == null) {
                endTime = df.format(new Date());
            } else {
                try {
                    endTime = df.format(new Date(historyTimeModel.getRecordTime() - (1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Log.e("Record", "requestHistoryRecordData: " + endTime);
            if (allRequest != null) {
                allRequest.cancelRequest();
            }
            allRequest = new AllRequest();
            allRequest.setAllListener(0X64, fbAllListener);
            allRequest.requestWithPackage2(AllRequestData.getRecordNode(mImei, "", endTime, 0));
        }
    }

    /**
     * 获取数据库保存数据
     */
    private void onGetDBData(int type) {//type 1 进入页面，2 历史录音下载完成后刷新
        // The list is emptied before reading, so a database error leaves it empty.
        recordDataList.clear();
        try {
            List<RecordModel> listRecord;
            listRecord = getRecordDataBase(mImei);
            if (null != listRecord && listRecord.size() > 0) {
                recordDataList.addAll(listRecord);
                onListSort();
                mAdapter.notifyDataSetChanged();
                // Type 1, entering the screen, scrolls to the newest clip at the bottom. Type 2,
                // after history, scrolls to the top.
                if (type == 1) {
                    recyclerView.scrollToPosition(recordDataList.size() - 1);
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取录音数据库相关内容
     */
    public List<RecordModel> getRecordDataBase(String imei) {
        //历史录音
        RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(this);
        List<RecordModel> listRecord = recordBeanDao.getOneByMainKey("record" + imei);
        return listRecord;
    }

    /**
     * 排序
     */
    private void onListSort() {
        // Sorts ascending by the millisecond part after the first "_" in each name. A name without
        // a numeric second part throws, and onGetDBData's catch handles it.
        if (recordDataList != null) {
            for (int i = 0; i < recordDataList.size(); i++) {
                for (int j = i + 1; j < recordDataList.size(); j++) {
                    long iTick = Long.parseLong(recordDataList.get(i).getName().replace(".amr", "").split("_")[1]);
                    long jTick = Long.parseLong(recordDataList.get(j).getName().replace(".amr", "").split("_")[1]);
                    if (jTick < iTick) {
                        RecordModel tmpObj = recordDataList.get(i);
                        recordDataList.set(i, recordDataList.get(j));
                        recordDataList.set(j, tmpObj);
                    }
                }
            }
        }
    }

    private void onRecordMoreFunction(View view, RecordModel model) {
        // A long press while the menu is showing only closes it. Menu type 0 shares, 1 deletes one
        // clip, and 2 deletes all.
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        } else {
            mPopupwindow = new RecordDeletePopupwindow(this);
            mPopupwindow.setRecordDeleteChange(new RecordDeletePopupwindow.onRecordDeleteChange() {
                @Override
                public void onRecordDeleteClick(int type) {
                    switch (type) {
                        case 0://分享
                            onRecordShare(model);
                            break;
                        case 1://删除
                            // Playback is released before files are removed.
                            MediaManager.release();
                            onRecordDelete(model);
                            break;
                        case 2://全部删除
                            MediaManager.release();
                            onRecordDeleteAll();
                            break;
                        default:
                            break;
                    }
                    mPopupwindow.dismiss();
                }
            });
            mPopupwindow.showAsDropDown(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_automatic_recording, R.id.iv_back, R.id.tv_record_time, R.id.btn_record})
    public void onViewClicked(View view) {
        // Every click is gated by Utils.isButtonQuickClick; nothing runs when it returns false.
        if (Utils.isButtonQuickClick(System.currentTimeMillis())) {
            switch (view.getId()) {
                case R.id.ll_automatic_recording://自动录音开关
                    onAutomaticRecordSwitch();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_record_time://选择录音时间
                    selectShortRecordTime();
                    break;
                case R.id.btn_record://录音
                    // The first tap only fetches the record state; recording starts on a later
                    // tap.
                    if (recordState == -1) {//获取状态
                        getRecordIsOpen(true);
                    } else {
                        submitShortRecord();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 历史录音、短录音请求回调
     */
    FBAllListener fbAllListener = new FBAllListener() {

        // One listener serves three requests, told apart by state: 0X64 history, 0x60 start short
        // recording, 0x61 progress poll.
        @Override
        public void onSuccessResponse(int state, byte[] data) {
            dismissProgressDialog();
            switch (state) {
                case 0X64:
                    processHistoryRecordData(data);
                    break;
                case 0x60:
                    processShortRecord(data);
                    break;
                case 0x61:
                    processShortRecordProcess(data);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onErrorResponse(int state, String error) {
            // Any of the three failing stops the refresh spinner.
            dismissProgressDialog();
            if (state == 0X64) {
                isRefreshNow = false;
            }
            srlView.setRefreshing(false);
            ToastUtils.showShort(error);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_PAY) {
                // After a successful payment, the record state is fetched again 1000 ms later,
                // with the progress dialog shown.
                btnRecord.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRecordIsOpen(true);
                    }
                }, 1000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击选择短录音周期
     */
    private void selectShortRecordTime() {
        if (isAutoRecord) {
            ToastUtils.showShort(getString(R.string.txt_auto_record_ex));
        } else {
            if (!FunctionType.isRecordFunction(this, deviceType, currentMode)) {
                ToastUtils.showShort(getString(R.string.txt_record_nonsupport_error));
            } else {
                if (recordState == -1) {
                    getRecordIsOpen(true);
                } else {
                    onRecordTimeSelectNow();
                }
            }
        }
    }

    /**
     * 获取录音时间选择
     */
    private void onRecordTimeSelectNow() {
        if (isAutoRecord) {
            ToastUtils.showShort(getString(R.string.txt_auto_record_ex));
        } else {
            // The dialog gets a snapshot of the current state; later changes here do not reach an
            // open dialog.
            RecordTimePutBean bean = new RecordTimePutBean();
            bean.setIsRecordType(isRecordType);
            bean.setRecordState(recordState);
            bean.setRecordTime(recordTime);

            bean.setOkForD3A(isOkForD3A);
            bean.setDevType(deviceType);
            bean.setMode(currentMode);
            bean.setState(deviceState);
            bean.setAutoRecord(isAutoRecord);
            bean.setHasAudioRecord(isHasAudioRecord);
            RecordTimeSelectDialog dialog = new RecordTimeSelectDialog();
            dialog.show(getSupportFragmentManager(), bean, new RecordTimeSelectDialog.onRecordTimeChange() {
                @Override
                public void onRecordPayShowSelect(int second, int type) {
                    onRecordPayShow(second, type);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onRecordRimeSelect(int id, int recordTime, String showTime) {
                    // Only the length is kept here; it is sent with the next start request.
                    shortRecordTime = recordTime;
                    tvRecordTime.setText(getString(R.string.txt_record_select_long) + "：" + showTime);
                }
            });
        }
    }

    /**
     * 提交短录音
     */
    private void submitShortRecord() {
        // Unsupported devices get no action in this branch.
        if (!FunctionType.isRecordShortFunction(this, deviceType, currentMode, deviceState)) {
        } else {
            if (isAutoRecord) {
                ToastUtils.showShort(getString(R.string.txt_auto_record_ex));
            } else {
                if (!Utils.isNetworkAvailable(this)) {
                    ToastUtils.showShort(getString(R.string.network_hints));
                } else {
                    showProgressDialog();
                    // The start request and the progress polls share allShortRecord, so starting
                    // cancels any poll in flight.
                    if (allShortRecord != null) {
                        allShortRecord.cancelRequest();
                    }
                    allShortRecord = new AllRequest();
                    allShortRecord.setAllListener(0x60, fbAllListener);
                    allShortRecord.requestWithPackage2(AllRequestData.setStartRecord(shortRecordTime, mImei));
                }
            }
        }
    }

    /**
     * 获取进度
     */
    private void requestShortRecordProcess() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            if (allShortRecord != null) {
                allShortRecord.cancelRequest();
            }
            allShortRecord = new AllRequest();
            allShortRecord.setAllListener(0x61, fbAllListener);
            // Polls use recordName, taken from the start response or restored from preferences in
            // onResume.
            allShortRecord.requestWithPackage2(AllRequestData.getScheduleRecord(recordName, mImei));
        }
    }

    private void onRecordPayShow(int second, int type) {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        switch (type) {
            case 0:
                bean.setAlert(getString(R.string.txt_record_pay_hint));
                break;
            case 1:
                bean.setAlert(getString(R.string.txt_record_pay_hint_2));
                break;
            default:
                break;
        }
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(RecordActivity.this, RecordPayActivity.class);
                // 180 seconds opens payment with record_type 1; any other value uses 2.
                if (second == 180) {
                    intent.putExtra("record_type", 1);
                } else {
                    intent.putExtra("record_type", 2);
                }
                startActivityForResult(intent, INTENT_PAY);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onAutoRecordSwitch() {
        ivAutomaticRecording.setImageResource(isAutoRecord ? R.drawable.switch_on_ex : R.drawable.switch_off_ex);
    }

    private void updateRecordState() {
        // While recording, both controls stay disabled and callers set the button text. Ending a
        // recording resets the text.
        if (isRecording) {
            btnRecord.setEnabled(false);
            tvRecordTime.setEnabled(false);
        } else {
            btnRecord.setEnabled(true);
            btnRecord.setText(getString(R.string.txt_recording));
            tvRecordTime.setEnabled(true);
        }
    }

    private void onAutomaticRecordSwitch() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            if (isRecording) {
                ToastUtils.showShort(getString(R.string.txt_mode_short_audio));
            } else {
                if (!FunctionType.isAudioRecordingFunction(this, deviceType, currentMode, deviceState, isOkForD3A)) {
                } else {
                    AlertBean bean = new AlertBean();
                    bean.setTitle(getString(R.string.txt_tip));
                    if (isAutoRecord) {
                        bean.setAlert(getString(R.string.txt_automatic_record_close));
                    } else {
                        bean.setAlert(getString(R.string.txt_automatic_record_open));
                    }
                    bean.setType(0);
                    AlertAppDialog dialog = new AlertAppDialog();
                    dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
                        @Override
                        public void onConfirm() {
                            ivAutomaticRecording.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitAutomaticRecordSwitch();
                                }
                            }, 500);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }
    }

    /**
     * 提交自动录音开关
     */
    private void submitAutomaticRecordSwitch() {
        int intSwitch;
        // The request carries the opposite of the current switch; isAutoRecord changes only on
        // success.
        if (isAutoRecord) {
            intSwitch = 0;
        } else {
            intSwitch = 1;
        }
        showProgressDialog();
        getPresenter().submitAutoRecordSwitch(mImei, intSwitch);
    }

    private void onRecordDelete(final RecordModel model) {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_is_delete_record));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                onRecordDeleteConfirm(model);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void onRecordDeleteConfirm(final RecordModel model) {
        File file;
        // The index list is cleared even when the delete is refused below.
        deleteRecordIndex.clear();
        if (isGetLastRecord) {//正在获取最新录音
            ToastUtils.showShort(getString(R.string.txt_refresh_data_now));
        } else {
            if (isRecording) {
                ToastUtils.showShort(getString(R.string.txt_mode_short_audio));
            } else {
                if (isRefreshNow) {
                    ToastUtils.showShort(getString(R.string.txt_refresh_history_data_now));
                } else {
                    // From M on, playing a clip converts it to .wav and deletes the .amr, so a
                    // played clip exists only as .wav. Below M, playback uses the .amr directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (model.isPlayed()) {
                            file = new File(model.getPath().replace(".amr", ".wav"));
                        } else {
                            file = new File(model.getPath());
                        }
                    } else {
                        file = new File(model.getPath());
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    // Every "_" segment after the IMEI is a millisecond time, formatted as a
                    // server time string. A non-empty deleteRecordIndex deletes just those clips;
                    // an empty one means delete all.
                    String[] arr = model.getName().replace(".amr", "").split("_");
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    for (int i = 1; i < arr.length; i++) {
                        deleteRecordIndex.add(sf.format(new Date(Long.parseLong(arr[i]))));
                    }
                    // The server delete is posted to handlerCallback, so it runs after this method
                    // has filled deleteRecordIndex. The local file, database row and list entry go
                    // right away, whatever the server answers.
                    Message msg = new Message();
                    msg.what = 0X4000;
                    handlerCallback.sendMessage(msg);
                    detele(model);
                    recordDataList.remove(model);
                    ToastUtils.showShort(getString(R.string.txt_delete_success));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void detele(RecordModel recordModel) {
        RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(this);
        recordBeanDao.deleteContact(recordModel);
    }

    private void onRecordDeleteAll() {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        bean.setAlert(getString(R.string.txt_is_delete_all_record));
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {
                // Leaving deleteRecordIndex empty makes requestDeleteFile mark this as delete-all.
                // Local files and rows are removed only when the server confirms, in
                // submitDeleteRecordSuccess.
                deleteRecordIndex.clear();
                if (isGetLastRecord) {//正在获取最新录音
                    ToastUtils.showShort(getString(R.string.txt_refresh_data_now));
                } else {
                    if (isRecording) {
                        ToastUtils.showShort(getString(R.string.txt_mode_short_audio));
                    } else {
                        if (isRefreshNow) {
                            ToastUtils.showShort(getString(R.string.txt_refresh_history_data_now));
                        } else {
                            Message msg = new Message();
                            msg.what = 0X4000;
                            handlerCallback.sendMessage(msg);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void allDeleteContact() {
        RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(this);
        // The database batch delete gets the full list before any element is removed.
        if (recordDataList != null && recordDataList.size() > 0) {
            recordBeanDao.batchDeleteContact(recordDataList);
            File file;
            // The list is walked backwards so that removing by index does not skip the next
            // element.
            for (int i = recordDataList.size() - 1; i >= 0; i--) {
                RecordModel recordModel = recordDataList.get(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (recordModel.isPlayed()) {
                        file = new File(recordModel.getPath().replace(".amr", ".wav"));
                    } else {
                        file = new File(recordModel.getPath());
                    }
                } else {
                    file = new File(recordModel.getPath());
                }
                if (file.exists()) {
                    file.delete();
                }
                recordDataList.remove(i);
            }
        }
    }

    //删除录音
    private void requestDeleteFile() {
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showShort(getString(R.string.network_hints));
        } else {
            isDeleteAll = false;
            // isDeleteAll is decided here and read back in submitDeleteRecordSuccess. A single
            // delete has already been applied locally, so its success needs no further work.
            if (deleteRecordIndex.size() == 0) {//全删
                isDeleteAll = true;
            }
            showProgressDialog();
            getPresenter().submitDeleteRecord(mImei, deleteRecordIndex);
        }
    }

    private void requestOnTimerLastRecordData() {
        // One-shot 10-second timer. An existing one is cancelled first, so at most one poll is
        // pending.
        if (requestOnTimer != null) {
            requestOnTimer.cancel();
            requestOnTimer = null;
        }
        requestOnTimer = new Timer();
        requestOnTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's thread, so the work is posted to handlerCallback
                // to run on the main thread.
                handlerCallback.sendEmptyMessage(0X3000);
            }
        }, 1000 * 10);
    }

    private void onPlayRecord(final int index, final String path) {
        // Tapping the clip that is playing clears the name: the player is released and nothing new
        // starts.
        if (playRecordName.equals(path)) {
            playRecordName = "";
        } else {
            playRecordName = path;
        }
        MediaManager.release();
        if (!TextUtils.isEmpty(playRecordName)) {
            File file;
            // From M on, the .wav is played, with the .amr deleted after conversion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String targetPath = AmrToWavConversion(playRecordName, true);
                file = new File(targetPath);
            } else {
                file = new File(playRecordName);
            }
            if (file.exists()) {
                MediaManager.playSound(file.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playRecordName = "";
                        // When a clip ends, the next list entry plays automatically. After the
                        // last one, "record_path" is cleared.
                        if (index < recordDataList.size() - 1) {
                            onPlayRecord(index + 1, recordDataList.get(index + 1).getPath());
                        } else {
                            SPUtils.getInstance().put("record_path", playRecordName);
                            mAdapter.notifyDataSetChanged();//刷新数据
                        }
                    }
                });
            } else {
                ToastUtils.showShort(getString(R.string.txt_data_delete));
            }
        }
        // "record_path" holds the path being played, or "" when stopped. onDestroy resets it.
        SPUtils.getInstance().put("record_path", playRecordName);
        final RecordModel record = recordDataList.get(index);
        // The played flag is saved to the database, because deletion relies on it to choose the
        // .wav file. It is set even when the tap only stopped playback.
        if (!record.isPlayed()) {
            record.setPlayed(true);
            RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(MyApplication.getInstance());
            recordBeanDao.updataRecordDBBean(record);
        }
        mAdapter.notifyDataSetChanged();//刷新数据
    }

    private String AmrToWavConversion(final String path, final boolean deleteAmrFile) {
        // An existing .wav is reused without converting. If the .amr source is also gone, the
        // literal "noExist" is returned instead of a path.
        final String targetPath = path.replace(".amr", ".wav");
        File target = new File(targetPath);
        if (target.exists()) {
        } else {
            File pathIn = new File(path);
            if (!pathIn.exists()) {
                return "noExist";
            } else {
                AmrToWavNSUtil soundConver = AmrToWavNSUtil.getAmrToWavNSUtilInstance();
                soundConver.setResultListener(new AmrToWavNSUtil.getResultListener() {
                    @Override
                    public void setResult(String str) {
                        // This runs when conversion reports back. The .amr is removed only when
                        // asked: playback asks, sharing does not. Then noise suppression rewrites
                        // the .wav in place.
                        File fileAmr = new File(path);
                        if (fileAmr.exists() && deleteAmrFile) {
                            fileAmr.delete();
                        }
                        noiseSuppression(targetPath);
                    }
                });
                // The listener is set on a shared converter instance, so each call replaces the
                // previous call's listener.
                soundConver.onAmrToWavConversion(path, targetPath);
            }
        }
        return targetPath;
    }

    private void noiseSuppression(String input) {
        // Input and output are the same file, so the .wav is overwritten.
        WebRTCNoiseSuppression.process(input, input, 3);
    }

    private void processLastRecordData(byte[] data) {
        try {
            listFile.clear();
            lastRecordName = "";
            ProtoTwo.GetRecordNodeResponse responseGetRecordNode = ProtoTwo.GetRecordNodeResponse.parseFrom(data);
            LogUtil.e("processLastRecordData= " + responseGetRecordNode.toString());
            if (responseGetRecordNode.getCode().getNumber() == 0) {//成功
                if (responseGetRecordNode.getRecordinfoList().size() > 0) {
                    // The server list is walked from its last entry back to its first, so listFile
                    // is in reverse server order. An entry is skipped only when its node equals
                    // the one kept just before it, so only adjacent duplicates are removed.
                    for (int i = responseGetRecordNode.getRecordinfoList().size() - 1; i >= 0; i--) {
                        ProtoTwo.RecordInfo info = responseGetRecordNode.getRecordinfoList().get(i);
                        if (TextUtils.isEmpty(lastRecordName) || !info.getRecordnode().equals(lastRecordName)) {//删除重复数据
                            lastRecordName = info.getRecordnode();
                            // Local names follow "<IMEI>_<node>.amr". onListSort,
                            // onRecordDeleteConfirm and onRecordShare all split on "_" and read
                            // the parts after the first as millisecond timestamps.
                            String recordnode = String.format("%s_%s.amr", mImei, info.getRecordnode());
                            RecordListBean bean = new RecordListBean();
                            bean.setUrl(info.getUrl());
                            bean.setRecordnode(recordnode);
                            listFile.add(bean);
                        }
                    }
                }
                Log.e("devtag", "listFileSize=" + listFile.size());
                // Nothing new: the latest-record cycle is over. In auto mode the next poll comes
                // 10 s later.
                if (listFile.size() <= 0) {
                    isGetLastRecord = false;//录音已获取完成
                    isFirstGetRecord = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();//定时请求
                    }
                } else {
                    if (listFile.size() <= 60) {
                        // Up to 60 entries are downloaded as they are. The save flag is true only
                        // at exactly 60: 60 gives true, 59 gives false.
                        isSaveRecordTime = listFile.size() >= 60;
                        // isGetLastRecord stays true until handlerCallback gets 0X2000 or 0X2100.
                        // Until then, deletes are refused and timer ticks postpone themselves.
                        isGetLastRecord = true;//录音继续请求
                        if (autoRecordDownloadShort != null) {
                            autoRecordDownloadShort.cancelDownload();
                            autoRecordDownloadShort = null;
                        }
                        autoRecordDownloadShort = new RecordDownload(RecordActivity.this, handlerCallback, false, isSaveRecordTime);
                        autoRecordDownloadShort.requestRecordData(listFile, false, false, isFirstGetRecord, isAutoRecord, mImei);
                    } else {//超过60条，只取最后60条
                        isGetLastRecord = true;
                        List<RecordListBean> listFile_new = new ArrayList<>();
                        // More than 60 keeps only the last 60 of listFile. With 75 entries,
                        // indexes 15 to 74 are kept. Because listFile is reversed, these are the
                        // first 60 entries the server returned.
                        int position = listFile.size() - 60;
                        for (int i = position; i < listFile.size(); i++) {
                            listFile_new.add(listFile.get(i));
                        }
                        if (autoRecordDownloadShort != null) {
                            autoRecordDownloadShort.cancelDownload();
                            autoRecordDownloadShort = null;
                        }
                        // isSaveRecordTime is not recomputed on this branch. It keeps the value
                        // set by the caller: true from onResume and 0X3000, false after a short
                        // recording finishes.
                        autoRecordDownloadShort = new RecordDownload(RecordActivity.this, handlerCallback, false, isSaveRecordTime);
                        autoRecordDownloadShort.requestRecordData(listFile_new, false, true, isFirstGetRecord, isAutoRecord, mImei);
                    }
                }
            } else {//失败
                isGetLastRecord = false;//录音已获取完成
                isFirstGetRecord = false;
                if (isAutoRecord) {
                    requestOnTimerLastRecordData();//定时请求
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processHistoryRecordData(byte[] data) {
        try {
            listFile.clear();
            lastRecordName = "";
            ProtoTwo.GetRecordNodeResponse responseGetRecordNode = ProtoTwo.GetRecordNodeResponse.parseFrom(data);
            if (responseGetRecordNode.getCode().getNumber() == 0) {//成功
                if (responseGetRecordNode.getRecordinfoList().size() > 0) {
                    // History keeps server order. It is deduplicated the same way, against the
                    // previously kept node only.
                    for (int i = 0; i < responseGetRecordNode.getRecordinfoList().size(); i++) {
                        ProtoTwo.RecordInfo info = responseGetRecordNode.getRecordinfoList().get(i);
                        if (TextUtils.isEmpty(lastRecordName) || !info.getRecordnode().equals(lastRecordName)) {//删除重复数据
                            lastRecordName = info.getRecordnode();
                            String recordnode = String.format("%s_%s.amr", mImei, info.getRecordnode());
                            RecordListBean bean = new RecordListBean();
                            bean.setUrl(info.getUrl());
                            bean.setRecordnode(recordnode);
                            listFile.add(bean);
                        }
                    }
                }
                Log.e("devtag", "size=" + listFile.size());
                if (listFile.size() <= 0) {//录音为0
                    isRefreshNow = false;
                    ToastUtils.showShort(getString(R.string.txt_no_record_data));
                } else {
                    // The boundary row used for this request is removed before the download
                    // starts, so the next pull falls back to the earlier ones or to now.
                    if (historyTimeModel != null) {
                        onDeleteRecordTimeForDB(historyTimeModel);
                    }
                    if (autoRecordDownloadShortHistory != null) {
                        autoRecordDownloadShortHistory.cancelDownload();
                        autoRecordDownloadShortHistory = null;
                    }
                    autoRecordDownloadShortHistory = new RecordDownload(RecordActivity.this, handlerCallbackForHistory, true, isSaveRecordTime);
                    autoRecordDownloadShortHistory.requestRecordData(listFile, false, false, false, isAutoRecord, mImei);
                }
            } else {//失败
                isRefreshNow = false;
                ToastUtils.showShort(ErrorValue.getErrorText(responseGetRecordNode.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh spinner stops in every case, including a parse failure.
        srlView.setRefreshing(false);
    }

    private void processShortRecord(byte[] data) {
        try {
            ProtoTwo.StartRecordResponse startRecord = ProtoTwo.StartRecordResponse.parseFrom(data);
            // Ret 0 means the device accepted the recording. The returned index name is saved so
            // progress polling can continue across pause and resume. Any other ret leaves the
            // recording state unchanged.
            if (startRecord.getRet() == 0) {//开始录音
                shortRecordWaitTime = System.currentTimeMillis();

                recordName = startRecord.getIndexname();
                SPUtils.getInstance().put("download_record" + mImei, recordName);
                mShortCountDown = mShortCountDownTime;
                handlerShort.sendEmptyMessage(1);
                // While a short recording runs, the auto-record timer and any latest-record
                // download are stopped. They restart from handlerCallback after the clip is
                // resolved.
                if (requestOnTimer != null) {
                    requestOnTimer.cancel();
                    requestOnTimer = null;
                }
                if (autoRecordDownloadShort != null) {
                    autoRecordDownloadShort.cancelDownload();
                    autoRecordDownloadShort.resetDataWrite(true);
                    autoRecordDownloadShort = null;
                }
                btnRecord.setText(getString(R.string.txt_recording_start));
                isRecording = true;
                updateRecordState();
            } else if (startRecord.getRet() == 1 || startRecord.getRet() == 2) {//设备繁忙
                ToastUtils.showShort(getString(R.string.txt_record_busy));
            } else if (startRecord.getRet() == 3) {//不在线
                ToastUtils.showShort(getString(R.string.txt_offline_device_not_record));
            } else {//录音错误
                ToastUtils.showShort(getString(R.string.txt_record_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void processShortRecordProcess(byte[] data) {
        try {
            ProtoTwo.ScheduleRecordResponse scheduleRecord = ProtoTwo.ScheduleRecordResponse.parseFrom(data);
            // On every terminal outcome except 100, handlerShort is drained and the
            // "download_record" key is cleared, so onResume will not resume polling. On 100, the
            // key stays set until handlerCallback gets 0X2000, 0X8000 or 0X9000.
            if (scheduleRecord.getSchedule() == -2) {//录音失败
                handlerShort.removeCallbacksAndMessages(null);
                isRecording = false;
                if (isAutoRecord) {
                    requestOnTimerLastRecordData();//定时请求
                }
                updateRecordState();
                // The pending name is cleared so onResume does not poll a failed recording again.
                SPUtils.getInstance().put("download_record" + mImei, "");
                ToastUtils.showShort(getString(R.string.txt_record_err_ex));
            } else if (scheduleRecord.getSchedule() == -1) {//未开始录音
                btnRecord.setText(getString(R.string.txt_recording_start));
                currentTimeMillis = System.currentTimeMillis();
                // The device has not started yet. After 2 * 60 * 1000 = 120,000 ms since
                // shortRecordWaitTime, polling stops and the pending name is cleared. That start
                // time is set when recording starts, on resume and on each progress change.
                if (currentTimeMillis - shortRecordWaitTime > 2 * 60 * 1000) {
                    handlerShort.removeCallbacksAndMessages(null);
                    isRecording = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();//定时请求
                    }
                    updateRecordState();
                    SPUtils.getInstance().put("download_record" + mImei, "");
                    onRecordScheduleError(0);
                }
            } else if (scheduleRecord.getSchedule() == 406) {//设备离线导致录音失败
                handlerShort.removeCallbacksAndMessages(null);
                isRecording = false;
                if (isAutoRecord) {
                    requestOnTimerLastRecordData();//定时请求
                }
                SPUtils.getInstance().put("download_record" + mImei, "");
                updateRecordState();
                ToastUtils.showShort(getString(R.string.txt_devoce_offline_stop_record));
            } else if (scheduleRecord.getSchedule() == 100) {//录音成功
                // Success. The new clip is fetched through the latest-record path with
                // isSaveRecordTime false. The auto-record timer is not restarted here; it restarts
                // when the download reports back.
                isRecording = false;
                updateRecordState();
                handlerShort.removeCallbacksAndMessages(null);
                isSaveRecordTime = false;
                requestLastRecordData();
            } else {
                // Any progress value other than -2, -1, 406 and 100 is shown as a percentage. Each
                // time the value changes, the 120-second window restarts, so the timeout only
                // fires when progress stays the same too long. For example, if it stays at 40 from
                // t to t+121 s, the error dialog opens with type 1.
                if (mSchedule != scheduleRecord.getSchedule()) {
                    mSchedule = scheduleRecord.getSchedule();
                    timeOutTwo = 2 * 60;
                    shortRecordWaitTime = System.currentTimeMillis();
                }
                currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - shortRecordWaitTime > (timeOutTwo * 1000)) {
                    handlerShort.removeCallbacksAndMessages(null);
                    isRecording = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();//定时请求
                    }
                    updateRecordState();
                    SPUtils.getInstance().put("download_record" + mImei, "");
                    onRecordScheduleError(1);
                } else {
                    btnRecord.setText(getString(R.string.txt_record_process) + scheduleRecord.getSchedule() + "%");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRecordScheduleError(int type) {
        AlertBean bean = new AlertBean();
        bean.setTitle(getString(R.string.txt_tip));
        if (type == 0) {
            bean.setAlert(getString(R.string.txt_record_err));
        } else {
            bean.setAlert(getString(R.string.txt_record_schedule_error));
        }
        bean.setType(0);
        AlertAppDialog dialog = new AlertAppDialog();
        dialog.show(getSupportFragmentManager(), bean, new AlertAppDialog.onAlertDialogChange() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void getHasAutoRecordSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoTwo.GetVorSwitchResponse pushInfo = ProtoTwo.GetVorSwitchResponse.parseFrom(data);
            LogUtil.e("getHasAutoRecordSuccess= " + pushInfo.toString());
            if (pushInfo.getCode().getNumber() == 0) {
                // Switch 0 means supported but off, and 1 means supported and on, which starts
                // polling. Any other value marks recording unsupported and leaves isAutoRecord as
                // it was.
                if (pushInfo.getSwitch() == 0) {//0：关
                    isHasAudioRecord = true;
                    isAutoRecord = false;
                } else {
                    if (pushInfo.getSwitch() == 1) {//1：开
                        isHasAudioRecord = true;
                        isAutoRecord = true;
                        requestOnTimerLastRecordData();
                    } else {//其他情况均不支持录音
                        isHasAudioRecord = false;
                    }
                }
                onAutoRecordSwitch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorResponse(int state, String error) {
        dismissProgressDialog();
        ToastUtils.showShort(error);
    }

    @Override
    public void getLocationModeSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.GetLocModeResponse responseGetLocMode = ProtoOne.GetLocModeResponse.parseFrom(data);
            LogUtil.e("getLocationModeSuccess= " + responseGetLocMode.toString());
            if (responseGetLocMode.getCode().getNumber() == 0) {//返回成功
                currentMode = responseGetLocMode.getMode();
                String version = responseGetLocMode.getVersion();
                // Only D3A and D3C types evaluate isOkForD3A. The version is split on spaces, and
                // parts 1 and 2 form a date-time that is compared with a fixed cutoff.
                if (FunctionType.isD3AorD3CDevice(deviceType)) {
                    if (!TextUtils.isEmpty(version) && version.contains(" ")) {
                        // A version with fewer than three space-separated parts gives an empty
                        // build time and leaves isOkForD3A unchanged.
                        String[] arrTime = version.split(" ");
                        String versionTime = arrTime.length > 2 ? arrTime[1] + " " + arrTime[2] : "";
                        if (!TextUtils.isEmpty(versionTime)) {
                            String mayTime = "2018-08-08 00:00:00";
                            long maysTime = DateUtils.data_2(mayTime);
                            long versionsTime = DateUtils.data_3(versionTime);
                            if (maysTime < versionsTime) {
                                isOkForD3A = true;
                            } else {
                                isOkForD3A = false;
                            }
                        }
                    } else {
                        isOkForD3A = false;
                    }
                }
            } else {//设备返回失败
                ToastUtils.showShort(ErrorValue.getErrorText(responseGetLocMode.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getRecordIsOpenSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.RecordIsOpenResponse recordIsOpen = ProtoOne.RecordIsOpenResponse.parseFrom(data);
            LogUtil.e("getRecordIsOpenSuccess= " + recordIsOpen.toString());
            if (recordIsOpen.getCode().getNumber() == 0) {//返回成功
                recordState = recordIsOpen.getState();
                recordTime = recordIsOpen.getTime();
                // Device states 1, 3 and 5 select the 30-second type; any other state selects 10
                // seconds. This overrides a length chosen earlier in the dialog.
                if (recordState == 1 || recordState == 3 || recordState == 5) {
                    isRecordType = 1;
                    shortRecordTime = 30;
                } else {
                    isRecordType = 0;
                    shortRecordTime = 10;
                }
                tvRecordTime.setText(getString(R.string.txt_record_select_long) + "：" + shortRecordTime + "\"");
            } else {//设备返回失败
                ToastUtils.showShort(ErrorValue.getErrorText(recordIsOpen.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除录音
    @Override
    public void submitDeleteRecordSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response response = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitDeleteRecordSuccess= " + response.toString());
            if (response.getCode().getNumber() == 0) {
                // Only delete-all does local cleanup on success. It also drops any running latest
                // download so removed clips are not written back.
                if (isDeleteAll) {
                    allDeleteContact();
                    if (autoRecordDownloadShort != null) {
                        autoRecordDownloadShort.cancelDownload();
                        autoRecordDownloadShort = null;
                    }
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();//定时请求
                    }
                    ToastUtils.showShort(getString(R.string.txt_delete_success));
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showShort(ErrorValue.getErrorText(response.getCode().getNumber()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //自动录音开关
    @Override
    public void submitAutoRecordSwitchSuccess(byte[] data) {
        dismissProgressDialog();
        try {
            ProtoOne.Response responseSet = ProtoOne.Response.parseFrom(data);
            LogUtil.e("submitAutoRecordSwitchSuccess= " + responseSet.toString());
            if (responseSet.getCode().getNumber() == 0) {//开始/关闭成功
                // The local flag flips only after the server accepts the change;
                // submitAutomaticRecordSwitch sends the opposite of the current value.
                isAutoRecord = !isAutoRecord;
                onAutoRecordSwitch();
                if (isAutoRecord) {
                    requestOnTimerLastRecordData();//定时请求
                }
                ToastUtils.showShort(getString(R.string.txt_operation_success));
            } else {
                // isAutoRecord still holds the old value here. True means turning it off failed.
                // False means turning it on failed, and code 1 is then reported as busy.
                if (isAutoRecord) {
                    ToastUtils.showShort(ErrorValue.getErrorText(responseSet.getCode().getNumber()));
                } else {
                    if (responseSet.getCode().getNumber() == 1) {
                        ToastUtils.showShort(getString(R.string.txt_record_busy));
                    } else {
                        ToastUtils.showShort(getString(R.string.txt_failure));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // All timers, downloads, requests and handler messages are stopped so no callback runs
        // after the screen is gone.
        SPUtils.getInstance().put("record_path", "");
        if (mPopupwindow != null && mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        }
        if (requestOnTimer != null) {
            requestOnTimer.cancel();
            requestOnTimer = null;
        }
        if (autoRecordDownloadShort != null) {
            autoRecordDownloadShort.cancelDownload();
            autoRecordDownloadShort.resetDataWrite(true);
            autoRecordDownloadShort = null;
        }
        if (autoRecordDownloadShortHistory != null) {
            autoRecordDownloadShortHistory.cancelDownload();
            autoRecordDownloadShortHistory.resetDataWrite(true);
            autoRecordDownloadShortHistory = null;
        }
        if (allRequest != null) {
            allRequest.cancelRequest();
        }
        if (allRequestDownload != null) {
            allRequestDownload.cancelRequest();
        }
        if (allShortRecord != null) {
            allShortRecord.cancelRequest();
        }
        handlerShort.removeCallbacksAndMessages(null);
        handlerCallback.removeCallbacksAndMessages(null);
        handlerCallbackForHistory.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is requested again when it is denied or when the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] paramArrayOfInt) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // An empty result array counts as granted, since nothing in it fails the check.
            isNeedCheck = !verifyPermissions(paramArrayOfInt);
            if (isNeedCheck) {
                showStorageMissingPermissionDialog();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onRecordShare(RecordModel model) {
        // Sharing needs that package installed.
        if (Utils.isPkgInstalled(this, "com.tencent.mm")) {
            try {
                // Converts for sharing and keeps the .amr.
                String targetPath = AmrToWavConversion(model.getPath(), false);
                File target = new File(targetPath);
                if (!target.exists()) {
                    ToastUtils.showShort(getString(R.string.txt_data_delete));
                } else {
                    // The share name is the time from the second "_" part of the path; without "_"
                    // the default title is used.
                    String[] name = targetPath.replace(".wav", "").split("_");
                    String shareName;
                    shareName = getString(R.string.txt_wzgps_share);
                    if (name.length > 1) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        shareName = Utils.chinaTimeZoneToLocal(df.format(new Date(Long.parseLong(name[1]))));
                    }
                    WXShareHelper shareHelper = new WXShareHelper(this);
                    shareHelper.doShare(targetPath, shareName + ".wav", getString(R.string.txt_record_share));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort(getString(R.string.txt_no_install_wx));
        }
    }

    private void onGetTimeDBData() {
        // historyTimeModel is recomputed from the database on each pull. After the ascending sort,
        // the entry with the largest recordTime becomes the boundary.
        recordTimeModels.clear();
        historyTimeModel = null;
        List<RecordTimeModel> listRecord;
        try {
            listRecord = getRecordTimeDataBase(mImei);
            if (null != listRecord && listRecord.size() > 0) {
                recordTimeModels.addAll(listRecord);
                onListSortForTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recordTimeModels.size() > 0) {
            historyTimeModel = recordTimeModels.get(recordTimeModels.size() - 1);
        }
        isSaveRecordTime = true;
        // isRefreshNow blocks further swipes and all deletes. It is cleared on an empty or failed
        // response, or on 0X1000 or 0X1100 from the history download.
        isRefreshNow = true;
        requestHistoryRecordData();
    }


    /**
     * 排序
     */
    private void onListSortForTime() {
        // Sorts ascending by recordTime, so the last element is the latest boundary.
        if (recordTimeModels != null) {
            for (int i = 0; i < recordTimeModels.size(); i++) {
                for (int j = i + 1; j < recordTimeModels.size(); j++) {
                    long iTick = recordTimeModels.get(i).getRecordTime();
                    long jTick = recordTimeModels.get(j).getRecordTime();
                    if (jTick < iTick) {
                        RecordTimeModel tmpObj = recordTimeModels.get(i);
                        recordTimeModels.set(i, recordTimeModels.get(j));
                        recordTimeModels.set(j, tmpObj);
                    }
                }
            }
        }
    }

    //历史录音请求的时间界限
    private RecordTimeModel historyTimeModel;

    //获取录音时间数据库保存数据
    public List<RecordTimeModel> getRecordTimeDataBase(String imei) {
        RecordTimeBeanDao recordBeanDao = RecordTimeBeanDao.getInstance(this);
        List<RecordTimeModel> listRecord = recordBeanDao.getOneByMainKey("time" + imei);
        return listRecord;
    }

    public void onDeleteRecordTimeForDB(RecordTimeModel recordModel) {
        RecordTimeBeanDao recordBeanDao = RecordTimeBeanDao.getInstance(this);
        recordBeanDao.deleteContact(recordModel);
    }

    private boolean checkStoragePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void showStorageMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_tip);
        builder.setMessage(R.string.txt_permission_storage);
        builder.setNegativeButton(R.string.txt_not_use,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.txt_to_set,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    //最新录音请求回调
    FBAllListener fbAllListenerDownLoad = new FBAllListener() {

        @Override
        public void onSuccessResponse(int state, byte[] data) {
            switch (state) {
                case 0X64:
                    processLastRecordData(data);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onErrorResponse(int state, String error) {
            // No spinner is shown for this request. In auto mode a failed poll retries 10 s later.
            ToastUtils.showShort(error);
            isGetLastRecord = false;
            if (isAutoRecord) {
                requestOnTimerLastRecordData();//定时请求
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerCallbackForHistory = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the history RecordDownload. 0X100 prepends a clip, 0X1000 ends
            // the pull and reloads from the database, and 0X1100 only ends the pull.
            switch (msg.what) {
                case 0X100:
                    recordDataList.add(0, (RecordModel) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                    break;
                case 0X1000:
                    if (isRefreshNow) {
                        ToastUtils.showShort(getString(R.string.txt_download_record_finish));
                    }
                    isRefreshNow = false;
                    // A reload after history scrolls to the top, where the sort puts the oldest
                    // clip.
                    onGetDBData(2);
                    break;
                case 0X1100:
                    if (isRefreshNow) {
                        ToastUtils.showShort(getString(R.string.txt_download_record));
                    }
                    isRefreshNow = false;
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0X100:
                    recordDataList.add(0, (RecordModel) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                    break;
                case 0X200:
                    recordDataList.add((RecordModel) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    // During the first load, new clips are appended and the list follows them to
                    // the bottom. Later appends leave the scroll position unchanged.
                    if (isFirstGetRecord) {
                        recyclerView.scrollToPosition(recordDataList.size() - 1);
                    }
                    break;
                case 0X1100:
                    if (isRefreshNow) {
                        ToastUtils.showShort(getString(R.string.txt_download_record));
                    }
                    isRefreshNow = false;
                    break;
                case 0X2000:
                    // The download finished, so the pending short-recording name is cleared, along
                    // with both loading gates. 0X2100 below does the same but keeps the
                    // preference.
                    SPUtils.getInstance().put("download_record" + mImei, "");
                    if (isFirstGetRecord) {
                        ToastUtils.showShort(getString(R.string.txt_download_record_finish));
                    }
                    isGetLastRecord = false;//录音已获取完成
                    isFirstGetRecord = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();//定时请求
                    }
                    break;
                case 0X2100:
                    isGetLastRecord = false;//录音已获取完成
                    isFirstGetRecord = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();//定时请求
                    }
                    break;
                case 0X3000:
                    if (isAutoRecord) {
                        // A tick that arrives while the previous download is still running waits
                        // another 10 s instead of starting a second one. Ticks after auto mode is
                        // turned off are dropped, which ends the cycle.
                        if (isGetLastRecord) {//请求时，最新数据还未获取完毕，需要再走一遍请求
                            requestOnTimerLastRecordData();
                        } else {//请求时，最新数据已获取完毕，不需要再走一遍请求
                            isSaveRecordTime = true;
                            requestLastRecordData();
                        }
                    }
                    break;
                case 0X4000:
                    // Sends the delete request for whatever deleteRecordIndex holds.
                    requestDeleteFile();
                    break;
                case 0X8000:
                    ToastUtils.showShort(getString(R.string.txt_download_record_finish));
                    recordDataList.add((RecordModel) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    SPUtils.getInstance().put("download_record" + mImei, "");
                    // isShortRecord is true only when onResume found a pending short recording. In
                    // that case, one more latest-record fetch picks up anything missed while away.
                    if (isShortRecord) {//是否是短录音
                        isSaveRecordTime = true;
                        requestLastRecordData();
                    }
                    isShortRecord = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();
                    }
                    break;
                case 0X9000:
                    // Same as 0X8000 without adding a clip.
                    SPUtils.getInstance().put("download_record" + mImei, "");
                    if (isShortRecord) {//是否是短录音
                        isSaveRecordTime = true;
                        requestLastRecordData();
                    }
                    isShortRecord = false;
                    if (isAutoRecord) {
                        requestOnTimerLastRecordData();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
