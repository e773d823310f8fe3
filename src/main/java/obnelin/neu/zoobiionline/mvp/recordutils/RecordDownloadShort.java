/*
 * Downloads a list of audio recordings from a socket server one file at a time, reassembles each
 * response from its chunks, and saves the audio to a file and to a local database while posting
 * status messages to a Handler. requestRecordData starts a worker thread that sends one request
 * per file name and then waits on a one-permit semaphore. onSuccessedResponse, called by the
 * socket client, releases it only after a full response has been handled, so requests never
 * overlap. Short and auto-capture clips are saved one per response; other responses are merged by
 * timestamp into groups of up to six before writeData stores them. Start and end times of the
 * fetched audio are kept in SPUtils under keys suffixed with mImei.
 */
package obnelin.neu.zoobiionline.mvp.recordutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.db.RecordBeanDao;
import obnelin.neu.zoobiionline.db.RecordModel;
import obnelin.neu.zoobiionline.net.AllRequestData;
import obnelin.neu.zoobiionline.net.AllRequestPackage;
import obnelin.neu.zoobiionline.net.FBAllListener;
import obnelin.neu.zoobiionline.net.FBSocketClient;
import obnelin.neu.zoobiionline.utils.FileUtil;
import obnelin.neu.zoobiionline.utils.InterFaceValue;

public class RecordDownloadShort implements FBSocketClient.FBClientListener{
    private Context mContext;
    private String mImei;
    /**
     * Shared by the worker thread, which acquires before each request, and the response callback,
     * which releases after each complete response; one permit means one outstanding request.
     */
    private Semaphore semaphore = null;
    private FBSocketClient fbSocketClient = null;
    private FBAllListener fbAllListener = null;
    private int requestCmd = 0;
    /**
     * Time in milliseconds parsed from the name of the last response of at least 7020 bytes. 0
     * means none has been handled yet in this run, which starts a new group and skips saving times
     * at the end.
     */
    private long currentPakcetTick = 0L;		//当前包的时间戳
    /**
     * Number of responses merged into packetData, kept at 6 or below by the merge condition.
     */
    private int curretnPacketCount = 0;
    private int currentIndex = 0;
    private String packetFileName = "";			//数据包文件名
    private String requestFileName = "";		//发起请求文件名
    private ArrayList<String> requestFileList = null;
    private Thread runThread = null;
    /**
     * Total length announced by the header chunk; recvData is complete when its length equals
     * this.
     */
    private int recvDataLength = 0;
    private byte[] recvData = null;
    /**
     * Merged group not yet written; writeData sets it back to null after each write.
     */
    private byte[] packetData = null;
    private Handler handler = null;
    private boolean isAutoRecord;	//是否抓怕动作类型的录音
    private boolean isRefresh = false; //是否是刷新按钮类型去查询数据
    /**
     * Set once per instance and not cleared by requestRecordData, so only the first group this
     * object handles can record a start time.
     */
    private boolean isFirstDownload = false; //是否已写入过录音起始时间
    private boolean isFirstGetData; //是否是自动抓拍录音next == 0的那个起始点
    private boolean isShortAudio = false; //是否是单个录音数据段，即不是连续的录音数据
    private boolean isSizeRecord = false; //是否抓取某一天的录音记录
    private SimpleDateFormat sf = null;

