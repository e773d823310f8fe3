/*
 * Downloads a list of recorded audio files one at a time and merges chunks whose timestamps lie
 * close together into larger files, which are saved to storage and to the record database.
 * requestRecordData starts a worker thread that takes a one-permit semaphore before each item and
 * calls onDownLoadRecord. That call's OkHttp callback ends in onSuccessedResponse or
 * onFailResponse, and both advance currentIndex and release the permit, so only one download is in
 * flight at a time. Chunks pile up in packetData until a time gap or a count of six makes
 * writeData save them. Start and end times go to shared preferences and the time table, and finish
 * and per-record messages go to the caller's Handler.
 */
package obnelin.neu.zoobiionline.mvp.recordutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.db.RecordBeanDao;
import obnelin.neu.zoobiionline.db.RecordModel;
import obnelin.neu.zoobiionline.db.RecordTimeBeanDao;
import obnelin.neu.zoobiionline.db.RecordTimeModel;
import obnelin.neu.zoobiionline.mvp.bean.RecordListBean;
import obnelin.neu.zoobiionline.net.FBSocketClient;
import obnelin.neu.zoobiionline.utils.FileUtil;

/**
 * The worker thread and the OkHttp callback threads share the fields below without locks. Their
 * ordering comes only from the semaphore handoff.
 */
public class RecordDownload implements FBSocketClient.FBClientListener {
    /**
     * Made fresh for each request with one permit and fair ordering. The worker takes it before
     * each item, and a response or failure callback gives it back.
     */
    private Semaphore semaphore = null;
    /**
     * Timestamp in milliseconds of the last chunk added to the pending packet. A value of 0 means
     * no packet has started yet.
     */
    private long currentPakcetTick = 0;
    /**
     * Number of chunks merged into packetData. Merging stops once it reaches 6.
     */
    private int curretnPacketCount = 0;
    /**
     * Index of the item being downloaded. The callbacks advance it, and the worker reads it after
     * each acquire.
     */
    private int currentIndex = 0;
    /**
     * Name of the pending packet, grown by one timestamp per merged chunk. The prefix and ".amr"
     * are added only when the packet is written.
     */
    private String packetFileName = "";
    private String requestFileName = "";
    private List<RecordListBean> requestFileList = null;
    private Thread runThread = null;
    /**
     * Reset to 0 for each item, so the length check in onSuccessedResponse rejects only empty
     * arrays.
     */
    private int recvDataLength = 0;
    private byte[] recvData = null;
    /**
     * Merged bytes not yet written. writeData sets it to null once it has saved them.
     */
    private byte[] packetData = null;
    private Context mContext;
    private Handler handler = null;
    private boolean isRefresh = false;
    /**
     * Set once the start-time preference has been handled for a non-refresh download. No shown
     * code clears it, so it holds for the life of this object.
     */
    private boolean isFirstDownload = false;
    private boolean isShortAudio = false;
    private boolean isSizeRecord = false;
    private SimpleDateFormat sf = null;
    private boolean isSaveTime = true;
    private String mImei;
    private boolean isFirstGetData;
    private boolean isAutoRecord;

    private String mUrl;
    private OkHttpClient okHttpClient;
    /**
     * Timestamp text of the newest file. It is stored as the name of each time record.
     */
    private String mNewestTime = "";


    @SuppressLint("SimpleDateFormat")
    public RecordDownload(Context context, Handler tmpHandler, boolean isRefreshTmp, boolean saveTime) {
        this.mContext = context;
        this.handler = tmpHandler;
        this.isRefresh = isRefreshTmp;
        this.isSaveTime = saveTime;
        this.sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        okHttpClient = new OkHttpClient();

    }

