// Stand-in for the platform server: its state (seeded from stubs/server/seed.json) and its answer to
// every command the app sends over TCP and to the HTTP services the app calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import obnelin.neu.zoobiionline.proto.ProtoOne;
import obnelin.neu.zoobiionline.proto.ProtoTwo;

/**
 * All state lives here and every answer is made under this object's lock. Times are texts
 * "yyyy-MM-dd HH:mm:ss" in the JVM's time zone, read the same way from the requests.
 */
class Platform {

    private static final long MINUTE = 60_000L;

    private static final Map<Integer, Parser<? extends Message>> REQUESTS = new HashMap<>();

    static {
        REQUESTS.put(0x01, ProtoOne.RegisterAccountRequest.parser());
        REQUESTS.put(0x04, ProtoOne.DelAccountRequest.parser());
        REQUESTS.put(0x05, ProtoOne.SetAccountRequest.parser());
        REQUESTS.put(0x09, ProtoOne.SetGroupRequest.parser());
        REQUESTS.put(0x0B, ProtoOne.GetAccountListRequest.parser());
        REQUESTS.put(0x0D, ProtoOne.CheckUpdateRequest.parser());
        REQUESTS.put(0x0F, ProtoOne.AddCarGroupRequest.parser());
        REQUESTS.put(0x10, ProtoOne.GetDeviceListRequest.parser());
        REQUESTS.put(0x11, ProtoOne.GetDeviceInfoRequest.parser());
        REQUESTS.put(0x12, ProtoOne.GetDeviceDetailRequest.parser());
        REQUESTS.put(0x13, ProtoOne.TrackingRequest.parser());
        REQUESTS.put(0x14, ProtoOne.GetDeviceParamRequest.parser());
        REQUESTS.put(0x1A, ProtoOne.AddDeviceRequest.parser());
        REQUESTS.put(0x1B, ProtoOne.DelDeviceRequest.parser());
        REQUESTS.put(0x1C, ProtoOne.SetDeviceRequest.parser());
        REQUESTS.put(0x1D, ProtoOne.SetDevParamRequest.parser());
        REQUESTS.put(0x1E, ProtoOne.SetTimerSwitchRequest.parser());
        REQUESTS.put(0x1F, ProtoOne.GetTimerSwitchRequest.parser());
        REQUESTS.put(0x20, ProtoOne.ResetRequest.parser());
        REQUESTS.put(0x21, ProtoOne.SetLocModeRequest.parser());
        REQUESTS.put(0x22, ProtoOne.GetLocModeRequest.parser());
        REQUESTS.put(0x23, ProtoOne.VorSwitchRequest.parser());
        REQUESTS.put(0x24, ProtoOne.RecordIsOpenRequest.parser());
        REQUESTS.put(0x26, ProtoOne.SetDevCmdRequest.parser());
        REQUESTS.put(0x27, ProtoOne.SetRelayPwdRequest.parser());
        REQUESTS.put(0x28, ProtoTwo.RelaySwitchRequest.parser());
        REQUESTS.put(0x29, ProtoTwo.SetRtlsModeRequest.parser());
        REQUESTS.put(0x2A, ProtoTwo.MoveDeviceRequest.parser());
        REQUESTS.put(0x2B, ProtoTwo.GetRtlsModeRequest.parser());
        REQUESTS.put(0x2C, ProtoTwo.GetVorSwitchRequest.parser());
        REQUESTS.put(0x2E, ProtoOne.VerifySMSRequest.parser());
        REQUESTS.put(0x2F, ProtoTwo.RequestPhoneCode.parser());
        REQUESTS.put(0x30, ProtoTwo.QueryIsTrackRequest.parser());
        REQUESTS.put(0x31, ProtoTwo.TrackQueryRequest.parser());
        REQUESTS.put(0x3A, ProtoTwo.AlarmInfoRequest.parser());
        REQUESTS.put(0x3B, ProtoTwo.DelAlarmRequest.parser());
        REQUESTS.put(0x40, ProtoTwo.GetSimInfoRequest.parser());
        REQUESTS.put(0x42, ProtoTwo.RemoteSwitchRequest.parser());
        REQUESTS.put(0x43, ProtoTwo.RequestPackagesQuery.parser());
        REQUESTS.put(0x4E, ProtoTwo.SendSMSRequest.parser());
        REQUESTS.put(0x50, ProtoTwo.AddFenceRequest.parser());
        REQUESTS.put(0x51, ProtoTwo.SetFenceRequest.parser());
        REQUESTS.put(0x52, ProtoTwo.GetFenceRequest.parser());
        REQUESTS.put(0x53, ProtoTwo.DelFenceRequest.parser());
        REQUESTS.put(0x5B, ProtoTwo.OperateLogRequest.parser());
        REQUESTS.put(0x60, ProtoTwo.StartRecordRequest.parser());
        REQUESTS.put(0x61, ProtoTwo.ScheduleRecordRequest.parser());
        REQUESTS.put(0x62, ProtoTwo.RecordDataRequest.parser());
        REQUESTS.put(0x64, ProtoTwo.GetRecordNodeRequest.parser());
        REQUESTS.put(0x65, ProtoTwo.DelRecordRequest.parser());
        REQUESTS.put(0xA2, ProtoOne.SetJPushRequest.parser());
        REQUESTS.put(0xA3, ProtoTwo.CancelHWPushRequest.parser());
        REQUESTS.put(0xAD, ProtoTwo.LogoutRequest.parser());
        REQUESTS.put(0xAE, ProtoTwo.FindPwdToPhoneRequest.parser());
        REQUESTS.put(0xAF, ProtoOne.RequestLoginTmp.parser());
        REQUESTS.put(0xF5, ProtoTwo.RequestUnbindAccountPhone.parser());
    }

    private final Seed d;
    private final Random random = new Random();
    /** Last SMS code per "zone phone": code, time sent, sends today. */
    private final Map<String, long[]> sms = new HashMap<>();
    /** Short recordings in progress, by index name: start time, seconds, done. */
    private final Map<String, long[]> recordings = new HashMap<>();
    private final Map<String, String> relayPwds = new HashMap<>();
    /** Devices under temporary tracking (cmd 19): IMEI and the time the tracking ends. */
    private final Map<String, Long> tracked = new HashMap<>();
    private long nextId = 30001;
    private int orders;

    private Platform(Seed seed) {
        d = seed;
        long now = System.currentTimeMillis();
        for (Seed.Account a : d.accounts) {
            relayPwds.put(a.account.toLowerCase(Locale.ROOT), a.relayPwd);
        }
        for (Seed.Device dev : d.devices) {
            dev.locTime = now - dev.locAgo * MINUTE;
            dev.comTime = now - dev.comAgo * MINUTE;
            for (Seed.TrackPoint p : dev.track) p.time = now - p.ago * MINUTE;
            for (Seed.Alarm a : dev.alarms) a.time = now - a.ago * MINUTE;
            for (Seed.Record r : dev.records) r.time = now - r.ago * MINUTE;
            for (Seed.Log l : dev.logs) l.time = now - l.ago * MINUTE;
        }
    }

