/*
 * Builds the binary request messages that the app sends to its server, one static method per
 * operation. Each method sets the shared command code `cmd`, makes a fresh protobuf builder in a
 * static field, fills it from its arguments and from the logged-in account held by AccountUtils,
 * logs it, and passes the code and the serialized bytes to AllRequestPackage.getPhotoContentByte,
 * whose framed bytes are returned. The class keeps no state between calls except the last command
 * code, the last builders and the `ymd` scratch array, and no method reads a value left by an
 * earlier call. Since `cmd` and `ymd` are shared statics, the code relies on one call finishing
 * before another starts.
 */
package obnelin.neu.zoobiionline.net;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import java.util.List;

import obnelin.neu.zoobiionline.mvp.bean.AlarmParamBean;
import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;
import obnelin.neu.zoobiionline.utils.AccountUtils;
import obnelin.neu.zoobiionline.utils.LogUtil;
import obnelin.neu.zoobiionline.utils.Utils;

/**
 * A static-only holder of request builders; it has no instance state, and every public method
 * returns a complete framed request.
 */
public class AllRequestData {

    /**
     * Command code of the request being built; each method assigns it first and reads it once, as
     * the first argument to getPhotoContentByte, so it only has meaning within a single call.
     */
    private static int cmd;

    /**
     * Shared three-slot buffer for year, month and day; getYMD overwrites and returns this same
     * array each time, so a caller must read the values before the next call.
     */
    static int[] ymd = new int[3];

    /**
     * Parses the date part of a "Y-M-D time" string into integers by splitting on the first space
     * and then on dashes.
     */
    public static int[] getYMD(String dateTime) {
        // Only the text before the first space is used, so a string with no time part works too;
        // fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException.
        String[] tmp = dateTime.split(" ")[0].split("-");
        // Integer.parseInt drops leading zeros, so a month written "05" becomes 5; a non-numeric
        // part throws NumberFormatException.
        ymd[0] = Integer.parseInt(tmp[0]);
        ymd[1] = Integer.parseInt(tmp[1]);
        ymd[2] = Integer.parseInt(tmp[2]);
        // The returned reference is the shared static array itself, not a copy.
        return ymd;
    }

    /**
     * Holds the login builder between calls, but submitLogin always replaces it with a new builder
     * before filling it, so nothing from a previous login attempt is sent.
     */
    private static ProtoOne.RequestLoginTmp.Builder requestLogin;

    /**
     * @param type       0:正常登陆 1:二维码登陆 默认是0 如果是二维码登陆 则需要传递info 说明
     * @param info       一般是二维码相关信息，比如二维码序列号
     * @param mpm        华为 推送参数
     * @param mpm_ivdemy 华为 推送参数 有token时才传
     */
    public static byte[] submitLogin(String account, String psw, int flag, int type, String info, int mpm, String mpm_ivdemy) {
        // 0xAF is 175 in decimal; the value is passed unchanged to getPhotoContentByte.
        cmd = 0xAF;
        // A fresh builder each time ensures optional fields set on an earlier login, such as info,
        // do not leak into this one.
        requestLogin = ProtoOne.RequestLoginTmp.newBuilder();
        // The password is not sent as typed: the account name and password are joined and hashed,
        // so with account "a" and password "b" the digest of "ab" is sent. Protobuf setters reject
        // null strings, so account must not be null.
        requestLogin.setAccount(account).setPwd(Utils.getMD5(account + psw)).setType(type);

        requestLogin.setMpm(mpm);

        // A flag of 0 is left unset, which leaves the field at its protobuf default of 0, so the
        // message carries the same value with or without this check.
        if (flag != 0)
            requestLogin.setFlag(flag);
        // TextUtils.isEmpty is true for both null and "", so the push identifier and the info
        // string are sent only when they hold text.
        if (!TextUtils.isEmpty(mpm_ivdemy))
            requestLogin.setMpmIdentify(mpm_ivdemy);

        if (!TextUtils.isEmpty(info))
            requestLogin.setInfo(info);

        LogUtil.e("submitLogin=" + account);
        // The request is serialized here and framed with command 175 by getPhotoContentByte.
        return AllRequestPackage.getPhotoContentByte(cmd, requestLogin.build().toByteArray());
    }


    private static ProtoOne.SetAccountRequest.Builder modifyPassword;

    /**
     * 修改账号密码
     */
    public static byte[] submitModifyPassword(String account, int flag, String psw, String newPsw) {
        // Command 5 is shared with getAppModifyPhone and restPsd; all three build the same
        // SetAccountRequest and differ only in which fields they fill.
        cmd = 0x5;
        modifyPassword = ProtoOne.SetAccountRequest.newBuilder();
        // Only the current password is hashed with the account name; newPsw goes into setPwd as
        // given, and the account is sent as both the acting and the target account.
        modifyPassword.setAccount(account).setFlag(flag).setPwd(Utils.getMD5(account + psw)).setSetPwd(newPsw).setSetAccount(account);

        LogUtil.e("submitModifyPassword=" + account);
        return AllRequestPackage.getPhotoContentByte(cmd, modifyPassword.build().toByteArray());
    }

    private static ProtoOne.CheckUpdateRequest.Builder checkAppUpdate;

    /**
     * Asks the server about an app update, with the installed version code.
     */
    public static byte[] checkUpdate() {
        cmd = 0xd;
        checkAppUpdate = ProtoOne.CheckUpdateRequest.newBuilder();
        // Type is fixed at 0 and verid is the app's version code read through AppUtils at call
        // time.
        checkAppUpdate.setType(0).setVerid(AppUtils.getAppVersionCode());
        return AllRequestPackage.getPhotoContentByte(cmd, checkAppUpdate.build().toByteArray());
    }

    private static ProtoOne.GetAccountListRequest.Builder getAccountInfo;

    /**
     * 获取设备信息的第二步
     */
    public static byte[] getDownAccountNext() {
        // Command 11; the familyid string is parsed to a long here, so a family id that is not
        // numeric throws NumberFormatException before any bytes are built.
        cmd = 11;
        // Account and family id both come from the stored login state, so this request needs a
        // completed login first.
        getAccountInfo = ProtoOne.GetAccountListRequest.newBuilder()
                .setAccount(AccountUtils.getAccount())
                .setFamilyid(Long.parseLong(AccountUtils.getFamilyid()));
        LogUtil.e("getDownAccountNext=" + getAccountInfo.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getAccountInfo.build().toByteArray());
    }