    /**
     * Stores the request flags and then replaces any running worker with a new one. The call
     * returns at once, and the Handler learns when the list is done.
     */
    public void requestRecordData(List<RecordListBean> fileNameList, boolean isShort, boolean isSize, boolean isFirstGetData, boolean isAutoRecord, String imei) {
        this.requestFileList = fileNameList;
        this.isShortAudio = isShort;
        this.isSizeRecord = isSize;
        this.isFirstGetData = isFirstGetData;
        this.isAutoRecord = isAutoRecord;
        this.mImei = imei;
        // In refresh mode the newest time comes from the first item. It is the text after the
        // first "_" of its node name without ".amr". A name with no "_" throws here, before any
        // thread starts.
        if (this.isRefresh && this.requestFileList.size() > 0) {
            String strNewFilName = this.requestFileList.get(0).getRecordnode();
            strNewFilName = strNewFilName.replace(".amr", "");
            String[] strName = strNewFilName.split("_");
            this.mNewestTime = strName[1];
        }
        try {
            // Interrupting the old worker makes its blocked acquire throw, so it stops without
            // sending its finish message.
            this.cancelDownload();
            this.semaphore = new Semaphore(1, true);
            runThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        currentIndex = 0;
                        while (true) {
                            // The first acquire passes at once. Each later one waits until the
                            // previous item's callback releases the permit.
                            semaphore.acquire();
                            if (currentIndex < requestFileList.size()) {
                                // Clears the per-item receive state before the next asynchronous
                                // download begins.
                                recvData = null;
                                recvDataLength = 0;
                                requestFileName = requestFileList.get(currentIndex).getRecordnode();
                                onDownLoadRecord(requestFileList.get(currentIndex));
                            } else {
                                break;
                            }

                        }
                        // Once all items are handled, the chunks still held in packetData are
                        // saved and the time preferences are updated.
                        if (isRefresh) {
                            if (currentPakcetTick != 0) {
                                SPUtils.getInstance().put("audio_record_start" + mImei, sf.format(new Date(currentPakcetTick)));
                            }
                            String fileName = requestFileName.replace(".amr", "");
                            String[] strName = fileName.split("_");
                            // For example, with requestFileName "P_x.amr" and packet name
                            // "t3_t2_t1", the file becomes "P_t3_t2_t1.amr".
                            packetFileName = strName[0] + "_" + packetFileName + ".amr";
                            writeData(packetData);
                            onSaveHistoryTime(currentPakcetTick);
                        } else {
                            if (currentPakcetTick != 0) {
                                SPUtils.getInstance().put("audio_record_end" + mImei, sf.format(new Date(currentPakcetTick)));
                            }
                            // Non-refresh mode flushes through resetDataWrite, which also appends
                            // ".amr" and records the real-time entry.
                            resetDataWrite(true);
                        }

                        // Clears the packet state so a later request on the same object starts
                        // with no pending chunk.
                        onResetPacketData();
                        Message msg = new Message();
                        msg.what = isRefresh ? 0x1000 : 0x2000;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            runThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does not reset curretnPacketCount. The next first chunk sets it to 1 again.
     */
    private void onResetPacketData() {
        this.packetData = null;
        this.recvData = null;
        this.packetFileName = "";
        this.currentPakcetTick = 0;
    }

    @SuppressLint("LogNotTimber")
    private void onRealTimeData() {
        // Saves the timestamp of the first listed file, parsed from its node name, as a time
        // record. This is done only when the list is not empty and isSaveTime is true. A parse
        // failure is only printed.
        if (requestFileList.size() > 0) {
            if (isSaveTime) {
                try {
                    String strNewFilName = this.requestFileList.get(0).getRecordnode();
                    strNewFilName = strNewFilName.replace(".amr", "");
                    String[] strName = strNewFilName.split("_");
                    long tmpCurrentPacketTick = sf.parse(strName[1]).getTime();
                    RecordTimeModel model = new RecordTimeModel();
                    model.setKey("time" + mImei);
                    model.setRecordTime(tmpCurrentPacketTick);
                    model.setName(mNewestTime);
                    RecordTimeBeanDao recordBeanDao = RecordTimeBeanDao.getInstance(MyApplication.getContext());
                    recordBeanDao.createRecordDBBean(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Set by onDownLoadRecord when the item's timestamp is already in the time table. While it is
     * true, onSaveHistoryTime writes nothing.
     */
    private boolean isHasRecord = false;
    private String mHasFileName = "";

    /**
     * Stores the given time under the key "time" plus the IMEI, named by mNewestTime, unless the
     * item is already recorded or saving is turned off.
     */
    private void onSaveHistoryTime(long recordTime) {
        if (!isHasRecord) {
            if (isSaveTime) {
                RecordTimeModel model = new RecordTimeModel();
                model.setKey("time" + mImei);
                model.setRecordTime(recordTime);
                model.setName(mNewestTime);
                try {
                    RecordTimeBeanDao recordBeanDao = RecordTimeBeanDao.getInstance(MyApplication.getContext());
                    recordBeanDao.createRecordDBBean(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeData(byte[] data) {
        try {
            // Names without "_" are not written. A null argument does nothing.
            boolean isContain = packetFileName.contains("_");
            if (data != null && isContain) {
                FileUtil fu = new FileUtil();
                File file = fu.isJudgeSD(packetFileName);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data, 0, data.length);
                } finally {
                    fos.close();
                }
                // The bytes reach the file before this check. A name already in the record table
                // only clears packetData and sends no message.
                List<RecordModel> listRecord = getRecordDataBaseName(packetFileName);
                if (null != listRecord && listRecord.size() > 0) {
                    packetData = null;
                    return;
                }
                // The length is divided by 702 and rounded. For example, 21048 bytes gives 29.98
                // and rounds to 30. Data under 351 bytes rounds to 0 and makes no record.
                double second = data.length / 702D;
                int recordSecond = (int) Math.round(second);
                if (recordSecond > 0) {
                    RecordModel record = new RecordModel();
                    record.setKey("record" + mImei);
                    record.setSecond(recordSecond);
                    record.setPlayed(false);
                    record.setPath(file.getPath());
                    record.setName(packetFileName);
                    Log.e("record", packetFileName);
                    try {
                        RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(MyApplication.getInstance());
                        recordBeanDao.createRecordDBBean(record);
                        Message msg = new Message();
                        // Short audio uses one message code for every mode. Otherwise the code
                        // depends on refresh mode, and the new record travels in obj.
                        if (isShortAudio) {
                            msg.what = 0x8000;
                        } else {
                            msg.what = isRefresh ? 0x0100 : 0x0200;
                        }
                        msg.obj = record;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Also clears packetData when the argument was recvData.
                packetData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<RecordModel> getRecordDataBaseName(String name) {
        RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(mContext);
        return recordBeanDao.getOneByMainName(name);
    }

    public List<RecordTimeModel> getRecordDataBaseTimeName(String name) {
        RecordTimeBeanDao recordBeanDao = RecordTimeBeanDao.getInstance(mContext);
        return recordBeanDao.getOneByMainName(name);
    }

    /**
     * Only signals the thread. The interrupt takes effect when it is blocked in acquire.
     */
    public void cancelDownload() {
        try {
            if (runThread != null) {
                runThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes and writes the pending packet, if there is one, in the name format of the current
     * mode and updates the start or end preference. With isAllDown it also saves a time record:
     * the history time in refresh mode, or the first file's time otherwise.
     */
    public void resetDataWrite(boolean isAllDown) {
        if (packetData != null && packetData.length > 0) {
            if (isRefresh) {
                String fileName = requestFileName.replace(".amr", "");
                String[] strName = fileName.split("_");
                packetFileName = String.format("%s_%s", strName[0], packetFileName) + ".amr";
                SPUtils.getInstance().put("audio_record_start" + mImei, sf.format(new Date(currentPakcetTick)));
                if (isAllDown) {
                    onSaveHistoryTime(currentPakcetTick);
                }
            } else {
                packetFileName = packetFileName + ".amr";
                SPUtils.getInstance().put("audio_record_end" + mImei, sf.format(new Date(currentPakcetTick)));
                if (isAllDown) {
                    onRealTimeData();
                }
            }

            writeData(packetData);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSuccessedResponse(byte[] byteArray) {
        // A null array is ignored, and then neither the index nor the permit moves.
        if (byteArray != null) {
            recvData = byteArray;
            if (recvData.length != recvDataLength) {
                try {
                    // Arrays under 7020 bytes are dropped but still counted as handled below.
                    if (recvData.length >= 7020) {
                        String strNewFilName = requestFileName;
                        strNewFilName = strNewFilName.replace(".amr", "");
                        String[] strName = strNewFilName.split("_");
                        // The timestamp is the second "_" part of the node name, parsed with the
                        // "yyyy-MM-dd HH:mm:ss" pattern.
                        long tmpCurrentPacketTick = sf.parse(strName[1]).getTime();
                        if (!isRefresh) {
                            mNewestTime = strName[1];
                        }
                        // Short audio, and a single auto-record item after the first fetch, are
                        // each saved as a separate "prefix_tick.amr" file without merging.
                        if (isShortAudio) {
                            packetFileName = String.format("%s_%d.amr", strName[0], tmpCurrentPacketTick);
                            SPUtils.getInstance().put("audio_record_end" + mImei, sf.format(new Date(tmpCurrentPacketTick)));
                            writeData(recvData);
                        } else {
                            if (isAutoRecord && !isFirstGetData && requestFileList.size() == 1) {
                                packetFileName = String.format("%s_%d.amr", strName[0], tmpCurrentPacketTick);
                                SPUtils.getInstance().put("audio_record_end" + mImei, sf.format(new Date(tmpCurrentPacketTick)));
                                writeData(recvData);
                            } else {
                                // A tick of 0 means this chunk opens a new packet. Refresh names
                                // start with the bare tick, and other names start with the prefix.
                                if (currentPakcetTick == 0) {
                                    packetData = new byte[recvData.length];
                                    System.arraycopy(recvData, 0, packetData, 0, recvData.length);
                                    curretnPacketCount = 1;
                                    if (isRefresh) {
                                        packetFileName = String.format("%d", tmpCurrentPacketTick);
                                    } else {
                                        // The start time is written on the first packet only. Size
                                        // records always overwrite it, while other downloads set
                                        // it only if it is empty.
                                        if (!isFirstDownload) {
                                            if (isSizeRecord) {
                                                SPUtils.getInstance().put("audio_record_start" + mImei, strName[1]);
                                            } else {
                                                String startTime = SPUtils.getInstance().getString("audio_record_start" + mImei);
                                                if (TextUtils.isEmpty(startTime)) {
                                                    SPUtils.getInstance().put("audio_record_start" + mImei, strName[1]);
                                                }
                                            }


                                            isFirstDownload = true;
                                        }
                                        packetFileName = String.format("%s_%d", strName[0], tmpCurrentPacketTick);
                                    }
                                } else {
                                    // A chunk joins the packet while fewer than 6 chunks are
                                    // merged and its tick lies within 13000 ms of the last one.
                                    // Ticks 10000 ms apart merge, and 14000 ms apart start a new
                                    // packet.
                                    if (curretnPacketCount < 6 && (Math.abs(tmpCurrentPacketTick - currentPakcetTick) <= 13000)) {
                                        byte[] brandNewData = new byte[packetData.length + recvData.length - 6];
                                        // Refresh mode puts the new chunk in front and drops the
                                        // first 6 bytes of the older data. Other modes append the
                                        // new chunk without its first 6 bytes. So three 7020-byte
                                        // chunks give 7020+7014+7014 = 21048 bytes.
                                        if (isRefresh) {
                                            packetFileName = String.format("%d_", tmpCurrentPacketTick) + packetFileName;
                                            System.arraycopy(recvData, 0, brandNewData, 0, recvData.length);
                                            System.arraycopy(packetData, 6, brandNewData, recvData.length, packetData.length - 6);
                                        } else {
                                            packetFileName = packetFileName + String.format("_%d", tmpCurrentPacketTick);
                                            System.arraycopy(packetData, 0, brandNewData, 0, packetData.length);
                                            System.arraycopy(recvData, 6, brandNewData, packetData.length, recvData.length - 6);
                                        }
                                        packetData = brandNewData;
                                        curretnPacketCount += 1;
                                    } else {
                                        // The current packet is closed and written, and this chunk
                                        // then starts the next one.
                                        if (isRefresh) {
                                            packetFileName = String.format("%s_%s", strName[0], packetFileName) + ".amr";
                                            SPUtils.getInstance().put("audio_record_start" + mImei, sf.format(new Date(currentPakcetTick)));
                                        } else {
                                            packetFileName = packetFileName + ".amr";
                                            SPUtils.getInstance().put("audio_record_end" + mImei, sf.format(new Date(currentPakcetTick)));
                                        }

                                        writeData(packetData);
                                        packetData = new byte[recvData.length];
                                        System.arraycopy(recvData, 0, packetData, 0, recvData.length);
                                        curretnPacketCount = 1;
                                        if (isRefresh) {
                                            packetFileName = String.format("%d", tmpCurrentPacketTick);
                                        } else {
                                            packetFileName = String.format("%s_%d", strName[0], tmpCurrentPacketTick);
                                        }
                                    }
                                }
                            }
                        }
                        // Kept for every chunk of 7020 bytes or more, short audio included, so
                        // later gap checks and the end-time preferences use it.
                        currentPakcetTick = tmpCurrentPacketTick;
                    }
                    // Advancing the index before the release matters, because the waiting worker
                    // reads currentIndex as soon as it wakes.
                    currentIndex += 1;
                    semaphore.release(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty file is skipped like a failed one, so the worker goes on to the next.
                onFailResponse(0);
            }
        }
    }

    @Override
    public void onFailResponse(int errorCode) {
        Log.e("kang", "请求录音数据失败");
        try {
            // Keeps the end-time preference at the last merged chunk, but only for non-refresh,
            // non-short downloads.
            if (currentPakcetTick != 0 && !isRefresh && !isShortAudio) {
                SPUtils.getInstance().put("audio_record_end" + mImei, sf.format(new Date(currentPakcetTick)));
            }
            currentIndex += 1;
            semaphore.release(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL counts as a failure and moves to the next item. Otherwise the item is skipped
     * if its timestamp is already in the time table, and downloaded if not.
     */
    private void onDownLoadRecord(RecordListBean bean) {
        if (TextUtils.isEmpty(bean.getUrl())) {
            onDownLoadFail();
        } else {
            //判断本地是否有录音
            mHasFileName = bean.getRecordnode();
            mHasFileName = mHasFileName.replace(".amr", "");
            String[] strNames = mHasFileName.split("_");
            // The second "_" part of the node name, without ".amr", is the key looked up in the
            // time table.
            mHasFileName = strNames[1];
            List<RecordTimeModel> listRecord = getRecordDataBaseTimeName(mHasFileName);
            if (null != listRecord && listRecord.size() > 0) {
                isHasRecord = true;
                // The pending packet is flushed and the finish message is sent, but this path
                // releases no permit.
                resetDataWrite(false);
                Message msg = new Message();
                msg.what = isRefresh ? 0x1000 : 0x2000;
                handler.sendMessage(msg);
            } else {
                isHasRecord = false;
                Request request = new Request.Builder()
                        .url(bean.getUrl())
                        .build();
                // The callback runs on an OkHttp thread, and the worker waits on the semaphore
                // until this path calls onSuccessedResponse or onFailResponse.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        onDownLoadFail();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        // 储存下载文件的目录
                        String savePath = isExistDir(FileUtil.createFileName("/sulianxingkongonline/download/"));
                        try {
                            is = response.body().byteStream();
                            response.body().contentLength();
                            // The file takes its name from the last path segment of the URL and is
                            // deleted again by readStream.
                            File file = new File(savePath, getNameFromUrl(bean.getUrl()));
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                            }
                            fos.flush();
                            // Any exception while saving or reading is passed on as a failure, so
                            // the worker still moves on.
                            byte[] data = readStream(file.getAbsolutePath());
                            onSuccessedResponse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onDownLoadFail();
                        } finally {
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Reads the whole file into memory and then deletes it. A read error throws before the delete,
     * so the file is kept.
     */
    public static byte[] readStream(String filePath) throws Exception {
        FileInputStream fs = new FileInputStream(filePath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while (-1 != (len = fs.read(buffer))) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        fs.close();
        //删除录音的源文件
        FileUtils.delete(filePath);
        return outStream.toByteArray();
    }
    private void onDownLoadFail() {
        onFailResponse(-1);
    }


    /**
     * With no "/" in the URL, lastIndexOf returns -1 and the whole URL is used.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false when the directory already exists. createNewFile then finds the
        // path taken and does nothing.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }
}
