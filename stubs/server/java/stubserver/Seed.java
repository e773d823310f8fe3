// Stand-in for the platform server's data: the shape of stubs/server/seed.json (read with Gson) and
// the in-memory state the stand-in server keeps and changes while it runs.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Times in the data file are minutes before the server started ("ago"), so a day of track points,
 * alarms and records always lies just behind the present.
 */
public class Seed {

    public List<Account> accounts = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<Sim> sims = new ArrayList<>();
    public List<PhoneCode> phoneCodes = new ArrayList<>();
    public List<Release> releases = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<Pack> renewalPackages = new ArrayList<>();
    public List<Pack> flowPackages = new ArrayList<>();
    public List<Pack> smsPackages = new ArrayList<>();
    /** Record files are named by this URL plus "<imei>_<yyyyMMddHHmmss>.amr". */
    public String recordUrlBase = "";

    public static class Account {
        public String account;
        public String password;
        public String phone = "";
        public String zone = "86";
        public String email = "";
        public String name = "";
        public int role;
        public long familyid;
        /** The parent account of a sub-account. */
        public String parent;
        public int jpush = 1;
        public String relayPwd = "";
    }

    public static class Group {
        public long gid;
        public String name;
        public long familyid;
    }

    public static class Device {
        public String imei;
        public String name = "";
        public String type;
        /** The IMEI login password. */
        public String password = "123456";
        /** 0 offline, 1 online, 2 sleeping. */
        public int state;
        public int mode = 1;
        /** 0: not bound to any group (a device the platform knows that an account may add). */
        public long gid;
        public double lat;
        public double lon;
        public int power;
        public int locType = 1;
        public double speed;
        public double direction;
        public int locAgo;
        public int comAgo;
        public String startsimtime = "0000-00-00";
        public String endsimtime = "0000-00-00";
        public int signal;
        public int signalrate;
        public int accType = 2;
        public int accele;
        public String daydistance = "0";
        public String iccid = "";
        public String contact = "";
        public String phone = "";
        public String phoneBak = "";
        public int jpush = 1;
        public Param param = new Param();
        public String timer = "";
        public int value;
        public String version = "";
        public int rtlsMode;
        public int rtlsValue;
        /** Auto-record switch: 0 off, 1 on, anything else not supported. */
        public int vor = 2;
        public int recordState;
        public String recordTime = "";
        public int relay = 1;
        public TimerSwitch timerSwitch;
        public List<Fence> fences = new ArrayList<>();
        public List<TrackPoint> track = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public List<Log> logs = new ArrayList<>();
        // Absolute times (epoch ms), set when the data is loaded.
        public transient long locTime;
        public transient long comTime;
    }

    public static class Param {
        public String phonebook = "";
        public int shakevalue;
        public int speedvalue;
        public int lowpower;
        public int soundswitch;
        public int outlaram;
        public int indicatorlight;
    }

    public static class TimerSwitch {
        public int mode;
        public List<Integer> days = new ArrayList<>();
        public List<Timer> timers = new ArrayList<>();
    }

    public static class Timer {
        public String start;
        public String end;
    }

    public static class Fence {
        public long fid;
        public String name;
        public int type;
        public int alarm;
        public String data;
    }

    public static class TrackPoint {
        public int ago;
        public double lat;
        public double lon;
        public double speed;
        public int type = 1;
        public transient long time;
    }

    public static class Alarm {
        public int id;
        public int ago;
        public int type;
        public String speed = "0";
        public String addr = "";
        public String fence = "";
        public transient long time;
    }

    public static class Record {
        public int ago;
        public int seconds = 10;
        public transient long time;
    }

    public static class Log {
        public int ago;
        public String account;
        public String remarks;
        public transient long time;
    }

    public static class Sim {
        public String iccid;
        /** Answered by the SIM platform over HTTP (GetSimInfo code 1) instead of the TCP reply. */
        public boolean platform;
        public int flag;
        public int cardType = 1;
        public String cno = "";
        public String imsi = "";
        public String status = "";
        public double balance;
        public double tflow;
        public double rflow;
        public double rtflow;
        public int ssms;
        public int rsms;
        public String speriod = "";
        public String eperiod = "";
        public String dstate = "";
        public String setMeal = "";
        public String apn = "";
        public String gprs = "";
    }

    public static class PhoneCode {
        public String country;
        public int zone;
    }

    public static class Release {
        public int verid;
        public String name;
        public int isforce;
        public String contandroid = "";
        public String url = "";
        public String download = "";
    }

    public static class Place {
        public double lat;
        public double lon;
        public String province;
        public String city;
        public String district;
        public String street;
        public String number = "";
        public String adcode = "";
    }

    public static class Pack {
        public String name;
        public double price;
        public String no;
        public double flows;
    }
}