    /**
     * 获取第二步的分组内设备信息
     */

    private static ProtoOne.GetDeviceListRequest.Builder getAccountList;

    /**
     * Requests the devices in the given group ids for the current family, with flag fixed at 1.
     */
    public static byte[] getDownLoadCarInfo(List<Long> getGid) {
        cmd = 16;
        // Every gid in the list is appended; an empty list yields a request with no gid entries.
        getAccountList = ProtoOne.GetDeviceListRequest.newBuilder().setFamilyid(Long.parseLong(AccountUtils.getFamilyid())).addAllGid(getGid).setFlag(1);
        LogUtil.e("getDownLoadCarInfo=" + getAccountList.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getAccountList.build().toByteArray());
    }

    /**
     * 获取设备的详细信息
     */
    private static ProtoOne.GetDeviceInfoRequest.Builder getDeviceList;

    /**
     * @return 获取设备的日常数据
     */
    public static byte[] getDeviceList(List<String> imareArr) {
        // Command 17 and the builder field getDeviceList are shared by four methods; each starts
        // from a new builder, so mode and account set by one never carry into another.
        cmd = 17;
        getDeviceList = ProtoOne.GetDeviceInfoRequest.newBuilder();
        getDeviceList.addAllImei(imareArr);
        LogUtil.e("getDeviceList=" + getDeviceList.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getDeviceList.build().toByteArray());
    }

    /**
     * 设备实时数据
     */
    public static byte[] submitCardDataRealTime(List<String> imareArr) {
        // Same command as getDeviceList, but an account is always included.
        cmd = 17;
        getDeviceList = ProtoOne.GetDeviceInfoRequest.newBuilder();
        // Account type 1 sends the logged-in account; any other type sends the first IMEI in the
        // list as the account.
        if (AccountUtils.getAccountType() == 1) {

            getDeviceList.setAccount(AccountUtils.getAccount());
        } else {
            // When the account type is not 1, an empty list throws IndexOutOfBoundsException here.
            getDeviceList.setAccount(imareArr.get(0));
        }
        getDeviceList.addAllImei(imareArr);
        return AllRequestPackage.getPhotoContentByte(cmd, getDeviceList.build().toByteArray());
    }

    /**
     * 获取实时录播数据
     */
    public static byte[] getCallTheRollModeListDataSync(List<String> imareArr) {
        // Same device query with mode set to 3 and no account.
        cmd = 17;
        getDeviceList = ProtoOne.GetDeviceInfoRequest.newBuilder();
        getDeviceList.addAllImei(imareArr);
        // Mode 3 is also used by submitLocationNow, so both produce the same kind of query apart
        // from the account field.
        getDeviceList.setMode(3);
        LogUtil.e("getCallTheRollModeListDataSync=" + getDeviceList.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getDeviceList.build().toByteArray());
    }

    /**
     * @param imei 根据Imei请求定位
     */
    public static byte[] submitLocationNow(String imei) {
        // Single-IMEI variant of the mode-3 query that also carries the logged-in account.
        cmd = 17;
        getDeviceList = ProtoOne.GetDeviceInfoRequest.newBuilder();
        getDeviceList.addImei(imei);
        getDeviceList.setMode(3);
        getDeviceList.setAccount(AccountUtils.getAccount());
        LogUtil.e("submitLocationNow=" + getDeviceList.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getDeviceList.build().toByteArray());
    }

    private static ProtoOne.SetJPushRequest.Builder setJPushSwitch;

    /**
     * @param jpushOnOff 1推送开 0 推送关
     */
    public static byte[] submitJPushSwitch(int jpushOnOff) {
        // Command 162; the jpush value is passed through unchanged and the flag carries the
        // current account type.
        cmd = 162;
        setJPushSwitch = ProtoOne.SetJPushRequest.newBuilder();
        setJPushSwitch.setAccount(AccountUtils.getAccount())
                .setJpush(jpushOnOff)//0关 1开
                .setFlag(AccountUtils.getAccountType());
        LogUtil.e("submitJPushSwitch=" + setJPushSwitch.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setJPushSwitch.build().toByteArray());
    }


    private static ProtoTwo.MoveDeviceRequest.Builder setTransferDevice;

    /**
     * 设备转移
     */
    public static byte[] submitTransferDevice(List<ProtoOne.GroupDevice.Builder> items, long moveGid, String groupName) {
        // Command 42; moves the given devices to group moveGid under the name groupName.
        cmd = 42;
        setTransferDevice = ProtoTwo.MoveDeviceRequest.newBuilder();
        // Each GroupDevice builder is added in list order; protobuf builds each one when it is
        // added, so later changes to the builders do not change this request.
        for (int i = 0; i < items.size(); i++) {
            setTransferDevice.addData(items.get(i));
        }

        // Family id is parsed to a long, and the acting account is the logged-in one.
        setTransferDevice.setFamilyid(Long.parseLong(AccountUtils.getFamilyid()))
                .setMoveGid(moveGid)
                .setGroupName(groupName)
                .setOptAccount(AccountUtils.getAccount());
        LogUtil.e("submitTransferDevice=" + setTransferDevice.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setTransferDevice.build().toByteArray());
    }

    //获取SIM卡详细
    private static ProtoTwo.GetSimInfoRequest.Builder getSimInfo;

    /**
     * @param iccid SIM卡iccid 字符串
     */
    public static byte[] getSimDetailInfo(String iccid) {
        // Command 64; the query carries only the ICCID.
        cmd = 64;
        getSimInfo = ProtoTwo.GetSimInfoRequest.newBuilder();
        getSimInfo.setIccid(iccid);
        LogUtil.e("getSimDetailInfo：" + getSimInfo.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getSimInfo.build().toByteArray());
    }


    private static ProtoOne.DelDeviceRequest.Builder setDeviceDelete;