    static Platform load(String path) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Platform(new Gson().fromJson(in, Seed.class));
        }
    }

    // ------------------------------------------------------------------ TCP

    /** The reply body for one request frame. */
    synchronized byte[] answer(int cmd, byte[] body) {
        Parser<? extends Message> parser = REQUESTS.get(cmd);
        if (parser == null) {
            log(String.format("cmd 0x%02X (%d): unknown", cmd, cmd));
            return resp(407);
        }
        Message m;
        try {
            m = parser.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            log(String.format("cmd 0x%02X (%d): bad body: %s", cmd, cmd, e.getMessage()));
            return resp(420);
        }
        log(String.format("cmd 0x%02X (%d) %s%s", cmd, cmd, m.getDescriptorForType().getName(), who(m)));
        switch (cmd) {
            case 0x01: return register((ProtoOne.RegisterAccountRequest) m);
            case 0x04: return deleteAccount((ProtoOne.DelAccountRequest) m);
            case 0x05: return setAccount((ProtoOne.SetAccountRequest) m);
            case 0x09: return deleteGroups((ProtoOne.SetGroupRequest) m);
            case 0x0B: return accountList((ProtoOne.GetAccountListRequest) m);
            case 0x0F: return addGroup((ProtoOne.AddCarGroupRequest) m);
            case 0x10: return deviceList((ProtoOne.GetDeviceListRequest) m);
            case 0x11: return deviceInfo((ProtoOne.GetDeviceInfoRequest) m);
            case 0x12: return deviceDetail((ProtoOne.GetDeviceDetailRequest) m);
            case 0x13: return tracking((ProtoOne.TrackingRequest) m);
            case 0x14: return deviceParam((ProtoOne.GetDeviceParamRequest) m);
            case 0x1A: return addDevice((ProtoOne.AddDeviceRequest) m);
            case 0x1B: return deleteDevices((ProtoOne.DelDeviceRequest) m);
            case 0x1C: return setDevice((ProtoOne.SetDeviceRequest) m);
            case 0x1D: return setDeviceParam((ProtoOne.SetDevParamRequest) m);
            case 0x1E: return setTimerSwitch((ProtoOne.SetTimerSwitchRequest) m);
            case 0x1F: return timerSwitch((ProtoOne.GetTimerSwitchRequest) m);
            case 0x20: return reset((ProtoOne.ResetRequest) m);
            case 0x21: return setLocMode((ProtoOne.SetLocModeRequest) m);
            case 0x22: return locMode((ProtoOne.GetLocModeRequest) m);
            case 0x23: return setVorSwitch((ProtoOne.VorSwitchRequest) m);
            case 0x24: return recordIsOpen((ProtoOne.RecordIsOpenRequest) m);
            case 0x26: return deviceCommand((ProtoOne.SetDevCmdRequest) m);
            case 0x27: return setRelayPwd((ProtoOne.SetRelayPwdRequest) m);
            case 0x28: return relaySwitch((ProtoTwo.RelaySwitchRequest) m);
            case 0x29: return setRtlsMode((ProtoTwo.SetRtlsModeRequest) m);
            case 0x2A: return moveDevices((ProtoTwo.MoveDeviceRequest) m);
            case 0x2B: return rtlsMode((ProtoTwo.GetRtlsModeRequest) m);
            case 0x2C: return vorSwitch((ProtoTwo.GetVorSwitchRequest) m);
            case 0x2E: return verifySms((ProtoOne.VerifySMSRequest) m);
            case 0x2F: return phoneCodes();
            case 0x30: return trackDays((ProtoTwo.QueryIsTrackRequest) m);
            case 0x31: return track((ProtoTwo.TrackQueryRequest) m);
            case 0x3A: return alarms((ProtoTwo.AlarmInfoRequest) m);
            case 0x3B: return deleteAlarms((ProtoTwo.DelAlarmRequest) m);
            case 0x40: return simInfo((ProtoTwo.GetSimInfoRequest) m);
            case 0x42: return remoteSwitch((ProtoTwo.RemoteSwitchRequest) m);
            case 0x43: return packages((ProtoTwo.RequestPackagesQuery) m);
            case 0x4E: return sendSms((ProtoTwo.SendSMSRequest) m);
            case 0x50: return addFence((ProtoTwo.AddFenceRequest) m);
            case 0x51: return setFence((ProtoTwo.SetFenceRequest) m);
            case 0x52: return fences((ProtoTwo.GetFenceRequest) m);
            case 0x53: return deleteFences((ProtoTwo.DelFenceRequest) m);
            case 0x5B: return operateLog((ProtoTwo.OperateLogRequest) m);
            case 0x60: return startRecord((ProtoTwo.StartRecordRequest) m);
            case 0x61: return scheduleRecord((ProtoTwo.ScheduleRecordRequest) m);
            case 0x62: return amr(10);
            case 0x64: return recordNodes((ProtoTwo.GetRecordNodeRequest) m);
            case 0x65: return deleteRecords((ProtoTwo.DelRecordRequest) m);
            case 0xA2: return setJPush((ProtoOne.SetJPushRequest) m);
            case 0xAE: return findPasswordByPhone((ProtoTwo.FindPwdToPhoneRequest) m);
            case 0xAF: return login((ProtoOne.RequestLoginTmp) m);
            case 0xF5: return unbindPhone((ProtoTwo.RequestUnbindAccountPhone) m);
            default: return resp(0); // 0x0D check update, 0xA3 drop push token, 0xAD log out
        }
    }

    // ---- accounts

    private byte[] login(ProtoOne.RequestLoginTmp r) {
        String name = r.getAccount().trim();
        ProtoOne.ResponseLoginTmp.Builder b = ProtoOne.ResponseLoginTmp.newBuilder();
        boolean known = false;
        if (r.getFlag() != 2) {
            Seed.Account a = account(name);
            if (a != null) {
                known = true;
                if (md5Matches(r.getAccount(), a.password, r.getPwd())) b.addInfo(loginInfo(a));
            }
        }
        if (!known && r.getFlag() != 1) {
            Seed.Device dev = device(name);
            if (dev != null) {
                known = true;
                if (md5Matches(r.getAccount(), dev.password, r.getPwd())) b.addInfo(loginInfo(dev));
            }
        }
        if (!known && r.getFlag() != 2) {
            // A phone number logs in to every account bound to it that has this password.
            for (Seed.Account a : d.accounts) {
                if (!a.phone.isEmpty() && a.phone.equals(name)) {
                    known = true;
                    if (md5Matches(r.getAccount(), a.password, r.getPwd())) b.addInfo(loginInfo(a));
                }
            }
        }
        return b.setCode(rc(!known ? 404 : b.getInfoCount() == 0 ? 405 : 0)).build().toByteArray();
    }

    synchronized void setPassword(String account, String password) {
        account(account).password = password;
    }

    private byte[] register(ProtoOne.RegisterAccountRequest r) {
        String name = r.getAccount().trim();
        if (name.isEmpty() || r.getPwd().isEmpty()) return resp(420);
        if (account(name) != null || device(name) != null) return resp(411);
        Seed.Account a = new Seed.Account();
        a.account = name;
        a.password = r.getPwd();
        a.phone = r.getPhone();
        a.zone = r.getZone();
        a.email = r.getEmail();
        a.name = name;
        a.role = 1;
        a.familyid = nextId++;
        d.accounts.add(a);
        relayPwds.put(name.toLowerCase(Locale.ROOT), "");
        return resp(0);
    }

    private byte[] deleteAccount(ProtoOne.DelAccountRequest r) {
        Seed.Account a = account(r.getDelAccount().isEmpty() ? r.getAccount() : r.getDelAccount());
        if (a == null) return resp(404);
        if (!devicesOf(a).isEmpty()) return resp(431);
        d.groups.removeAll(groupsOf(a));
        d.accounts.remove(a);
        return resp(0);
    }

    /** Change password (old password given), bind a phone, or reset the password after an SMS check (no old password). */
    private byte[] setAccount(ProtoOne.SetAccountRequest r) {
        String name = r.getSetAccount().isEmpty() ? r.getAccount() : r.getSetAccount();
        Seed.Account a = r.getFlag() == 2 ? null : account(name);
        Seed.Device dev = a == null ? device(name) : null;
        if (a == null && dev == null) return resp(404);
        String phone = a != null ? a.phone : dev.phone;
        if (r.getPwd().isEmpty()) {
            if (r.getSetPwd().isEmpty()) return resp(420);
            if (!phone.isEmpty() && !phone.equals(r.getSetPhone())) return resp(412);
        } else {
            if (!md5Matches(r.getAccount(), a != null ? a.password : dev.password, r.getPwd())) return resp(405);
            if (!r.getSetPhone().isEmpty()) {
                for (Seed.Account other : d.accounts) {
                    if (other != a && other.phone.equals(r.getSetPhone())) return resp(413);
                }
                if (a != null) a.phone = r.getSetPhone();
                else dev.phone = r.getSetPhone();
            }
        }
        if (!r.getSetPwd().isEmpty()) {
            if (a != null) a.password = r.getSetPwd();
            else dev.password = r.getSetPwd();
        }
        return resp(0);
    }

    private byte[] findPasswordByPhone(ProtoTwo.FindPwdToPhoneRequest r) {
        ProtoTwo.FindPwdToPhoneResponse.Builder b = ProtoTwo.FindPwdToPhoneResponse.newBuilder();
        List<Seed.Account> found = new ArrayList<>();
        for (Seed.Account a : d.accounts) {
            if (!a.phone.isEmpty() && a.phone.equals(r.getPhone())) found.add(a);
        }
        // With several accounts the app asks which one and resets it with cmd 5.
        if (found.size() == 1) found.get(0).password = r.getPwd();
        for (Seed.Account a : found) b.addInfo(loginInfo(a));
        return b.setCode(rc(found.isEmpty() ? 404 : 0)).build().toByteArray();
    }

    private byte[] unbindPhone(ProtoTwo.RequestUnbindAccountPhone r) {
        Seed.Account a = account(r.getAccount());
        if (a == null) return resp(404);
        a.phone = "";
        return resp(0);
    }

    private byte[] setJPush(ProtoOne.SetJPushRequest r) {
        Seed.Account a = account(r.getAccount());
        Seed.Device dev = a == null ? device(r.getAccount()) : null;
        if (a == null && dev == null) return resp(404);
        if (a != null) a.jpush = r.getJpush();
        else dev.jpush = r.getJpush();
        return resp(0);
    }

    // ---- SMS and area codes

    private byte[] sendSms(ProtoTwo.SendSMSRequest r) {
        if (!r.getPhone().matches("[0-9]{5,15}")) return resp(457);
        String key = r.getZone() + " " + r.getPhone();
        long now = System.currentTimeMillis();
        long[] s = sms.get(key);
        int today = dayOf(now);
        int sentToday = s != null && dayOf(s[1]) == today ? (int) s[2] : 0;
        if (s != null && now - s[1] < MINUTE) return resp(442);
        if (sentToday >= 10) return resp(441);
        long code = 1000 + random.nextInt(9000);
        sms.put(key, new long[]{code, now, sentToday + 1});
        log("SMS code for +" + r.getZone().replace("+", "") + " " + r.getPhone() + ": " + code);
        return resp(0);
    }

    private byte[] verifySms(ProtoOne.VerifySMSRequest r) {
        String ret;
        long[] s = sms.get(r.getZone() + " " + r.getPhone());
        if (!r.getPhone().matches("[0-9]{5,15}")) ret = "457";
        else if (s == null || System.currentTimeMillis() - s[1] > 10 * MINUTE) ret = "467";
        else if (!String.valueOf(s[0]).equals(r.getCode().trim())) ret = "468";
        else ret = "200";
        return ProtoOne.VerifySMSResponse.newBuilder().setCode(rc(0)).setSmsRetCode(ret).build().toByteArray();
    }

    /** The code last sent to the phone in the zone (as the app sends it, e.g. "86"), or null. */
    synchronized String lastSmsCode(String zone, String phone) {
        long[] s = sms.get(zone + " " + phone);
        return s == null ? null : String.valueOf(s[0]);
    }

    private byte[] phoneCodes() {
        ProtoTwo.ResponsePhoneCode.Builder b = ProtoTwo.ResponsePhoneCode.newBuilder().setCode(rc(0));
        for (Seed.PhoneCode p : d.phoneCodes) {
            b.addPhoneCode(ProtoTwo.PhoneCode.newBuilder().setCountry(p.country).setZone(p.zone));
        }
        return b.build().toByteArray();
    }

    // ---- groups and devices

    private byte[] accountList(ProtoOne.GetAccountListRequest r) {
        Seed.Account a = null;
        for (Seed.Account x : d.accounts) if (x.familyid == r.getFamilyid()) a = x;
        if (a == null) a = account(r.getAccount());
        ProtoOne.GetAccountListResponse.Builder b = ProtoOne.GetAccountListResponse.newBuilder();
        if (a == null) return b.setCode(rc(404)).build().toByteArray();
        b.setCode(rc(0)).setAccountInf(ProtoOne.AccountInf.newBuilder().setAccountGroupId(a.familyid));
        for (Seed.Group g : groupsOf(a)) b.addCarInfo(ProtoOne.GroupCarInfo.newBuilder().setGroupId(g.gid));
        for (Seed.Account sub : d.accounts) {
            if (!a.account.equalsIgnoreCase(sub.parent == null ? "" : sub.parent)) continue;
            ProtoOne.AccountNextInfo.Builder n = ProtoOne.AccountNextInfo.newBuilder()
                    .setAccountInf(ProtoOne.AccountInf.newBuilder().setAccountGroupId(sub.familyid));
            for (Seed.Group g : groupsOf(sub)) n.addCarInfo(ProtoOne.GroupCarInfo.newBuilder().setGroupId(g.gid));
            b.addNextInfo(n);
        }
        return b.build().toByteArray();
    }

    private byte[] deviceList(ProtoOne.GetDeviceListRequest r) {
        ProtoOne.GetDeviceListResponse.Builder b = ProtoOne.GetDeviceListResponse.newBuilder().setCode(rc(0));
        for (long gid : r.getGidList()) {
            Seed.Group g = group(gid);
            if (g == null) continue;
            ProtoOne.GroupDeviceInfo.Builder gi = ProtoOne.GroupDeviceInfo.newBuilder().setGroupid(g.gid).setGroupname(g.name);
            for (Seed.Device dev : d.devices) if (dev.gid == g.gid) gi.addData(info(dev));
            b.addInfo(gi);
        }
        return b.build().toByteArray();
    }

    /** Device data; mode 3 with an account is "locate now". */
    private byte[] deviceInfo(ProtoOne.GetDeviceInfoRequest r) {
        ProtoOne.GetDeviceInfoResponse.Builder b = ProtoOne.GetDeviceInfoResponse.newBuilder().setCode(rc(0));
        for (String imei : r.getImeiList()) {
            Seed.Device dev = device(imei);
            if (dev == null) continue;
            if (r.getMode() == 3 && r.hasAccount()) {
                if (dev.state == 0) return ProtoOne.GetDeviceInfoResponse.newBuilder().setCode(rc(406)).build().toByteArray();
                dev.locTime = System.currentTimeMillis();
                addLog(dev, r.getAccount(), "立即定位");
            }
            Long until = tracked.get(dev.imei);
            if (until != null && until >= System.currentTimeMillis()) {
                // Under tracking the device reports every few seconds: each query finds it a little further on (about 30 m north-east).
                dev.lat += 0.0002;
                dev.lon += 0.0002;
                dev.locTime = System.currentTimeMillis();
            }
            b.addInfo(info(dev));
        }
        return b.build().toByteArray();
    }

    synchronized void moveDevice(String imei, double lat, double lon) {
        Seed.Device dev = device(imei);
        dev.lat = lat;
        dev.lon = lon;
        dev.locTime = System.currentTimeMillis();
    }

    private byte[] addGroup(ProtoOne.AddCarGroupRequest r) {
        ProtoOne.AddCarGroupResponse.Builder b = ProtoOne.AddCarGroupResponse.newBuilder();
        Seed.Account a = account(r.getAccount());
        String name = r.getName().trim();
        if (a == null) return b.setCode(rc(404)).build().toByteArray();
        if (name.isEmpty()) return b.setCode(rc(420)).build().toByteArray();
        for (Seed.Group g : groupsOf(a)) {
            if (g.name.equals(name) && g.gid != r.getGid()) return b.setCode(rc(421)).build().toByteArray();
        }
        Seed.Group g;
        if (r.getFlag() == 1) {
            g = group(r.getGid());
            if (g == null) return b.setCode(rc(419)).build().toByteArray();
        } else {
            g = new Seed.Group();
            g.gid = nextId++;
            g.familyid = a.familyid;
            d.groups.add(g);
        }
        g.name = name;
        return b.setCode(rc(0)).setGid(g.gid).build().toByteArray();
    }

    private byte[] deleteGroups(ProtoOne.SetGroupRequest r) {
        for (String s : r.getGroupArrList()) {
            Seed.Group g = group(parseLong(s));
            if (g == null) continue;
            d.groups.remove(g);
            for (Seed.Device dev : d.devices) if (dev.gid == g.gid) dev.gid = 0;
        }
        return resp(0);
    }

    /** A device the platform knows and no group holds is bound; others are "not imported" or "exist". */
    private byte[] addDevice(ProtoOne.AddDeviceRequest r) {
        ProtoOne.AddDeviceResponse.Builder b = ProtoOne.AddDeviceResponse.newBuilder();
        if (group(r.getGid()) == null) return b.setCode(rc(419)).build().toByteArray();
        for (String imei : r.getImeiList()) {
            Seed.Device dev = device(imei);
            if (dev == null) b.addNoImportImei(imei);
            else if (dev.gid != 0) b.addExistImei(imei);
            else dev.gid = r.getGid();
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    /** Unbinds the devices (cardelete 0); they stay known to the platform. */
    private byte[] deleteDevices(ProtoOne.DelDeviceRequest r) {
        for (ProtoOne.GroupDevice gd : r.getDataList()) {
            for (String imei : gd.getImeiList()) {
                Seed.Device dev = device(imei);
                if (dev != null) dev.gid = 0;
            }
        }
        return resp(0);
    }

    private byte[] moveDevices(ProtoTwo.MoveDeviceRequest r) {
        ProtoTwo.MoveDeviceResponse.Builder b = ProtoTwo.MoveDeviceResponse.newBuilder();
        if (group(r.getMoveGid()) == null) return b.setCode(rc(419)).build().toByteArray();
        for (ProtoOne.GroupDevice gd : r.getDataList()) {
            for (String imei : gd.getImeiList()) {
                Seed.Device dev = device(imei);
                if (dev == null || dev.gid == 0) b.addImei(imei);
                else dev.gid = r.getMoveGid();
            }
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    private byte[] deviceDetail(ProtoOne.GetDeviceDetailRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoOne.GetDeviceDetailResponse.Builder b = ProtoOne.GetDeviceDetailResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        return b.setCode(rc(0)).setDetail(ProtoOne.CarInfo.newBuilder().setNumber(dev.name).setUsername(dev.contact)
                .setUserphone(dev.phone).setUserphonebak(dev.phoneBak)).build().toByteArray();
    }

    private byte[] setDevice(ProtoOne.SetDeviceRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        ProtoOne.CarInfo c = r.getInfo();
        if (c.hasNumber()) dev.name = c.getNumber();
        if (c.hasUsername()) dev.contact = c.getUsername();
        if (c.hasUserphone()) dev.phone = c.getUserphone();
        if (c.hasUserphonebak()) dev.phoneBak = c.getUserphonebak();
        addLog(dev, r.getAccount(), "修改设备信息");
        return resp(0);
    }

    // ---- device settings and commands

    private byte[] deviceParam(ProtoOne.GetDeviceParamRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoOne.GetDeviceParamResponse.Builder b = ProtoOne.GetDeviceParamResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        Seed.Param p = dev.param;
        return b.setCode(rc(0)).setDevParam(ProtoOne.DevParam.newBuilder().setPhonebook(p.phonebook)
                .setShakevalue(p.shakevalue).setSpeedvalue(p.speedvalue).setLowpower(p.lowpower)
                .setSoundswitch(p.soundswitch).setOutlaram(p.outlaram).setIndicatorlight(p.indicatorlight)).build().toByteArray();
    }

    private byte[] setDeviceParam(ProtoOne.SetDevParamRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        ProtoOne.DevParam n = r.getDevParam();
        Seed.Param p = dev.param;
        if (n.hasPhonebook()) p.phonebook = n.getPhonebook();
        if (n.hasShakevalue()) p.shakevalue = n.getShakevalue();
        if (n.hasSpeedvalue()) p.speedvalue = n.getSpeedvalue();
        if (n.hasLowpower()) p.lowpower = n.getLowpower();
        if (n.hasSoundswitch()) p.soundswitch = n.getSoundswitch();
        if (n.hasOutlaram()) p.outlaram = n.getOutlaram();
        if (n.hasIndicatorlight()) p.indicatorlight = n.getIndicatorlight();
        addLog(dev, r.getAccount(), n.hasPhonebook() ? "设置监听号码" : "设置报警参数");
        return resp(0);
    }

    private byte[] timerSwitch(ProtoOne.GetTimerSwitchRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoOne.GetTimerSwitchResponse.Builder b = ProtoOne.GetTimerSwitchResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        b.setCode(rc(0));
        Seed.TimerSwitch t = dev.timerSwitch;
        if (t != null) {
            b.setMode(t.mode).addAllDays(t.days);
            for (Seed.Timer x : t.timers) b.addTimer(ProtoOne.TimerInfo.newBuilder().setStart(x.start).setEnd(x.end));
        }
        return b.build().toByteArray();
    }

    /** Timers and mode come only when the switch is turned on; without them it is off. */
    private byte[] setTimerSwitch(ProtoOne.SetTimerSwitchRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        Seed.TimerSwitch t = dev.timerSwitch != null ? dev.timerSwitch : new Seed.TimerSwitch();
        t.days = new ArrayList<>(r.getDaysList());
        t.timers = new ArrayList<>();
        for (ProtoOne.TimerInfo x : r.getTimerList()) {
            Seed.Timer timer = new Seed.Timer();
            timer.start = x.getStart();
            timer.end = x.getEnd();
            t.timers.add(timer);
        }
        if (r.hasMode()) t.mode = r.getMode();
        dev.timerSwitch = t;
        addLog(dev, r.getAccount(), t.timers.isEmpty() ? "关闭定时开关机" : "设置定时开关机");
        return resp(0);
    }

    private byte[] reset(ProtoOne.ResetRequest r) {
        for (String imei : r.getImeiList()) {
            int code = reachable(device(imei));
            if (code != 0) return resp(code);
            addLog(device(imei), r.getAccount(), "恢复出厂设置");
        }
        return resp(0);
    }

    private byte[] deviceCommand(ProtoOne.SetDevCmdRequest r) {
        String[] names = {"重启设备", "远程关机", "重启设备", "查找设备", "", "获取SOS号码"};
        for (String imei : r.getImeiList()) {
            int code = reachable(device(imei));
            if (code != 0) return resp(code);
            int t = r.getType();
            addLog(device(imei), r.getOptAccount(), t >= 0 && t < names.length && !names[t].isEmpty() ? names[t] : "设备指令 " + t);
        }
        return resp(0);
    }

    /** Temporary tracking for effective_time seconds (see deviceInfo). */
    private byte[] tracking(ProtoOne.TrackingRequest r) {
        int code = reachable(device(r.getImei()));
        if (code == 0) tracked.put(r.getImei(), System.currentTimeMillis() + r.getEffectiveTime() * 1000L);
        return resp(code);
    }

    synchronized void setDeviceState(String imei, int state) {
        device(imei).state = state;
    }

    synchronized int recordCount(String imei) {
        return device(imei).records.size();
    }

    private byte[] locMode(ProtoOne.GetLocModeRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoOne.GetLocModeResponse.Builder b = ProtoOne.GetLocModeResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        return b.setCode(rc(0)).setMode(dev.mode).setTimer(dev.timer).setValue(dev.value).setVersion(dev.version)
                .build().toByteArray();
    }

    private byte[] setLocMode(ProtoOne.SetLocModeRequest r) {
        Seed.Device dev = device(r.getImei());
        int code = reachable(dev);
        if (code != 0) return resp(code);
        dev.mode = r.getMode();
        if (r.hasTimer()) dev.timer = r.getTimer();
        if (r.hasValue()) dev.value = r.getValue();
        addLog(dev, r.getAccount(), "设置定位模式 " + r.getMode());
        return resp(0);
    }

    private byte[] rtlsMode(ProtoTwo.GetRtlsModeRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.GetRtlsModeResponse.Builder b = ProtoTwo.GetRtlsModeResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        return b.setCode(rc(0)).setMode(dev.rtlsMode).setValue(dev.rtlsValue).build().toByteArray();
    }

    private byte[] setRtlsMode(ProtoTwo.SetRtlsModeRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        dev.rtlsMode = r.getMode();
        dev.rtlsValue = r.getValue();
        addLog(dev, "", "设置实时定位 " + (r.getMode() == 0 ? r.getValue() + "秒" : r.getValue() + "米"));
        return resp(0);
    }

    private byte[] setRelayPwd(ProtoOne.SetRelayPwdRequest r) {
        if (!passwordMatches(r.getAccount(), r.getPwd())) return resp(405);
        relayPwds.put(r.getAccount().toLowerCase(Locale.ROOT), r.getRelayPwd());
        return resp(0);
    }

    /** switch 0 cuts oil and power, 1 restores them; the relay password must match (an unset one takes any). */
    private byte[] relaySwitch(ProtoTwo.RelaySwitchRequest r) {
        if (!passwordMatches(r.getAccount(), r.getPwd())) return resp(405);
        String relay = relayPwds.get(r.getAccount().toLowerCase(Locale.ROOT));
        if (relay != null && !relay.isEmpty() && !relay.equals(r.getRelayPwd())) return resp(405);
        Seed.Device dev = device(r.getImei());
        int code = reachable(dev);
        if (code != 0) return resp(code);
        dev.relay = r.getSwitch();
        addLog(dev, r.getAccount(), r.getSwitch() == 0 ? "断油断电" : "恢复油电");
        return resp(0);
    }

    // ---- tracks, alarms, fences, operation log

    private byte[] trackDays(ProtoTwo.QueryIsTrackRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.QueryIsTrackResponse.Builder b = ProtoTwo.QueryIsTrackResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        TreeMap<Integer, TreeSet<Integer>> months = new TreeMap<>();
        Calendar c = Calendar.getInstance();
        for (Seed.TrackPoint p : dev.track) {
            c.setTimeInMillis(p.time);
            int ym = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
            months.computeIfAbsent(ym, k -> new TreeSet<>()).add(c.get(Calendar.DAY_OF_MONTH));
        }
        for (Map.Entry<Integer, TreeSet<Integer>> e : months.entrySet()) {
            ProtoTwo.TrackDateInfo.Builder t = ProtoTwo.TrackDateInfo.newBuilder()
                    .setYear(e.getKey() / 100 - 2000).setMonth(e.getKey() % 100);
            for (int day : e.getValue()) t.addDay(day);
            b.addInfo(t);
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    /** Points between the two times; dst_dis is the distance along them in metres. */
    private byte[] track(ProtoTwo.TrackQueryRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.TrackQueryResponse.Builder b = ProtoTwo.TrackQueryResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        long start = parseTime(r.getStartTime(), Long.MIN_VALUE);
        long end = parseTime(r.getEndTime(), Long.MAX_VALUE);
        double metres = 0;
        Seed.TrackPoint last = null;
        for (Seed.TrackPoint p : dev.track) {
            if (p.time < start || p.time > end) continue;
            ProtoTwo.LocationType type = ProtoTwo.LocationType.forNumber(p.type);
            b.addData(ProtoTwo.LocationData.newBuilder().setLat(coord(p.lat)).setLon(coord(p.lon))
                    .setAddr(address(p.lat, p.lon)).setTime(time(p.time)).setGpsSpeed(number(p.speed))
                    .setType(type != null ? type : ProtoTwo.LocationType.LOCATION_TYPE_1));
            if (last != null) metres += distance(last.lat, last.lon, p.lat, p.lon);
            last = p;
        }
        return b.setCode(rc(0)).setDstDis(Math.round(metres)).build().toByteArray();
    }

    /** Alarms of one device, or of every device of the account, newest first. */
    private byte[] alarms(ProtoTwo.AlarmInfoRequest r) {
        ProtoTwo.AlarmInfoResponse.Builder b = ProtoTwo.AlarmInfoResponse.newBuilder();
        List<Seed.Device> devs = new ArrayList<>();
        if (r.hasImei()) {
            Seed.Device dev = device(r.getImei());
            if (dev == null) return b.setCode(rc(408)).build().toByteArray();
            devs.add(dev);
        } else if (account(r.getAccount()) != null) {
            devs = devicesOf(account(r.getAccount()));
        } else if (device(r.getAccount()) != null) {
            devs.add(device(r.getAccount()));
        }
        long start = parseTime(r.getStartTime(), Long.MIN_VALUE);
        long end = parseTime(r.getEndTime(), Long.MAX_VALUE);
        List<Object[]> found = new ArrayList<>();
        for (Seed.Device dev : devs) {
            for (Seed.Alarm a : dev.alarms) if (a.time >= start && a.time <= end) found.add(new Object[]{dev, a});
        }
        found.sort((x, y) -> Long.compare(((Seed.Alarm) y[1]).time, ((Seed.Alarm) x[1]).time));
        for (Object[] f : found) {
            Seed.Device dev = (Seed.Device) f[0];
            Seed.Alarm a = (Seed.Alarm) f[1];
            ProtoTwo.AlarmInfoType type = ProtoTwo.AlarmInfoType.forNumber(a.type);
            b.addInfo(ProtoTwo.AlarmInfo.newBuilder().setId(a.id).setImei(dev.imei).setNumber(dev.name)
                    .setTime(time(a.time)).setType(type != null ? type : ProtoTwo.AlarmInfoType.ALARM_TYPE_0)
                    .setAddr(a.addr).setGpsSpeed(a.speed).setFenceName(a.fence));
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    private byte[] deleteAlarms(ProtoTwo.DelAlarmRequest r) {
        for (ProtoTwo.DelAlarmInfo info : r.getInfoList()) {
            for (int id : info.getAidList()) {
                for (Seed.Device dev : d.devices) dev.alarms.removeIf(a -> a.id == id);
            }
        }
        return resp(0);
    }

    private byte[] fences(ProtoTwo.GetFenceRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.GetFenceResponse.Builder b = ProtoTwo.GetFenceResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        for (Seed.Fence f : dev.fences) {
            b.addInfo(ProtoTwo.FenceInfo.newBuilder().setFid(f.fid).setName(f.name).setType(f.type)
                    .setSwitch(f.alarm).setFencedata(f.data));
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    private byte[] addFence(ProtoTwo.AddFenceRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        Seed.Fence f = new Seed.Fence();
        f.fid = nextId++;
        f.name = r.getName();
        f.type = r.getType();
        f.alarm = r.getSwitch();
        f.data = r.getFence();
        dev.fences.add(f);
        addLog(dev, r.getAccount(), "添加围栏 " + f.name);
        return resp(0);
    }

    private byte[] setFence(ProtoTwo.SetFenceRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        for (Seed.Fence f : dev.fences) {
            if (f.fid != r.getFid()) continue;
            f.name = r.getName();
            f.type = r.getType();
            f.alarm = r.getSwitch();
            f.data = r.getFence();
            addLog(dev, r.getAccount(), "修改围栏 " + f.name);
            return resp(0);
        }
        return resp(419);
    }

    private byte[] deleteFences(ProtoTwo.DelFenceRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        dev.fences.removeIf(f -> r.getFidIdList().contains(f.fid));
        addLog(dev, r.getAccount(), "删除围栏");
        return resp(0);
    }

    /** Ten entries at a time, newest first, not later than end_time. */
    private byte[] operateLog(ProtoTwo.OperateLogRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.ResponseOperateLog.Builder b = ProtoTwo.ResponseOperateLog.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        long end = parseTime(r.getEndTime(), Long.MAX_VALUE);
        List<Seed.Log> logs = new ArrayList<>(dev.logs);
        logs.sort((x, y) -> Long.compare(y.time, x.time));
        for (Seed.Log l : logs) {
            if (l.time / 1000 * 1000 > end || b.getInfoCount() == 10) continue;
            b.addInfo(ProtoTwo.OperateInfo.newBuilder().setImei(dev.imei).setAccount(l.account)
                    .setTime(time(l.time)).setRemarks(l.remarks));
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    // ---- SIM

    /** Code 1 sends the app to the SIM platform's QueryCard (HTTP). */
    private byte[] simInfo(ProtoTwo.GetSimInfoRequest r) {
        Seed.Sim s = sim(r.getIccid());
        ProtoTwo.GetSimInfoResponse.Builder b = ProtoTwo.GetSimInfoResponse.newBuilder();
        if (s == null) return b.setCode(rc(419)).build().toByteArray();
        if (s.platform) return b.setCode(rc(1)).setIccid(s.iccid).setCardType(s.cardType).build().toByteArray();
        return b.setCode(rc(0)).setFlag(s.flag).setCardType(s.cardType).setCno(s.cno).setIccid(s.iccid)
                .setStatus(s.status).setBalance(s.balance).setTflow(s.tflow).setRflow(s.rflow).setRtflow(s.rtflow)
                .setSsms(s.ssms).setRsms(s.rsms).setSperiod(s.speriod).setEperiod(s.eperiod).setDstate(s.dstate)
                .build().toByteArray();
    }

    private byte[] packages(ProtoTwo.RequestPackagesQuery r) {
        ProtoTwo.ResponsePackagesQuery.Builder b = ProtoTwo.ResponsePackagesQuery.newBuilder();
        if (sim(r.getIccid()) == null) return b.setCode(rc(419)).build().toByteArray();
        for (Seed.Pack p : d.renewalPackages) b.addRenewalInfo(pack(p));
        for (Seed.Pack p : d.flowPackages) b.addComeonInfo(pack(p));
        for (Seed.Pack p : d.smsPackages) b.addAddoptionalInfo(pack(p));
        return b.setCode(rc(0)).build().toByteArray();
    }

    /** Power on (1) or off (0) by SMS to the device's card number; each command uses one SMS. */
    private byte[] remoteSwitch(ProtoTwo.RemoteSwitchRequest r) {
        ProtoTwo.RemoteSwitchResponse.Builder b = ProtoTwo.RemoteSwitchResponse.newBuilder();
        Seed.Device dev = device(r.getImei());
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        Seed.Sim s = sim(dev.iccid);
        if (s == null || !s.cno.equals(r.getCno())) {
            return b.setCode(rc(420)).setMsg("卡号与设备不符").build().toByteArray();
        }
        if (!s.platform && s.ssms - s.rsms <= 0) return b.setCode(rc(441)).setMsg("短信余量不足").build().toByteArray();
        s.rsms++;
        addLog(dev, r.getAccount(), r.getState() == 1 ? "远程开机" : "远程关机");
        return b.setCode(rc(0)).build().toByteArray();
    }

    // ---- records

    private byte[] recordIsOpen(ProtoOne.RecordIsOpenRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoOne.RecordIsOpenResponse.Builder b = ProtoOne.RecordIsOpenResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        return b.setCode(rc(0)).setState(dev.recordState).setTime(dev.recordTime).build().toByteArray();
    }

    private byte[] vorSwitch(ProtoTwo.GetVorSwitchRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.GetVorSwitchResponse.Builder b = ProtoTwo.GetVorSwitchResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        return b.setCode(rc(0)).setSwitch(dev.vor).build().toByteArray();
    }

    private byte[] setVorSwitch(ProtoOne.VorSwitchRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        if (dev.vor != 0 && dev.vor != 1) return resp(417);
        dev.vor = r.getSwitch() == 1 ? 1 : 0;
        addLog(dev, r.getAccount(), dev.vor == 1 ? "开启自动录音" : "关闭自动录音");
        return resp(0);
    }

    /** ret 0 started, 1 busy, 3 offline. */
    private byte[] startRecord(ProtoTwo.StartRecordRequest r) {
        ProtoTwo.StartRecordResponse.Builder b = ProtoTwo.StartRecordResponse.newBuilder();
        Seed.Device dev = device(r.getImei());
        if (dev == null || dev.state == 0) return b.setRet(3).build().toByteArray();
        for (Map.Entry<String, long[]> e : recordings.entrySet()) {
            if (e.getKey().startsWith(dev.imei + "_") && e.getValue()[2] == 0) return b.setRet(1).build().toByteArray();
        }
        long now = System.currentTimeMillis();
        String index = dev.imei + "_" + now;
        recordings.put(index, new long[]{now, r.getTimeSecond() > 0 ? r.getTimeSecond() : 10, 0});
        addLog(dev, r.getAccount(), "录音 " + r.getTimeSecond() + "秒");
        return b.setRet(0).setIndexname(index).build().toByteArray();
    }

    /** -1 not started (first 3 s), then percent, 100 when done (the clip is then listed); -2 unknown, 406 offline. */
    private byte[] scheduleRecord(ProtoTwo.ScheduleRecordRequest r) {
        ProtoTwo.ScheduleRecordResponse.Builder b = ProtoTwo.ScheduleRecordResponse.newBuilder();
        long[] rec = recordings.get(r.getIndexname());
        String imei = r.getIndexname().contains("_") ? r.getIndexname().substring(0, r.getIndexname().indexOf('_')) : r.getImei();
        Seed.Device dev = device(imei);
        if (rec == null || dev == null) return b.setSchedule(-2).build().toByteArray();
        if (dev.state == 0) return b.setSchedule(406).build().toByteArray();
        long elapsed = System.currentTimeMillis() - rec[0] - 3000;
        if (elapsed < 0) return b.setSchedule(-1).build().toByteArray();
        long percent = elapsed * 100 / (rec[1] * 1000);
        if (percent < 100) return b.setSchedule((int) Math.max(1, percent)).build().toByteArray();
        if (rec[2] == 0) {
            rec[2] = 1;
            Seed.Record clip = new Seed.Record();
            clip.time = rec[0] + 3000;
            clip.seconds = (int) rec[1];
            dev.records.add(clip);
        }
        return b.setSchedule(100).build().toByteArray();
    }

    /**
     * A device uploads a clip as 10-second packets, one node each, 10 s apart: the packets of clips
     * between starttime (if given) and endtime, newest first, with their download URLs.
     */
    private byte[] recordNodes(ProtoTwo.GetRecordNodeRequest r) {
        Seed.Device dev = device(r.getImei());
        ProtoTwo.GetRecordNodeResponse.Builder b = ProtoTwo.GetRecordNodeResponse.newBuilder();
        if (dev == null) return b.setCode(rc(408)).build().toByteArray();
        long start = r.hasStarttime() ? parseTime(r.getStarttime(), Long.MIN_VALUE) : Long.MIN_VALUE;
        long end = parseTime(r.getEndtime(), Long.MAX_VALUE);
        List<Long> packets = new ArrayList<>();
        for (Seed.Record c : dev.records) packets.addAll(packets(c));
        packets.sort(Collections.reverseOrder());
        for (long p : packets) {
            long t = p / 1000 * 1000;
            if (t < start || t > end) continue;
            b.addRecordinfo(ProtoTwo.RecordInfo.newBuilder().setRecordnode(time(p))
                    .setUrl(d.recordUrlBase + dev.imei + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(p)) + ".amr"));
        }
        return b.setCode(rc(0)).build().toByteArray();
    }

    /** The times of a clip's 10-second packets. */
    private static List<Long> packets(Seed.Record c) {
        List<Long> times = new ArrayList<>();
        for (int k = 0; k * 10 < Math.max(1, c.seconds); k++) times.add(c.time + k * 10000L);
        return times;
    }

    /** An empty index list deletes every clip; a clip goes when one of its packets is named. */
    private byte[] deleteRecords(ProtoTwo.DelRecordRequest r) {
        Seed.Device dev = device(r.getImei());
        if (dev == null) return resp(408);
        if (r.getIndexCount() == 0) dev.records.clear();
        else dev.records.removeIf(c -> packets(c).stream().anyMatch(p -> r.getIndexList().contains(time(p))));
        return resp(0);
    }

    /**
     * AMR-NB as the devices send it (5.15 kbit/s: 14-byte frames, 50 a second) with the given seconds of zero
     * frames and one more: 7020 bytes for a 10-second packet, the least the app keeps (702 bytes a second).
     */
    static byte[] amr(int seconds) {
        byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        int frames = Math.max(1, seconds) * 50 + 1;
        byte[] out = Arrays.copyOf(header, header.length + frames * 14);
        for (int i = 0; i < frames; i++) out[header.length + i * 14] = 0x0C;
        return out;
    }

    // ------------------------------------------------------------------ HTTP

    synchronized byte[] recordFile(String name) {
        for (Seed.Device dev : d.devices) {
            for (Seed.Record c : dev.records) {
                for (long p : packets(c)) {
                    String n = dev.imei + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(p)) + ".amr";
                    if (n.equals(name)) return amr(10);
                }
            }
        }
        return null;
    }

    synchronized void addRelease(int verid, String name, int isforce) {
        Seed.Release r = new Seed.Release();
        r.verid = verid;
        r.name = name;
        r.isforce = isforce;
        d.releases.add(r);
    }

    /** The newest release in the list. */
    synchronized String appUpdate() {
        Seed.Release newest = null;
        for (Seed.Release r : d.releases) if (newest == null || r.verid > newest.verid) newest = r;
        JsonObject o = new JsonObject();
        o.addProperty("code", newest == null ? 1 : 0);
        if (newest != null) {
            o.addProperty("verid", newest.verid);
            o.addProperty("name", newest.name);
            o.addProperty("isforce", newest.isforce);
            o.addProperty("contandroid", newest.contandroid);
            o.addProperty("url", newest.url);
            o.addProperty("download", newest.download);
        }
        return o.toString();
    }

    /** An order is made and printed; nothing is ever paid. */
    synchronized String payOrder(boolean alipay, Map<String, String> p) {
        String id = "STUB" + System.currentTimeMillis() + (++orders);
        log("pay order " + id + " (" + (alipay ? "Alipay" : "WeChat") + ", unpaid): " + p);
        JsonObject o = new JsonObject();
        o.addProperty("return_msg", "OK");
        if (alipay) {
            o.addProperty("code", "0");
            o.addProperty("content", "out_trade_no=" + id + "&total_amount=" + p.getOrDefault("total_fee", "0")
                    + "&subject=" + p.getOrDefault("imei", ""));
        } else {
            o.addProperty("code", "SUCCESS");
            o.addProperty("partnerid", "stub");
            o.addProperty("prepayid", "wx" + id);
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", Long.toHexString(random.nextLong()));
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("sign", md5(id).toUpperCase(Locale.ROOT));
        }
        return o.toString();
    }

    /**
     * QueryCard: Parameters is Base64 of the AES/CBC/PKCS5 encrypted {"ICCID":...}; the reply's content
     * is the card in the same form. Key and IV are the app's constants for the APIID it sent, as text
     * bytes padded with zeros to an AES length (as the app's AESUtils does).
     */
    synchronized String queryCard(String body) {
        JsonObject o = new JsonObject();
        try {
            JsonObject req = new Gson().fromJson(body, JsonObject.class);
            boolean simCard = req.has("APIID") && req.get("APIID").getAsString().contains("SIM_CARD");
            String key = simCard ? "YOUR_SIM_CARD_AES_KEY" : "YOUR_AES_KEY";
            String iv = simCard ? "YOUR_SIM_CARD_AES_IV" : "YOUR_AES_IV";
            String params = new String(aes(Cipher.DECRYPT_MODE, key, iv,
                    Base64.getMimeDecoder().decode(req.get("Parameters").getAsString())), StandardCharsets.UTF_8);
            String iccid = new Gson().fromJson(params, JsonObject.class).get("ICCID").getAsString();
            log("SIM platform " + req.get("Method").getAsString() + " ICCID=" + iccid);
            Seed.Sim s = sim(iccid);
            if (s == null) {
                o.addProperty("result", false);
                o.addProperty("content", "卡号不存在");
                return o.toString();
            }
            Map<String, String> card = new LinkedHashMap<>();
            card.put("MSISDN", s.cno);
            card.put("ICCID", s.iccid);
            card.put("IMSI", s.imsi);
            card.put("Status", s.status);
            card.put("StartDate", s.speriod);
            card.put("EndDate", s.eperiod);
            card.put("SurplusFlow", String.format(Locale.ROOT, "%.2f", s.rtflow));
            card.put("UseFlow", String.format(Locale.ROOT, "%.2f", s.rflow));
            card.put("SumFlow", String.format(Locale.ROOT, "%.2f", s.tflow));
            card.put("SetMeal", s.setMeal);
            card.put("APN", s.apn);
            card.put("UpdateDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
            card.put("PowerStatus", s.dstate);
            card.put("GPRSStatus", s.gprs);
            byte[] enc = aes(Cipher.ENCRYPT_MODE, key, iv, new Gson().toJson(card).getBytes(StandardCharsets.UTF_8));
            o.addProperty("result", true);
            o.addProperty("content", Base64.getEncoder().encodeToString(enc));
        } catch (Exception e) {
            log("SIM platform: bad request: " + e);
            o.addProperty("result", false);
            o.addProperty("content", "参数错误");
        }
        return o.toString();
    }

    /** Web reverse geocoder (location "lat,lng"), answered from the place table in the data file. */
    synchronized String geocode(String location) {
        JsonObject o = new JsonObject();
        String[] ll = location == null ? new String[0] : location.split(",");
        if (ll.length != 2) {
            o.addProperty("status", 2);
            o.addProperty("message", "Parameter Invalid");
            return o.toString();
        }
        double lat = Double.parseDouble(ll[0].trim());
        double lon = Double.parseDouble(ll[1].trim());
        Seed.Place p = nearest(lat, lon);
        long metres = Math.round(distance(p.lat, p.lon, lat, lon));
        JsonObject c = new JsonObject();
        c.addProperty("country", "中国");
        c.addProperty("country_code", 0);
        c.addProperty("province", p.province);
        c.addProperty("city", p.city);
        c.addProperty("district", p.district);
        c.addProperty("town", "");
        c.addProperty("adcode", p.adcode);
        c.addProperty("street", p.street);
        c.addProperty("street_number", p.number);
        c.addProperty("direction", metres < 10 ? "附近" : bearing(p.lat, p.lon, lat, lon));
        c.addProperty("distance", metres < 10 ? "" : String.valueOf(metres));
        JsonObject loc = new JsonObject();
        loc.addProperty("lng", lon);
        loc.addProperty("lat", lat);
        JsonObject result = new JsonObject();
        result.add("location", loc);
        result.addProperty("formatted_address", address(lat, lon));
        result.addProperty("business", "");
        result.add("addressComponent", c);
        result.addProperty("sematic_description", p.street + p.number + (metres < 10 ? "附近" : bearing(p.lat, p.lon, lat, lon) + metres + "米"));
        o.addProperty("status", 0);
        o.add("result", result);
        return o.toString();
    }

    // ------------------------------------------------------------------ helpers

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    /** The request's account and device fields, for the log. */
    private static String who(Message m) {
        StringBuilder sb = new StringBuilder();
        for (String name : new String[]{"account", "opt_account", "familyid", "phone", "imei", "iccid", "indexname"}) {
            Descriptors.FieldDescriptor f = m.getDescriptorForType().findFieldByName(name);
            if (f == null) continue;
            Object v = f.isRepeated() ? m.getField(f) : m.hasField(f) ? m.getField(f) : null;
            if (v != null && !v.toString().isEmpty() && !"[]".equals(v.toString())) sb.append(' ').append(name).append('=').append(v);
        }
        return sb.toString();
    }

    private static ProtoOne.ResultCode rc(int code) {
        ProtoOne.ResultCode c = ProtoOne.ResultCode.forNumber(code);
        return c != null ? c : ProtoOne.ResultCode.E_REQUEST_FAIL;
    }

    private static byte[] resp(int code) {
        return ProtoOne.Response.newBuilder().setCode(rc(code)).build().toByteArray();
    }

    private Seed.Account account(String name) {
        if (name == null) return null;
        for (Seed.Account a : d.accounts) if (a.account.equalsIgnoreCase(name.trim())) return a;
        return null;
    }

    private Seed.Device device(String imei) {
        if (imei == null) return null;
        for (Seed.Device dev : d.devices) if (dev.imei.equals(imei.trim())) return dev;
        return null;
    }

    private Seed.Group group(long gid) {
        for (Seed.Group g : d.groups) if (g.gid == gid) return g;
        return null;
    }

    private Seed.Sim sim(String iccid) {
        if (iccid == null) return null;
        for (Seed.Sim s : d.sims) if (s.iccid.equalsIgnoreCase(iccid.trim())) return s;
        return null;
    }

    private List<Seed.Group> groupsOf(Seed.Account a) {
        List<Seed.Group> list = new ArrayList<>();
        for (Seed.Group g : d.groups) if (g.familyid == a.familyid) list.add(g);
        list.sort((x, y) -> Long.compare(x.gid, y.gid));
        return list;
    }

    /** Devices in the account's groups and its sub-accounts' groups. */
    private List<Seed.Device> devicesOf(Seed.Account a) {
        List<Seed.Group> groups = groupsOf(a);
        for (Seed.Account sub : d.accounts) {
            if (a.account.equalsIgnoreCase(sub.parent == null ? "" : sub.parent)) groups.addAll(groupsOf(sub));
        }
        List<Seed.Device> list = new ArrayList<>();
        for (Seed.Device dev : d.devices) {
            for (Seed.Group g : groups) if (dev.gid == g.gid) list.add(dev);
        }
        return list;
    }

    /** 0 when the device can take a command now, else the code for missing (408) or offline (406). */
    private static int reachable(Seed.Device dev) {
        return dev == null ? 408 : dev.state == 0 ? 406 : 0;
    }

    private boolean passwordMatches(String name, String pwd) {
        Seed.Account a = account(name);
        if (a != null) return a.password.equals(pwd);
        Seed.Device dev = device(name);
        return dev != null && dev.password.equals(pwd);
    }

    private void addLog(Seed.Device dev, String account, String remarks) {
        Seed.Log l = new Seed.Log();
        l.time = System.currentTimeMillis();
        l.account = account;
        l.remarks = remarks;
        dev.logs.add(l);
    }

    private static ProtoOne.AccountInfo loginInfo(Seed.Account a) {
        return ProtoOne.AccountInfo.newBuilder().setAccount(a.account).setFlag(1).setPhone(a.phone).setRole(a.role)
                .setName(a.name).setFamilyid(a.familyid).setEmail(a.email).setJpush(a.jpush).build();
    }

    private static ProtoOne.AccountInfo loginInfo(Seed.Device dev) {
        return ProtoOne.AccountInfo.newBuilder().setAccount(dev.imei).setFlag(2).setPhone(dev.phone)
                .setName(dev.name).setJpush(dev.jpush).build();
    }

    /** An online device has just communicated. */
    private ProtoOne.DeviceInfo info(Seed.Device dev) {
        return ProtoOne.DeviceInfo.newBuilder().setImei(dev.imei).setNumber(dev.name).setDevType(dev.type)
                .setState(dev.state).setMode(dev.mode).setLocInfo(locInfo(dev))
                .setComTime(time(dev.state == 1 ? System.currentTimeMillis() : dev.comTime)).setGroupid(dev.gid)
                .setClient(0).setStartsimtime(dev.startsimtime).setEndsimtime(dev.endsimtime).setSignal(dev.signal).setSignalrate(dev.signalrate)
                .setAccType(dev.accType).setAccele(dev.accele).setDaydistance(dev.daydistance)
                .setIccid(dev.iccid).setVersion(dev.version).build();
    }

    /** The JSON the app reads into DeviceLocationInfoBean; empty when the device never had a position. */
    private String locInfo(Seed.Device dev) {
        if (dev.lat == 0 && dev.lon == 0) return "";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Power", dev.power);
        m.put("Time", time(dev.locTime));
        m.put("Lon", coord(dev.lon));
        m.put("Lat", coord(dev.lat));
        m.put("Addr", address(dev.lat, dev.lon));
        m.put("Type", dev.locType);
        m.put("Devspeed", number(dev.speed));
        m.put("Direction", number(dev.direction));
        return new Gson().toJson(m);
    }

    private static ProtoTwo.PItemInfo pack(Seed.Pack p) {
        ProtoTwo.PItemInfo.Builder b = ProtoTwo.PItemInfo.newBuilder().setName(p.name).setPackagePrice(p.price).setPackageNo(p.no);
        if (p.flows > 0) b.addPackageInfo(ProtoTwo.PackageInfo.newBuilder().setFlows(p.flows));
        return b.build();
    }

    private Seed.Place nearest(double lat, double lon) {
        Seed.Place best = null;
        for (Seed.Place p : d.places) {
            if (best == null || distance(p.lat, p.lon, lat, lon) < distance(best.lat, best.lon, lat, lon)) best = p;
        }
        return best;
    }

    private String address(double lat, double lon) {
        Seed.Place p = nearest(lat, lon);
        if (p == null) return coord(lon) + "," + coord(lat);
        return p.province + (p.city.equals(p.province) ? "" : p.city) + p.district + p.street + p.number;
    }

    private static String bearing(double lat1, double lon1, double lat2, double lon2) {
        double deg = Math.toDegrees(Math.atan2((lon2 - lon1) * Math.cos(Math.toRadians(lat1)), lat2 - lat1));
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(((deg + 360) % 360) / 45) % 8];
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    private static long parseTime(String s, long otherwise) {
        try {
            return s == null || s.trim().isEmpty() ? otherwise : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(s.trim()).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    private static int dayOf(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app sends MD5(account + password) as hex; either letter case is accepted. */
    private static boolean md5Matches(String account, String password, String sent) {
        return password != null && md5(account + password).equalsIgnoreCase(sent.trim());
    }

    private static byte[] aes(int mode, String key, String iv, byte[] data) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        k = Arrays.copyOf(k, k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        return cipher.doFinal(data);
    }
}
