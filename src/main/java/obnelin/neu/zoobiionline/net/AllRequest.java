/*
 * Sends one request packet over a new socket to InterFaceValue.HOST on port 9001 and hands the
 * reassembled reply, or an error text, to an FBAllListener on the main thread. Callers call
 * setAllListener first, which picks the host from the stored service IP and sets cmd, then
 * requestWithPackage2, which starts a 40 s timer and a background thread that connects and writes.
 * Socket chunks collect in saveByteArray until its length equals the body length read from the
 * header chunk; then a what = 11 message is posted, while socket failures post -1 and the timer
 * posts -5. The handler stops the socket before notifying the listener.
 */
package obnelin.neu.zoobiionline.net;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.utils.ConstantValue;
import obnelin.neu.zoobiionline.utils.DateUtils;
import obnelin.neu.zoobiionline.utils.ErrorValue;
import obnelin.neu.zoobiionline.utils.FileUtil;
import obnelin.neu.zoobiionline.utils.InterFaceValue;

public class AllRequest implements FBSocketClient.FBClientListener {
    /**
     * Packet written by networkTask; set by requestWithPackage2 just before start.
     */
    byte[] packageData;
    private FBSocketClient theSocket;
    private FBRequestListener listener;
    private FBAllListener allListener;
    private int cmd;
    /**
     * Reply body collected so far, without its 6-byte header; null until the first chunk of a
     * request arrives.
     */
    private byte[] saveByteArray;
    /**
     * Body length from the reply header; starts at 0 and is compared by exact equality with
     * saveByteArray's length.
     */
    private int packageLength = 0;
    private final int KTimeOut = 40000;
    private Timer timerForTimeOut;

    private String logData;