    /**
     * 设备删除
     * 解绑,逻辑删除
     *
     * @param cardelete 1逻辑删除 0解绑(真删)
     */
    public static byte[] submitDeviceDelete(List<ProtoOne.GroupDevice.Builder> gmi_map, int cardelete) {
        // Command 27; each GroupDevice builder is added in order and cardelete is passed through
        // unchanged.
        cmd = 27;
        setDeviceDelete = ProtoOne.DelDeviceRequest.newBuilder();
        for (int i = 0; i < gmi_map.size(); i++) {
            setDeviceDelete.addData(gmi_map.get(i));
        }
        // Unlike most requests here, the family id is passed as the stored string without parsing
        // to a long.
        setDeviceDelete.setAccount(AccountUtils.getAccount()).setFamilyid(AccountUtils.getFamilyid()).setCardelete(cardelete);
        LogUtil.e("submitDeviceDelete=" + setDeviceDelete.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setDeviceDelete.build().toByteArray());
    }

    private static ProtoOne.SetGroupRequest.Builder setGroupDelete;

    /**
     * 组删除
     */
    public static byte[] submitGroupDelete(int flag, String sub_id, List<String> groupArr) {
        // Command 9; flag, sub_id and the group list are passed through unchanged with the current
        // account and family id.
        cmd = 9;
        setGroupDelete = ProtoOne.SetGroupRequest.newBuilder();
        setGroupDelete.setAccount(AccountUtils.getAccount()).setFamilyid(AccountUtils.getFamilyid())
                .setFlag(flag)
                .setSubId(sub_id)
                .addAllGroupArr(groupArr);
        LogUtil.e("submitGroupDelete=" + setGroupDelete.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setGroupDelete.build().toByteArray());
    }


    private static ProtoOne.AddCarGroupRequest.Builder addGroup;

    /**
     * 添加组别
     */
    public static byte[] submitAddGroup(String name, int flag, long gid) {
        // Command 15; the name and flag are always sent.
        cmd = 15;
        addGroup = ProtoOne.AddCarGroupRequest.newBuilder();
        addGroup.setAccount(AccountUtils.getAccount()).setFlag(flag).setName(name);
        // The group id is sent only when flag is 1 and gid is non-zero; for example flag 0 with
        // gid 5, or flag 1 with gid 0, both leave gid out.
        if (flag == 1 && gid != 0)
            addGroup.setGid(gid);
        LogUtil.e("submitAddGroup=" + addGroup.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, addGroup.build().toByteArray());
    }


    private static ProtoOne.AddDeviceRequest.Builder addDevice;

    /**
     * 添加设备
     */
    public static byte[] submitAddDevice(String imei, long gid) {
        // Command 26; adds one IMEI to group gid under the current account and family.
        cmd = 26;
        addDevice = ProtoOne.AddDeviceRequest.newBuilder();
        // Family id is parsed to a long, so a non-numeric stored value throws
        // NumberFormatException.
        addDevice.setAccount(AccountUtils.getAccount()).setFamilyid(Long.parseLong(AccountUtils.getFamilyid())).addImei(imei).setGid(gid);
        LogUtil.e("submitAddDevice=" + addDevice.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, addDevice.build().toByteArray());
    }

    private static ProtoOne.GetDeviceParamRequest.Builder getDeviceParamInfo;

    /**
     * Command 20 with only the IMEI; getAlarmSetParam builds the same request type with the same
     * code through its own builder field.
     */
    public static byte[] getDeviceParam(String imei) {
        cmd = 20;
        getDeviceParamInfo = ProtoOne.GetDeviceParamRequest.newBuilder();
        getDeviceParamInfo.setImei(imei);
        LogUtil.e("getDeviceParam=" + getDeviceParamInfo.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getDeviceParamInfo.build().toByteArray());
    }

    private static ProtoOne.SetDevParamRequest.Builder setDevParam;
    private static ProtoOne.DevParam.Builder devParam;

    /**
     * 监听电话设参
     * PHONE_MOBILE  号码之间使用"|"分隔
     */
    public static byte[] submitListenMobile(String imeis, String phones) {
        // Command 29 is shared with submitAlarmParamSet; both reuse the devParam and setDevParam
        // fields, each starting from new builders.
        cmd = 29;
        devParam = ProtoOne.DevParam.newBuilder();
        // The phone list string is sent as given, so callers must already have joined numbers with
        // the separator.
        devParam.setPhonebook(phones);
        setDevParam = ProtoOne.SetDevParamRequest.newBuilder();
        setDevParam.setAccount(AccountUtils.getAccount()).setImei(imeis).setDevParam(devParam);
        LogUtil.e("submitListenMobile=" + setDevParam.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setDevParam.build().toByteArray());
    }

    private static ProtoOne.ResetRequest.Builder deviceReset;

    /**
     * 设备重置
     */
    public static byte[] submitDeviceReset(String imeis) {
        // Command 32; a single IMEI is added to the reset list along with the current account.
        cmd = 32;
        deviceReset = ProtoOne.ResetRequest.newBuilder();
        deviceReset.setAccount(AccountUtils.getAccount()).addImei(imeis);
        LogUtil.e("submitDeviceReset=" + deviceReset.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, deviceReset.build().toByteArray());
    }


    private static ProtoTwo.OperateLogRequest.Builder operateLog;

    /**
     * @return 操作记录查询
     */
    public static byte[] getOperatingData(String imeis, String time) {
        // Command 91; only an end time is set, so the query range starts wherever the server
        // decides.
        cmd = 91;
        operateLog = ProtoTwo.OperateLogRequest.newBuilder();
        operateLog.setAccount(AccountUtils.getAccount()).setImei(imeis).setEndTime(time);
        LogUtil.e("getOperatingData= " + operateLog.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, operateLog.build().toByteArray());
    }

    private static ProtoTwo.AlarmInfoRequest.Builder alarmInfoList;

    /**
     * @param imei 为空时不传, 否则是具体的imei
     */
    public static byte[] getAlarmList(String imei, String startTime, String endTime) {
        // Command 58; the account and both time bounds are always sent.
        cmd = 58;
        alarmInfoList = ProtoTwo.AlarmInfoRequest.newBuilder();
        alarmInfoList.setAccount(AccountUtils.getAccount()).setStartTime(startTime).setEndTime(endTime);
        // Without an IMEI (null or empty) the field is left out, so the query covers the account
        // rather than one device.
        if (!TextUtils.isEmpty(imei))
            alarmInfoList.setImei(imei);
        LogUtil.e("getAlarmList= " + alarmInfoList.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, alarmInfoList.build().toByteArray());
    }