    @SuppressLint("SimpleDateFormat")
    public RecordDownloadShort(Context context, FBAllListener fbAllListenerTmp, int cmd, Handler tmpHandler , boolean isRefreshTmp) {
        mContext = context;
        fbAllListener = fbAllListenerTmp;
        requestCmd = cmd;
        handler = tmpHandler;
        isRefresh = isRefreshTmp;
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void requestRecordData(ArrayList<String> fileNameList, boolean isShort, boolean isSize, boolean isFirstGetData, boolean isAutoRecord,String imei) {
        requestFileList = fileNameList;
        isShortAudio = isShort;
        isSizeRecord = isSize;
        this.isFirstGetData = isFirstGetData;
        this.isAutoRecord = isAutoRecord;
        mImei = imei;
        try {
            // Stops any earlier thread and socket first so that their callbacks cannot touch the
            // state set up for this run.
            cancelDownload();
            // One permit lets the first acquire pass at once; fairness keeps waiters in order.
            semaphore = new Semaphore(1,true);

            runThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (fbSocketClient == null) {
                            // cancelDownload sets the client to null, so each run after a cancel
                            // opens a new one.
                            fbSocketClient = new FBSocketClient(InterFaceValue.HOST, 9001);
                            fbSocketClient.setListener(RecordDownloadShort.this);
                        }
                        currentIndex = 0;
                        currentPakcetTick = 0L;
                        packetData = null;
                        packetFileName = "";
                        do {
                            // Blocks until onSuccessedResponse releases. An interrupt from
                            // cancelDownload throws into the catch below and ends the thread
                            // without the final write.
                            semaphore.acquire();
                            // Checked after acquire, so the increment made for the last response
                            // ends the loop.
                            if (currentIndex >= requestFileList.size()) {
                                break;
                            }

                            // Cleared before each request so chunks of the previous file are not
                            // merged into this one.
                            recvData = null;
                            recvDataLength = 0;
                            requestFileName = requestFileList.get(currentIndex);

                            if (fbSocketClient.isConnect()) {
                                fbSocketClient.setup2(AllRequestData.getDataRecord(requestFileName));
                            }else {
                                fbSocketClient.setup(AllRequestData.getDataRecord(requestFileName));
                            }
                        } while (true);

                        // In refresh mode the pending group is named here: packetFileName
                        // "t3_t2_t1" with request "A_x.amr" becomes "A_t3_t2_t1.amr".
                        if (isRefresh) {
                            if (currentPakcetTick != 0) {
                                SPUtils.getInstance().put("audio_record_start" + mImei,sf.format(new Date(currentPakcetTick)));
                            }
                            String[] strName = requestFileName.replace(".amr", "").split("_");
                            packetFileName = strName[0] + "_" + packetFileName + ".amr";
                            writeData(packetData);
                        } else {
                            if (currentPakcetTick != 0){
                                SPUtils.getInstance().put("audio_record_end" + mImei,sf.format(new Date(currentPakcetTick)));
                            }
                            // resetDataWrite does the naming and writing for the non-refresh case.
                            resetDataWrite();
                        }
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

    //写进文件保存进数据库
    private void writeData(byte[] data){
        if (data != null) {
            try {
                //先写进文件
                File file = new FileUtil().isJudgeSD(packetFileName);  //判断文件是否存在，不存在就新建一个文件
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data, 0, data.length);
                } finally {
                    fos.close();
                }

                //再写进数据库
                //先判断数据是否重复，如果有重复数据就不添加
                List<RecordModel> listRecord = getRecordDataBaseName(packetFileName);
                if (listRecord != null && listRecord.size() > 0 ) {
                    Log.e("RecordData",packetFileName+"  数据重复");
                }else {
                    // One 7020-byte packet gives 7020 / 702 = 10 s; six merged packets give 42090
                    // bytes, or 60 s. Data under 351 bytes rounds to 0 and is not recorded.
                    int second = (int) Math.round(data.length / 702d); //音频时长 = amr文件比特数 / amr音频比特率 ,以秒为单位
                    if (second > 0) {
                        RecordModel record = new RecordModel();
                        record.setKey("record" + mImei);
                        record.setSecond(second);
                        record.setPlayed(false);
                        record.setPath(file.getPath());
                        record.setName(packetFileName);
                        try {
                            RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(MyApplication.getInstance());
                            recordBeanDao.createRecordDBBean(record);
                            Message msg = new Message();
                            // 32768 marks a short clip, 256 a refresh result and 512 any other
                            // result.
                            if (isShortAudio) { //是短音频类型, 非动作短音频
                                msg.what = 32768;
                            } else{
                                msg.what = isRefresh ? 256 : 512;
                            }
                            msg.obj = record;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Cleared after any write, including direct writes of recvData, so a group is
                // never written twice.
                packetData = null;
                if (isAutoRecord){   //是实时抓拍动作类型得录音数据
                    if (!isFirstGetData){ //不是起始点，
                        Message msg = new Message();
                        // Sent after each auto-capture write that is not the starting point: 4096
                        // for refresh, 8192 otherwise.
                        msg.what = isRefresh ? 4096 : 8192;
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty result means a recording with this name is already stored.
     */
    public List<RecordModel> getRecordDataBaseName(String name) {
        RecordBeanDao recordBeanDao = RecordBeanDao.getInstance(mContext);
        return recordBeanDao.getOneByMainName(name);
    }

    /**
     * Interrupting the thread ends its wait on the semaphore, which stops the request loop.
     */
    public void cancelDownload() {
        try {
            if (runThread != null) {
                runThread.interrupt();
            }

            if (fbSocketClient != null) {
                // The listener is detached before unSetup so callbacks from the closing socket no
                // longer reach this object.
                fbSocketClient.setListener(null);
                fbSocketClient.unSetup();
                fbSocketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flushes a pending group the same way the flush branch of onSuccessedResponse does. In
     * non-refresh mode "A_t1_t2" becomes "A_t1_t2.amr" and the end time is stored.
     */
    public void resetDataWrite() {
        if (packetData != null && packetData.length > 0) {
            if (isRefresh) {
                String[] strName = requestFileName.replace(".amr", "").split("_");
                packetFileName = String.format("%s_%s", strName[0], packetFileName) + ".amr";
                SPUtils.getInstance().put("audio_record_start" + mImei,sf.format(new Date(currentPakcetTick)));
            } else {
                packetFileName = packetFileName + ".amr";
                SPUtils.getInstance().put("audio_record_end" + mImei,sf.format(new Date(currentPakcetTick)));
            }
            writeData(packetData);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSuccessedResponse(byte[] byteArray) {
        if (byteArray == null) {
            return;
        }
        // A chunk whose first byte is 3 and whose second byte equals the command passed to the
        // constructor is treated as a header and sets the expected total length.
        if (byteArray.length > 6 && (((int)byteArray[0] & 0xff) == 3 && ((int)byteArray[1] & 0xff) == requestCmd)) {
            recvDataLength = AllRequestPackage.getByteArrayLength(byteArray);
        }
        if (recvData != null) {
            recvData = AllRequestPackage.getMergeByteArray(recvData, byteArray);
        }else {
            recvData = AllRequestPackage.getSubByteArray(byteArray);
        }

        // Returns without releasing, so the worker stays blocked until the rest of the chunks
        // arrive.
        if (recvData.length != recvDataLength) {
            return;
        }
        try {
            //只处理长度不小于7020的数据包
            if (recvData.length >= 7020) {
                // Request names are split on "_" and the second part is parsed with sf. A name
                // that fails to parse throws into the catch below, skipping both the increment and
                // the release.
                String[] strName = requestFileName.replace(".amr", "").split("_");
                long tmpCurrentPacketTick = sf.parse(strName[1]).getTime();
                if (isShortAudio){  //短音频类型，非动作短音频
                    packetFileName = String.format("%s_%d.amr", strName[0], tmpCurrentPacketTick);
                    Log.e("data_small",sf.format(new Date(tmpCurrentPacketTick)));
                    SPUtils.getInstance().put("audio_record_end" + mImei,sf.format(new Date(tmpCurrentPacketTick)));
                    writeData(recvData);
                }else if (isAutoRecord && !isFirstGetData){  //是实时抓拍动作类型得录音数据，且不是起始点
                    packetFileName = String.format("%s_%d.amr", strName[0], tmpCurrentPacketTick);
                    Log.e("data_small",sf.format(new Date(tmpCurrentPacketTick)));
                    SPUtils.getInstance().put("audio_record_end" + mImei,sf.format(new Date(tmpCurrentPacketTick)));
                    writeData(recvData);
                }else { //是long和interval类型的录音数据
                    // The first packet of a run starts a group of one.
                    if (currentPakcetTick == 0) {
                        packetData = new byte[recvData.length];
                        System.arraycopy(recvData, 0, packetData, 0, recvData.length);
                        curretnPacketCount = 1;
                        if (isRefresh) {
                            packetFileName = String.format("%d", tmpCurrentPacketTick);
                        }else {
                            //如果数据作为记录的片段时，写入当天的第一段录音的时间，以供查询当天的录音
                            if(!isFirstDownload){
                                if (isSizeRecord){ //为查询指定天的录音数据时，不判断是否写入缓存
                                    SPUtils.getInstance().put("audio_record_start" + mImei,strName[1]);
                                }else{
                                    String startTime = SPUtils.getInstance().getString("audio_record_start" + mImei);
                                    if (TextUtils.isEmpty(startTime)){ //做一个判断，为防止原来已有数据被覆盖
                                        SPUtils.getInstance().put("audio_record_start" + mImei,strName[1]);
                                    }
                                }
                                isFirstDownload = true;
                            }
                            packetFileName = String.format("%s_%d", strName[0], tmpCurrentPacketTick);
                        }
                    } else if (curretnPacketCount < 6 && Math.abs(tmpCurrentPacketTick - currentPakcetTick) <= 13000) {
                        // The first 6 bytes of the later piece are dropped, so the merged data
                        // keeps them only once: 7020 + 7020 - 6 = 14034 bytes.
                        byte[] brandNewData = new byte[packetData.length + recvData.length - 6];
                        // Refresh mode puts the new packet in front and prefixes its time to the
                        // name; otherwise the packet is appended and its time is added to the end
                        // of the name.
                        if (isRefresh) {
                            packetFileName = String.format("%d_", tmpCurrentPacketTick) + packetFileName;
                            System.arraycopy(recvData, 0, brandNewData, 0, recvData.length);
                            System.arraycopy(packetData, 6, brandNewData, recvData.length, packetData.length - 6);
                        } else {
                            packetFileName += String.format("_%d", tmpCurrentPacketTick);
                            System.arraycopy(packetData, 0, brandNewData, 0, packetData.length);
                            System.arraycopy(recvData, 6, brandNewData, packetData.length, recvData.length - 6);
                        }
                        packetData = brandNewData;
                        curretnPacketCount += 1;
                    } else {
                        // Writes the finished group, then starts a new group with this packet.
                        if (isRefresh) {
                            packetFileName = String.format("%s_%s", strName[0], packetFileName) + ".amr";
                            SPUtils.getInstance().put("audio_record_start" + mImei,sf.format(new Date(currentPakcetTick)));
                        } else {
                            packetFileName = packetFileName + ".amr";
                            SPUtils.getInstance().put("audio_record_end" + mImei,sf.format(new Date(currentPakcetTick)));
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
                // Kept for the gap check of the next response and for the times saved at the end
                // of the run.
                currentPakcetTick = tmpCurrentPacketTick;
            }
            // Runs for short responses too, which advance the loop without being stored.
            currentIndex+=1;
            semaphore.release(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailResponse(int errCode) {
        Log.e("错误提示", "请求录音数据失败");
        try {
            //当失败的时候END设置为最后一个查询到的包的时间
            cancelDownload();
            resetDataWrite();
            // This also covers the case with no pending group, where resetDataWrite stores
            // nothing.
            if (currentPakcetTick != 0 && !isRefresh && !isShortAudio){ //录音开始时间已设置过-非刷新按钮继续查询数据和短音频的就不跳
                SPUtils.getInstance().put("audio_record_end" + mImei,sf.format(new Date(currentPakcetTick)));
            }
            Message msg = new Message();
            // 36864 marks a short-clip failure, 4352 a refresh failure and 8448 any other failure.
            if (isShortAudio){  //短音频类型，非动作短音频
                msg.what = 36864;
            }else {
                msg.what = isRefresh ? 4352 : 8448;
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