    @SuppressLint("HandlerLeak")
    Handler handlerSocket = new Handler(MyApplication.getInstance().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (theSocket != null) {
                // The stop below can raise the socket's end callback, whose onFailResponse would
                // post a second outcome (what = -1): detached first, as in
                // cancelRequest.
                theSocket.setListener(null);
                theSocket.unSetup();
            }
            switch (msg.what) {
                case 11:
                    byte[] strContent = msg.getData().getByteArray("data");
                    if (allListener != null) {
                        allListener.onSuccessResponse(cmd, strContent);
                    }
                    break;
                case -1:
                    int errorCode = msg.getData().getInt("error_code");
                    if (allListener != null) {
                        // On the default service IP, each error or timeout flips the stored
                        // "is_app_get_ip" flag before the error is reported.
                        if (ConstantValue.isDefaultServiceIp()) {
                            SPUtils.getInstance().put("is_app_get_ip", !SPUtils.getInstance().getBoolean("is_app_get_ip", false));
                            InterFaceValue.isAppIPAddress();
                        }
                        allListener.onErrorResponse(cmd, ErrorValue.getErrorText(errorCode));
                        Log.e("网络错误", "cmd=" + cmd);
                    }
                    break;
                case -5:
                    if (allListener != null) {
                        if (ConstantValue.isDefaultServiceIp()) {
                            SPUtils.getInstance().put("is_app_get_ip", !SPUtils.getInstance().getBoolean("is_app_get_ip", false));
                            InterFaceValue.isAppIPAddress();
                        }
                        allListener.onErrorResponse(cmd, MyApplication.getInstance().getString(R.string.txt_err_request_timeout));
                        Log.e("获取数据超时", "cmd=" + cmd);
                    }
                    break;
            }
        }
    };
    /**
     * Runs on its own thread and builds a new socket each time; the listener is attached before
     * setup so that connect and write callbacks reach this object.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            theSocket = new FBSocketClient(InterFaceValue.HOST, 9001);
            theSocket.setListener(getThisAsListener());
            if (theSocket != null) {
                theSocket.setup(packageData);
            }
        }
    };

    public FBRequestListener getListener() {
        return listener;
    }

    public void setListener(FBRequestListener listener) {
        this.listener = listener;
    }

    /**
     * api请求之前需要设置cmd
     *
     * @param cmd
     */
    public void setAllListener(int cmd, FBAllListener listener) {
        // Host is chosen here, so InterFaceValue.HOST reflects the stored IP when start later logs
        // and connects.
        onCheckServiceIp();
        this.cmd = cmd;
        allListener = listener;
    }

    /**
     * 发送请求包
     *
     * @param packageData
     */
    public void requestWithPackage2(byte[] packageData) {
        this.packageData = packageData;
        // Cleared so that the new reply is not appended to bytes left from an earlier request.
        saveByteArray = null;
        start();
    }

    /**
     * 发送请求
     */
    private void start() {
        // 通过线程发起网络请求
        if (timerForTimeOut != null) {
            // Cancels any earlier timer so that its timeout cannot fire into this request.
            timerForTimeOut.cancel();
            timerForTimeOut = null;
        }
        timerForTimeOut = new Timer();
        // Fires after KTimeOut (40000 ms) unless the complete reply or a failure cancels the timer
        // first. It posts what = -5. A TimerTask runs once, so each start makes its own.
        TimerTask task = new TimerTask() {
            public void run() {
                Message msg = handlerSocket.obtainMessage();
                msg.what = -5;
                handlerSocket.sendMessage(msg);
            }
        };
        timerForTimeOut.schedule(task, KTimeOut);

        if (!InterFaceValue.isRelease) {
            // cmd is printed as two lowercase hex digits, e.g. cmd 10 gives "cmd=0x0a".
            logData = DateUtils.getTodayDateTime() + "   Host=" + InterFaceValue.HOST + "   Port=9001" + "   cmd=0x" + String.format("%02x", cmd);
            FileUtil.printLog(logData);
        }

        new Thread(networkTask).start();
    }

    @SuppressLint("SetTextI18n")
    private void onCheckServiceIp() {
        String mServiceIp = SPUtils.getInstance().getString("App_service_ip");
        // A missing or empty stored IP falls back to the default host; otherwise the stored value
        // is used as is.
        if (TextUtils.isEmpty(mServiceIp)) {
            InterFaceValue.setDefaultServiceIp();
        } else {
            InterFaceValue.HOST = mServiceIp;
        }
    }

    public FBSocketClient.FBClientListener getThisAsListener() {
        return this;
    }

    /**
     * 接收数据处理
     *
     * @param byteArray
     */
    @Override
    public void onSuccessedResponse(byte[] byteArray) {
        // The timeout is cancelled once the complete reply has been collected.
        if (byteArray != null) {
            // 获取包长度
            if (byteArray.length > 6 && (AllRequestPackage.byteToint(byteArray[0]) == 0x03)
                    && (AllRequestPackage.byteToint(byteArray[1]) == cmd)) {
                // Only a chunk over 6 bytes that starts with 0x03 and the unsigned cmd byte sets
                // the length, read big-endian from bytes 2 to 5; e.g. 03 0a 00 00 01 00 gives 256.
                packageLength = AllRequestPackage.getByteArrayLength(byteArray);
            }
            if (saveByteArray != null) {
                // Later chunks are appended whole, while the first chunk loses its 6 header bytes,
                // so saveByteArray holds only the body.
                saveByteArray = AllRequestPackage.getMergeByteArray(saveByteArray, byteArray);
            } else {
                saveByteArray = AllRequestPackage.getSubByteArray(byteArray);
            }
            // E.g. a 256-byte body arriving as a 106-byte chunk and then a 156-byte chunk gives
            // 100, then 256, and only the second chunk posts the reply.
            if (saveByteArray.length == packageLength) {
                if (timerForTimeOut != null) {
                    timerForTimeOut.cancel();
                }
                Message msg = handlerSocket.obtainMessage();
                msg.what = 11;
                Bundle data = new Bundle();
                data.putByteArray("data", saveByteArray);
                msg.setData(data);
                handlerSocket.sendMessage(msg);
            }
        }
    }

    @Override
    public void onFailResponse(int errorCode) {
        // Reached from the connect, write, end and closed callbacks. Each one posts what = -1
        // unless the complete reply was already posted or an error or timeout is already queued.
        synchronized (this) {
            try {
                // Locked on this so that two failure callbacks from different threads cannot both
                // pass these checks and post twice.
                if ((saveByteArray != null && saveByteArray.length == packageLength) || handlerSocket.hasMessages(-1)
                        || handlerSocket.hasMessages(-5)) {
                    return;
                }
                if (timerForTimeOut != null) {
                    timerForTimeOut.cancel();
                }
                Message msg = handlerSocket.obtainMessage();
                msg.what = -1;
                Bundle data = new Bundle();
                data.putInt("error_code", errorCode);
                msg.setData(data);
                handlerSocket.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the listener before stopping so that no -1 is posted; allListener is kept, so an
     * outcome already queued in handlerSocket is still delivered.
     */
    public void cancelRequest() {
        if (timerForTimeOut != null) {
            timerForTimeOut.cancel();
        }
        if (theSocket != null) {
            theSocket.setListener(null);
            theSocket.unSetup();
            theSocket = null;
        }
    }
}