    private static ProtoTwo.DelAlarmRequest.Builder alarmDelete;
    private static ProtoTwo.DelAlarmInfo.Builder alarmInfo;

    /**
     * @param idList 告警ID
     * @param times  告警的时间
     */
    public static byte[] submitDeleteAlarm(List<Integer> idList, List<String> times) {
        // Command 59; builds one DelAlarmInfo per alarm id.
        cmd = 59;
        alarmDelete = ProtoTwo.DelAlarmRequest.newBuilder();
        alarmDelete.setAccount(AccountUtils.getAccount());
        // Loops over idList, so times must have at least as many entries or times.get(i) throws.
        for (int i = 0; i < idList.size(); i++) {
            alarmInfo = ProtoTwo.DelAlarmInfo.newBuilder();
            // This local ymd is the same static array that getYMD fills, and its values are copied
            // into the builder on the next line before the next loop pass overwrites them.
            int[] ymd = getYMD(times.get(i));

            // Each entry carries one alarm id plus the year, month and day parsed from the
            // matching time string.
            alarmInfo.addAid(idList.get(i)).setYear(ymd[0]).setMon(ymd[1]).setDay(ymd[2]);
            alarmDelete.addInfo(alarmInfo.build());
        }
        LogUtil.e("submitDeleteAlarm= " + alarmDelete.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, alarmDelete.build().toByteArray());
    }


    private static ProtoOne.GetDeviceParamRequest.Builder deviceParam;

    /**
     * 获得设备参数用来设参 报警设置
     */
    public static byte[] getAlarmSetParam(String selectImei) {
        // Same command 20 request as getDeviceParam, with its own builder field.
        cmd = 20;
        deviceParam = ProtoOne.GetDeviceParamRequest.newBuilder();
        deviceParam.setImei(selectImei);
        LogUtil.e("getAlarmSetParam=" + deviceParam.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, deviceParam.build().toByteArray());
    }

    /**
     * 提交报警参数设置
     */
    public static byte[] submitAlarmParamSet(String imei, AlarmParamBean alarmSetBean) {
        // Command 29 with a DevParam holding only the alarm settings marked as set in the bean.
        cmd = 29;
        devParam = ProtoOne.DevParam.newBuilder();
        // Each setting is copied only when its isXSet flag is true; for example a bean with only
        // isSpeedSet true sends a DevParam that holds just the speed value.
        if (alarmSetBean.isShakeSet()) {
            devParam.setShakevalue(alarmSetBean.getShakeValue());
        }
        if (alarmSetBean.isSpeedSet()) {
            devParam.setSpeedvalue(alarmSetBean.getSpeedValue());
        }
        if (alarmSetBean.isLowPowerSet()) {
            devParam.setLowpower(alarmSetBean.getLowPowerValue());
        }
        if (alarmSetBean.isSoundSet()) {
            devParam.setSoundswitch(alarmSetBean.getSoundValue());
        }
        if (alarmSetBean.isOutalarmSet()) {
            devParam.setOutlaram(alarmSetBean.getOutalarmValue());
        }
        if (alarmSetBean.isIndicatorLightSet()) {
            devParam.setIndicatorlight(alarmSetBean.getIndicatorLightValue());
        }
        // The device parameters are wrapped with the current account and target IMEI, as in
        // submitListenMobile.
        setDevParam = ProtoOne.SetDevParamRequest.newBuilder();
        setDevParam.setAccount(AccountUtils.getAccount()).setImei(imei).setDevParam(devParam);
        LogUtil.e("submitAlarmParamSet=" + setDevParam.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setDevParam.build().toByteArray());
    }

    private static ProtoTwo.RecordDataRequest.Builder dataRecord;

    /**
     * 获取能播放的录播(录像数据列表)
     */
    public static byte[] getDataRecord(String time) {
        // Command 98; the time string is sent as indexname.
        cmd = 98;
        dataRecord = ProtoTwo.RecordDataRequest.newBuilder().setIndexname(time);
        LogUtil.e("getDataRecord=" + dataRecord.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, dataRecord.build().toByteArray());
    }

    private static ProtoTwo.GetVorSwitchRequest.Builder vorSwitch;

    /**
     * 判断是否有录播
     */
    public static byte[] getHasAutoRecord(String selectImei) {
        // Command 44; queries by IMEI only.
        cmd = 44;
        vorSwitch = ProtoTwo.GetVorSwitchRequest.newBuilder();
        vorSwitch.setImei(selectImei);
        LogUtil.e("getHasAutoRecord=" + vorSwitch.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, vorSwitch.build().toByteArray());
    }

    private static ProtoOne.GetLocModeRequest.Builder getLocMode;

    /**
     * 获取设备定位模式
     */
    public static byte[] getDeviceMode(String imei) {
        // Command 34; queries the location mode by IMEI only.
        cmd = 34;
        getLocMode = ProtoOne.GetLocModeRequest.newBuilder();
        getLocMode.setImei(imei);
        LogUtil.e("getDeviceMode=" + getLocMode.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getLocMode.build().toByteArray());
    }

    private static ProtoOne.RecordIsOpenRequest.Builder recordIsOpen;

    /**
     * 判断是否有录播功能
     */
    public static byte[] getRecordIsOpen(String imei) {
        // Command 36; queries by IMEI only.
        cmd = 36;
        recordIsOpen = ProtoOne.RecordIsOpenRequest.newBuilder();
        recordIsOpen.setImei(imei);
        LogUtil.e("getRecordIsOpen=" + recordIsOpen.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, recordIsOpen.build().toByteArray());
    }


    private static ProtoTwo.DelRecordRequest.Builder deleteRecord;

    public static byte[] submitDeleteRecord(String selectImei, List<String> listTmp) {
        // Command 101; the IMEI is always set.
        cmd = 101;
        deleteRecord = ProtoTwo.DelRecordRequest.newBuilder();
        deleteRecord.setImei(selectImei);
        // A non-empty list is appended whole; an empty list adds no index entries.
        if (listTmp.size() > 0)
            deleteRecord.addAllIndex(listTmp);
        LogUtil.e("submitDeleteRecord=" + deleteRecord.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, deleteRecord.build().toByteArray());
    }


