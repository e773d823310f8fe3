package obnelin.neu.zoobiionline.weiget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.mvp.bean.AlertBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: 新版本提示
 * Offers the update from the bean: "update now" downloads the APK from its download address with a
 * progress bar and hands the saved file's path to onAppDownLoad; "browser" (shown when the bean has
 * a page address) calls onThreeDownLoad; cancel calls onCancel. A forced update (isforce not 0)
 * closes only through its buttons. The caller closes the dialog in each callback.
 */
public class UploadAppDialog extends DialogFragment implements View.OnClickListener{

    private static final String APK_NAME = "update.apk";

    private TextView tvTitle,tvAlert,tvProgress;
    private ProgressBar progressBar;
    private Button btnCancel,btnBrowser,btnConfirm;
    private AlertBean alertBean;
    private onAlertDialogChange dialogChange;
    private Call mCall;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (alertBean == null && savedInstanceState != null) {
            alertBean = (AlertBean) savedInstanceState.getSerializable("alertBean");
        }

        Dialog dialog = new Dialog(getActivity(), R.style.CenterInDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup rootView = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_upload_app, null);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        initView(dialog);
        return dialog;

    }

    private void initView(Dialog dialog){

        try{
            Window mWindow;
            WindowManager.LayoutParams params;

            mWindow = dialog.getWindow();
            params = mWindow.getAttributes();
            params.width = ScreenUtils.getScreenWidth() * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            mWindow.setAttributes(params);

        }catch(Exception e){
            e.printStackTrace();
        }

        tvTitle = dialog.findViewById(R.id.tv_title);
        tvAlert = dialog.findViewById(R.id.tv_alert);
        tvProgress = dialog.findViewById(R.id.tv_progress);
        progressBar = dialog.findViewById(R.id.progress_bar);
        btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnBrowser = dialog.findViewById(R.id.btn_browser);
        btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnBrowser.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        tvTitle.setText(alertBean.getTitle());
        tvAlert.setText(alertBean.getAlert());

        if (TextUtils.isEmpty(alertBean.getUrl())) {
            btnBrowser.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(alertBean.getDownload())) {
            btnConfirm.setVisibility(View.GONE);
        }
        // Declining a forced update closes the app, so its cancel button says so.
        if (alertBean.getIsforce() != 0) {
            btnCancel.setText(getString(R.string.wg_exit_app));
        }
        setCancelable(alertBean.getIsforce() == 0);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_cancel:

                cancelDownload();
                if(dialogChange != null){
                    dialogChange.onCancel();
                }
                dismiss();

                break;

            case R.id.btn_browser:

                cancelDownload();
                if(dialogChange != null){
                    dialogChange.onThreeDownLoad();
                }
                dismiss();

                break;

            case R.id.btn_confirm:

                onDownload();

                break;

        }

    }

    private void onDownload(){

        File dir = getActivity().getExternalFilesDir(null);
        if (dir == null) {
            dir = getActivity().getFilesDir();
        }
        final File apkFile = new File(dir, APK_NAME);

        btnConfirm.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setText(getString(R.string.wg_update_downloading));
        tvProgress.setVisibility(View.VISIBLE);

        Request request;
        try {
            request = new Request.Builder().url(alertBean.getDownload()).build();
        } catch (IllegalArgumentException e) {
            // Not an http(s) address.
            e.printStackTrace();
            onDownloadFailed();
            return;
        }
        mCall = new OkHttpClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    onDownloadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on OkHttp's thread: the file is written here and the result posted back.
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                onDownloadProgress((int) (done * 100 / total));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    onDownloadFinish(apkFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    apkFile.delete();
                    if (!call.isCanceled()) {
                        onDownloadFailed();
                    }
                } finally {
                    response.close();
                }
            }
        });

    }

    private void onDownloadProgress(final int progress){
        mHandler.post(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (isAdded()) {
                    progressBar.setProgress(progress);
                    tvProgress.setText(getString(R.string.wg_update_downloading) + " " + progress + "%");
                }
            }
        });
    }

    private void onDownloadFinish(final String path){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCall = null;
                if (isAdded() && dialogChange != null) {
                    dialogChange.onAppDownLoad(path);
                }
            }
        });
    }

    private void onDownloadFailed(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCall = null;
                if (isAdded()) {
                    ToastUtils.showShort(getString(R.string.wg_update_failed));
                    progressBar.setVisibility(View.GONE);
                    tvProgress.setVisibility(View.GONE);
                    btnConfirm.setEnabled(true);
                }
            }
        });
    }

    private void cancelDownload(){
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelDownload();
        super.onDismiss(dialog);
    }

    public void show(FragmentManager manager, AlertBean alertBean, onAlertDialogChange dialogChange){

        if(this.isAdded()){
            dismiss();
        }
        this.alertBean = alertBean;
        this.dialogChange = dialogChange;

        super.show(manager, "UploadAppDialog");

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("alertBean", alertBean);
    }

    public interface onAlertDialogChange{

        /**
         * 安装包已下载
         * @param path 安装包的路径
         */
        void onAppDownLoad(String path);

        /**
         * 到网页下载
         */
        void onThreeDownLoad();

        /**
         * 取消
         */
        void onCancel();

    }

}