    private static ProtoOne.VorSwitchRequest.Builder setVorSwitch;

    /**
     * 录播开关
     */
    public static byte[] submitAutoRecordSwitch(String imei, int on_off) {
        // Command 35; on_off is passed through unchanged as the switch value.
        cmd = 35;
        setVorSwitch = ProtoOne.VorSwitchRequest.newBuilder();
        setVorSwitch.setAccount(AccountUtils.getAccount()).setImei(imei).setSwitch(on_off);
        LogUtil.e("submitAutoRecordSwitch=" + setVorSwitch.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setVorSwitch.build().toByteArray());
    }

    /*
      查询录像节点
      starttime 为空时不传
      flag 仅为1时传
     */
    private static ProtoTwo.GetRecordNodeRequest.Builder recordNode;

    public static byte[] getRecordNode(String selectImei, String startTime, String endTime, int chosed) {
        // Command 100; IMEI and end time are always set.
        cmd = 100;
        recordNode = ProtoTwo.GetRecordNodeRequest.newBuilder().setImei(selectImei).setEndtime(endTime);
        // The start time is sent only when it holds text.
        if (!TextUtils.isEmpty(startTime))
            recordNode.setStarttime(startTime);
        // The flag is sent only when chosed is 1; any other value, such as 0 or 2, leaves it out.
        if (chosed == 1) {
            recordNode.setFlag(chosed);
        }
        LogUtil.e("getRecordNode=" + recordNode.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, recordNode.build().toByteArray());
    }

    private static ProtoTwo.StartRecordRequest.Builder startRecord;

    /**
     * 通知设备立即开始录像
     *
     * @param time 录像秒数
     */
    public static byte[] setStartRecord(int time, String selectImei) {
        // Command 96; the duration in seconds, the account and the IMEI are sent together.
        cmd = 96;
        startRecord = ProtoTwo.StartRecordRequest.newBuilder().setAccount(AccountUtils.getAccount()).setTimeSecond(time).setImei(selectImei);
        LogUtil.e("setStartRecord=" + startRecord.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, startRecord.build().toByteArray());
    }

    private static ProtoTwo.ScheduleRecordRequest.Builder scheduleRecord;

    /**
     * 获取实时录像码流
     */
    public static byte[] getScheduleRecord(String session, String selectImei) {
        // Command 97; the session string is sent as indexname together with the IMEI.
        cmd = 97;
        scheduleRecord = ProtoTwo.ScheduleRecordRequest.newBuilder().setIndexname(session).setImei(selectImei);
        LogUtil.e("getScheduleRecord=" + scheduleRecord.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, scheduleRecord.build().toByteArray());
    }


    //查询轨迹相关

    private static ProtoTwo.QueryIsTrackRequest.Builder requestTrackState;

    public static byte[] requestTerminalTrackState(String imei) {
        // Command 48; queries by IMEI only.
        cmd = 48;
        requestTrackState = ProtoTwo.QueryIsTrackRequest.newBuilder();
        requestTrackState.setImei(imei);
        LogUtil.e("requestTerminalTrackState=" + requestTrackState.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, requestTrackState.build().toByteArray());
    }

    private static ProtoTwo.TrackQueryRequest.Builder trackQueryRequest;

    /**
     * 轨迹查询
     */
    public static byte[] getTrackQuery(String imei, String startTime, String endTimei) {
        // Command 49; IMEI and both time bounds are passed through unchanged.
        cmd = 49;
        trackQueryRequest = ProtoTwo.TrackQueryRequest.newBuilder();
        trackQueryRequest.setImei(imei).setStartTime(startTime).setEndTime(endTimei);
        LogUtil.e("getTrackQuery=" + trackQueryRequest.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, trackQueryRequest.build().toByteArray());
    }


    //实时定位模式设置

    private static ProtoTwo.GetRtlsModeRequest.Builder realTimeMode;

    /**
     * 请求实时定位模式
     */
    public static byte[] getRealTimeLocationMode(String imei) {
        // Command 43; reads the real-time mode by IMEI.
        cmd = 43;
        realTimeMode = ProtoTwo.GetRtlsModeRequest.newBuilder();
        realTimeMode.setImei(imei);
        LogUtil.e("getRealTimeLocationMode=" + realTimeMode.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, realTimeMode.build().toByteArray());
    }

    private static ProtoTwo.SetRtlsModeRequest.Builder setRealTimeModeSet;

    /**
     * 实时定位模式设置
     */
    public static byte[] submitRealTimeLocation(String imei, int mode, int time) {
        // Command 41; mode and time are passed through unchanged.
        cmd = 41;
        setRealTimeModeSet = ProtoTwo.SetRtlsModeRequest.newBuilder();
        // The time argument fills the value field.
        setRealTimeModeSet.setImei(imei).setMode(mode).setValue(time);
        LogUtil.e("submitRealTimeLocation=" + setRealTimeModeSet.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setRealTimeModeSet.build().toByteArray());
    }

    private static ProtoOne.SetLocModeRequest.Builder setLocationMode;

    /**
     * 定位模式设置, 模式6时传定时, 模式7时传数值
     */
    public static byte[] setLocationMode(String imeiStr, int timerFlagInt, String timerStr, int load_bar_level) {
        // Command 33; IMEI, account and mode are always sent.
        cmd = 33;
        setLocationMode = ProtoOne.SetLocModeRequest.newBuilder();
        setLocationMode.setImei(imeiStr).setAccount(AccountUtils.getAccount()).setMode(timerFlagInt);

        // The timer string is sent only in mode 6.
        if (timerFlagInt == 6) {
            setLocationMode.setTimer(timerStr);
        }
        // The level is sent only in mode 7; for any other mode neither timer nor value is
        // included.
        if (timerFlagInt == 7)
            setLocationMode.setValue(load_bar_level);

        LogUtil.e("setLocationMode= " + setLocationMode.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setLocationMode.build().toByteArray());
    }

    private static ProtoOne.GetTimerSwitchRequest.Builder requestOnTimeShut;

    public static byte[] requestOnTimeShut(String imei) {
        // Command 31; queries the timer switch settings by IMEI only.
        cmd = 31;
        requestOnTimeShut = ProtoOne.GetTimerSwitchRequest.newBuilder();
        requestOnTimeShut.setImei(imei);
        LogUtil.e("requestOnTimeShut=" + requestOnTimeShut.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, requestOnTimeShut.build().toByteArray());
    }

    private static ProtoTwo.RemoteSwitchRequest.Builder setRemoteSwitch;

    /**
     * 远程开锁控制
     */
    public static byte[] submitRemoteSwitch(String imei, String pwd, int cmd1) {
        // Command 66; the method's cmd1 argument is a separate value from the static command code
        // and fills the state field.
        cmd = 66;
        setRemoteSwitch = ProtoTwo.RemoteSwitchRequest.newBuilder();
        // The pwd argument is sent in the cno field.
        setRemoteSwitch.setImei(imei)
                .setAccount(AccountUtils.getAccount())
                .setCno(pwd)
                .setState(cmd1);
        LogUtil.e("submitRemoteSwitch=" + setRemoteSwitch.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setRemoteSwitch.build().toByteArray());

    }


    private static ProtoOne.SetTimerSwitchRequest.Builder setTimeSwitch;

    /**
     * 设置定时开关机
     */
    public static byte[] submitOpenTimeSwitch(String imei, List<ProtoOne.TimerInfo> timerInfoList, int mode, List<Integer> days, int cmd1, boolean isOpenTimeSwitch) {
        // Command 30; IMEI, account, days and flag are always included.
        cmd = 30;
        setTimeSwitch = ProtoOne.SetTimerSwitchRequest.newBuilder();
        // Days are appended even when isOpenTimeSwitch is false, so the list must not be null.
        setTimeSwitch.setImei(imei)//String	Y	设备imei
                .setAccount(AccountUtils.getAccount())//String	Y	帐号
                .addAllDays(days)//未选择设置设备时 days必须赋值Repeated int32	N	0-6 0：周日。以此类推。
                .setFlag(cmd1);//int	Y	0：开机时间；1：关机时间
        // Timer entries and mode are sent only when isOpenTimeSwitch is true; otherwise
        // timerInfoList and mode are ignored.
        if (isOpenTimeSwitch) {
            setTimeSwitch.addAllTimer(timerInfoList).setMode(mode);//TimerInfo	N	start：时分，end：时分mode：1：24小时循环；2：1个时间
        }
        LogUtil.e("submitOpenTimeSwitch=" + setTimeSwitch.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setTimeSwitch.build().toByteArray());
    }

    private static ProtoOne.GetDeviceDetailRequest.Builder devInfo;

    public static byte[] getDeviceInfo(String imei) {
        cmd = 18;
        devInfo = ProtoOne.GetDeviceDetailRequest.newBuilder();
        devInfo.setImei(imei);
        LogUtil.e("getDeviceInfo=" + devInfo.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, devInfo.build().toByteArray());

    }


    private static ProtoOne.SetDeviceRequest.Builder devInfoModify;
    private static ProtoOne.CarInfo.Builder carInfo;

    /**
     * @param contact 联系人
     * @param mobile  联系号码
     * @return 设备名称修改
     */
    public static byte[] submitModifyDeviceInfo(String imei, String name, String contact, String mobile, boolean isNameEdit,
                                                boolean isContactEdit, boolean isMobileEdit) {

        // Command 28; only the fields whose edit flag is true are placed in the CarInfo.
        cmd = 28;
        devInfoModify = ProtoOne.SetDeviceRequest.newBuilder();

        // A new CarInfo builder each call keeps fields edited in an earlier call out of this
        // request.
        carInfo = ProtoOne.CarInfo.newBuilder();
        // The name goes into the number field, the contact into username, and the mobile into
        // userphonebak.
        if (isNameEdit)
            carInfo.setNumber(name);

        if (isContactEdit)
            carInfo.setUsername(contact);

        if (isMobileEdit)
            carInfo.setUserphonebak(mobile);

        // With all three flags false, an empty CarInfo is still attached.
        devInfoModify.setAccount(AccountUtils.getAccount()).setImei(imei).setInfo(carInfo);
        LogUtil.e("submitModifyDeviceInfo=" + devInfoModify.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, devInfoModify.build().toByteArray());

    }


    private static ProtoOne.SetDevCmdRequest.Builder setDevCmd;

    /**
     * @return 重启指令  str=0
     * 关机指令 str =1
     * 获取SOS指令 5
     */
    public static byte[] submitRestart(String imei, int str) {
        // Command 38; str is passed through unchanged as the command type.
        cmd = 38;
        setDevCmd = ProtoOne.SetDevCmdRequest.newBuilder();
        // The IMEI is added as a one-element list and the acting account is the logged-in one.
        setDevCmd.addImei(imei).setOptAccount(AccountUtils.getAccount()).setType(str);
        LogUtil.e("submitRestart=" + setDevCmd.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setDevCmd.build().toByteArray());

    }

    private static ProtoOne.SetRelayPwdRequest.Builder setRelayPwd;

    public static byte[] setRelayPassword(String newPassword) {
        // Command 39; sends the account, the stored account password and the new relay password.
        cmd = 39;
        setRelayPwd = ProtoOne.SetRelayPwdRequest.newBuilder();
        // The account password comes from AccountUtils as stored and is not hashed here, unlike
        // the MD5 used in submitLogin.
        setRelayPwd.setAccount(AccountUtils.getAccount())
                .setPwd(AccountUtils.getPassword())
                .setRelayPwd(newPassword);
        // Only the account name is logged, so neither password reaches the log.
        LogUtil.e("setRelayPassword=" + AccountUtils.getAccount());
        return AllRequestPackage.getPhotoContentByte(cmd, setRelayPwd.build().toByteArray());

    }

    private static ProtoTwo.RelaySwitchRequest.Builder setRelaySwitch;

    public static byte[] setRelaySwitch(String imei, String oldPwd, int RelayOnOff) {
        // Command 40; carries the account, the stored password, the IMEI, the relay password and
        // the switch value.
        cmd = 40;
        setRelaySwitch = ProtoTwo.RelaySwitchRequest.newBuilder();
        // oldPwd goes into the relayPwd field and RelayOnOff into switch.
        setRelaySwitch.setAccount(AccountUtils.getAccount())
                .setPwd(AccountUtils.getPassword())
                .setImei(imei)
                .setRelayPwd(oldPwd)
                .setSwitch(RelayOnOff);
        // The log line names only the IMEI and the switch value, so neither password is written.
        LogUtil.e("setRelaySwitch=" + imei + " switch=" + RelayOnOff);
        return AllRequestPackage.getPhotoContentByte(cmd, setRelaySwitch.build().toByteArray());

    }

    private static ProtoOne.TrackingRequest.Builder tempTracking;


    /**
     * 设置实时跟踪
     */
    public static byte[] SetTempTracking(String imei, int time) {
        // Command 19; the interval is fixed at 5 and only the effective time comes from the
        // caller.
        cmd = 19;
        tempTracking = ProtoOne.TrackingRequest.newBuilder();
        // Unlike SetTempTrackingTwo, this version also sends the logged-in account.
        tempTracking.setImei(imei).setIntervalTime(5).setEffectiveTime(time).setAccount(AccountUtils.getAccount());
        LogUtil.e("SetTempTracking=" + tempTracking.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, tempTracking.build().toByteArray());

    }

    /**
     * 不需要传入account
     */
    public static byte[] SetTempTrackingTwo(String imei, int time) {
        // Same command and fixed interval as SetTempTracking, but with no account field.
        cmd = 19;
        tempTracking = ProtoOne.TrackingRequest.newBuilder();
        // Leaving out setAccount is the only difference between the two tracking requests.
        tempTracking.setImei(imei).setIntervalTime(5).setEffectiveTime(time);
        LogUtil.e("SetTempTrackingTwo=" + tempTracking.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, tempTracking.build().toByteArray());

    }

   //电子围栏相关

    private static ProtoTwo.GetFenceRequest.Builder getFenceData;


    public static byte[] getFenceInfo(String imei) {
        // Command 82; reads the fences of one device by IMEI.
        cmd = 82;
        getFenceData = ProtoTwo.GetFenceRequest.newBuilder();
        getFenceData.setImei(imei);
        LogUtil.e("getFenceInfo=" + getFenceData.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getFenceData.build().toByteArray());

    }

    private static ProtoTwo.DelFenceRequest.Builder deleteFence;

    public static byte[] deleteFence(String imei, List<Long> fidList) {
        cmd = 83;
        deleteFence = ProtoTwo.DelFenceRequest.newBuilder();
        // Command 83; every fence id in fidList is appended, and an empty list sends none.
        deleteFence.setAccount(AccountUtils.getAccount()).setImei(imei).addAllFidId(fidList);
        LogUtil.e("deleteFence=" + deleteFence.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, deleteFence.build().toByteArray());

    }

    private static ProtoTwo.AddFenceRequest.Builder addFence;


    public static byte[] getAddFence(String imei, String nameFence, int typestate, int fencetype, String fenceLoc) {
        // Command 80; a new fence carries no fid, while updataFence sends one.
        cmd = 80;
        addFence = ProtoTwo.AddFenceRequest.newBuilder();
        // fencetype fills the switch field while typestate fills type; fenceLoc is sent as given.
        addFence.setAccount(AccountUtils.getAccount()).setImei(imei)
                .setName(nameFence)
                .setType(typestate)
                .setFence(fenceLoc)
                .setSwitch(fencetype);
        LogUtil.e("getAddFence=" + addFence.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, addFence.build().toByteArray());

    }


    private static ProtoTwo.SetFenceRequest.Builder setFence;

    public static byte[] updataFence(String imei, String nameFence, long fidId, int typestate, int fencetype, String fenceLoc) {
        // Command 81; same fields as getAddFence plus the fid of the fence being changed.
        cmd = 81;
        setFence = ProtoTwo.SetFenceRequest.newBuilder();
        // The field mapping matches getAddFence, so fencetype again fills switch.
        setFence.setAccount(AccountUtils.getAccount()).setImei(imei)
                .setFid(fidId)
                .setName(nameFence)
                .setType(typestate)
                .setFence(fenceLoc)
                .setSwitch(fencetype);
        LogUtil.e("updataFence=" + setFence.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, setFence.build().toByteArray());

    }

    private static ProtoTwo.CancelHWPushRequest.Builder finishHuaweiPush;

    /**
     * 注销华为推送 token
     */
    public static byte[] submitRemoveHuaweiToken(String mpm_identify) {
        // Command 163; sends the current account, the given push identifier and the account type
        // as flag.
        cmd = 163;
        finishHuaweiPush = ProtoTwo.CancelHWPushRequest.newBuilder();
        finishHuaweiPush.setAccount(AccountUtils.getAccount());
        // The identifier is not checked here, so a null value makes the protobuf setter throw
        // NullPointerException.
        finishHuaweiPush.setMpmIdentify(mpm_identify).setFlag(AccountUtils.getAccountType());
        LogUtil.e("removeHuaweiToken=" + finishHuaweiPush.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, finishHuaweiPush.build().toByteArray());
    }

    private static ProtoTwo.RequestPhoneCode.Builder getPhoneCode;

    public static byte[] getPhoneArea() {
        // Command 47; the request carries only a session id.
        cmd = 47;
        getPhoneCode = ProtoTwo.RequestPhoneCode.newBuilder();
        // The session id is always 0, written as a long literal.
        getPhoneCode.setSessionId(0l);
        LogUtil.e("getPhoneArea=" + getPhoneCode.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getPhoneCode.build().toByteArray());

    }

    private static ProtoTwo.SendSMSRequest.Builder sendPhoneCode;

    /**
     * @param zone  +86 +07
     * @return 下发验证码
     */
    public static byte[] sendPhoneCode(String phone, String zone) {
        // Command 78; phone and zone are passed through unchanged.
        cmd = 78;
        sendPhoneCode = ProtoTwo.SendSMSRequest.newBuilder();
        sendPhoneCode.setPhone(phone).setZone(zone);
        LogUtil.e("getPhoneArea=" + sendPhoneCode.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, sendPhoneCode.build().toByteArray());

    }

    private static ProtoOne.VerifySMSRequest.Builder verifySMS;

    /**
     * @return 验证码校验
     */
    public static byte[] verifySMSCode(String phone, String zone, String code) {
        // Command 46; phone, zone and the typed code are sent for checking.
        cmd = 46;
        verifySMS = ProtoOne.VerifySMSRequest.newBuilder();
        verifySMS.setPhone(phone).setZone(zone).setCode(code);
        LogUtil.e("getPhoneArea=" + verifySMS.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, verifySMS.build().toByteArray());

    }

    public static byte[] getAppModifyPhone(int flag, String phone, String account, String psw) {
        // Command 5 again, filling setPhone instead of setPwd; the current password is hashed with
        // the account as in submitModifyPassword.
        cmd = 0x5;
        modifyPassword = ProtoOne.SetAccountRequest.newBuilder();
        // Account is sent as both the acting and the target account, as in the other command-5
        // requests.
        modifyPassword.setAccount(account).setFlag(flag).setPwd(Utils.getMD5(account+psw))
                .setSetAccount(account).setSetPhone(phone);

        LogUtil.e("submitModifyPassword=" + account);
        return AllRequestPackage.getPhotoContentByte(cmd, modifyPassword.build().toByteArray());
    }

    private static ProtoTwo.RequestUnbindAccountPhone.Builder unbindAccountPhone;

    /**
     * 解绑当前账号的手机号
     */
    public static byte[] submitUnBindPhone() {
        // 0xF5 is 245; sends the current account and account type.
        cmd = 0xF5;
        unbindAccountPhone = ProtoTwo.RequestUnbindAccountPhone.newBuilder();
        // The flag is the account type from AccountUtils, not a caller argument.
        unbindAccountPhone.setAccount(AccountUtils.getAccount()).setFlag(AccountUtils.getAccountType());
        LogUtil.e("submitUnBindPhone=" + unbindAccountPhone.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, unbindAccountPhone.build().toByteArray());

    }

    private static ProtoOne.RegisterAccountRequest.Builder registerAccount;

    public static byte[] submitRegister(String account, String password, String phoneNumber, String phoneCodeId, String email) {
        // Command 1; account, password, phone and zone are always set.
        cmd = 0x1;
        registerAccount = ProtoOne.RegisterAccountRequest.newBuilder();
        registerAccount.setAccount(account);
        registerAccount.setPwd(password);
        registerAccount.setPhone(phoneNumber);
        registerAccount.setZone(phoneCodeId);
        // isverify is fixed at 1 for every registration.
        registerAccount.setIsverify(1);
        // Email is sent only when it holds text.
        if (!TextUtils.isEmpty(email))
            registerAccount.setEmail(email);
        LogUtil.e("submitRegister=" + account);
        return AllRequestPackage.getPhotoContentByte(cmd, registerAccount.build().toByteArray());
    }

    /**
     * @param flag    1 是手机 3是邮箱
     * @param phone   phoneNumber 或者email
     * @param account 帐号名字
     * @return 下发修改密码 短信或者邮箱
     */
    public static byte[] restPsd(int flag, String phone, String account, String newPsd) {
        // Command 5 again, but this variant does not hash a current password and sends newPsd as
        // given.
        cmd = 0x5;
        modifyPassword = ProtoOne.SetAccountRequest.newBuilder();
        // The phone argument may hold a phone number or an email, and it goes into the same
        // setPhone field either way.
        modifyPassword.setAccount(account).setFlag(flag).setPwd("")
                .setSetAccount(account).setSetPhone(phone).setSetPwd(newPsd);
        LogUtil.e("submitModifyPassword=" + account);
        return AllRequestPackage.getPhotoContentByte(cmd, modifyPassword.build().toByteArray());
    }

    private static ProtoTwo.FindPwdToPhoneRequest.Builder findPasswordPhone;

    /**
     * 手机找回密码的重置
     */
    public static byte[] submitModifyPasswordForPhone(String phone, String newPassword) {
        // 0xAE is 174; phone and new password are sent as given, without hashing.
        cmd = 0xAE;
        findPasswordPhone = ProtoTwo.FindPwdToPhoneRequest.newBuilder();
        findPasswordPhone.setPhone(phone).setPwd(newPassword);
        LogUtil.e("submitModifyPassword=" + phone);
        return AllRequestPackage.getPhotoContentByte(cmd, findPasswordPhone.build().toByteArray());
    }

    /**
     * 获取SIM卡套餐信息
     */

    private static ProtoTwo.RequestPackagesQuery.Builder getSimRecharge;

    /**
     * @param imei SIM卡iccid 字符串
     */
    public static byte[] getSimPackageType(String imei) {
        // Command 67; despite the parameter name imei, the value is sent as the ICCID.
        cmd = 67;
        getSimRecharge = ProtoTwo.RequestPackagesQuery.newBuilder();
        // The log label reads "getSimDetailInfo", the same text used by command 64, so the two
        // cannot be told apart in the log by that label.
        getSimRecharge.setIccid(imei);
        LogUtil.e("getSimDetailInfo：" + getSimRecharge.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, getSimRecharge.build().toByteArray());
    }

    private static ProtoTwo.LogoutRequest.Builder deleteAccount;

    /**
     * 注销当前账号
     */
    public static byte[] submitDeleteAccount() {
        // 0xAD is 173; the request is a LogoutRequest carrying only the current account.
        cmd = 0xAD;
        deleteAccount = ProtoTwo.LogoutRequest.newBuilder();
        deleteAccount.setAccount(AccountUtils.getAccount());
        LogUtil.e("submitDeleteAccount=" + deleteAccount.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, deleteAccount.build().toByteArray());
    }


    private static ProtoOne.DelAccountRequest.Builder deleteAccountOther;

    /**
     * 删除当前账号
     */
    public static byte[] submitDeleteAccountOther() {
        // Command 4; the logged-in account acts on itself.
        cmd = 0x4;
        deleteAccountOther = ProtoOne.DelAccountRequest.newBuilder();
        deleteAccountOther.setAccount(AccountUtils.getAccount());
        // The same account fills both the acting and the target field, so only the current account
        // can be targeted here.
        deleteAccountOther.setDelAccount(AccountUtils.getAccount());

        LogUtil.e("submitDeleteAccount=" + deleteAccountOther.build().toString());
        return AllRequestPackage.getPhotoContentByte(cmd, deleteAccountOther.build().toByteArray());
    }

}
