/*
 * Answers whether a device model supports a feature and, for the recording features, shows a short
 * toast giving the reason when it does not. Model codes are String constants, and feature ids are
 * distinct int constants. allowFunctionWithDeivceType upper-cases the model and uses the feature
 * id to pick one private predicate, mostly an OR of equals checks against a fixed model list; some
 * predicates also depend on acctype or batteryStatus. The public methods that take Context combine
 * a model list with a working-mode value and a recording flag, and toast before most false
 * results. No state is kept between calls, so the methods can be called in any order.
 */
package obnelin.neu.zoobiionline.utils;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

import obnelin.neu.zoobiionline.R;

/**
 * Every member is static and the constants are final, so each answer depends only on the arguments
 * of that call.
 */
public class FunctionType {

    // 设备型号
    public static final String M1 = "M1";

    public static final String M1W = "M1W";

    public static final String M2 = "M2";

    public static final String M3 = "M3";

    /**
     * C2 is one of the models in isAlarm_Low_Battery's list, and the only one there missing from
     * isAlarm_Power_Off's list. It is also one of the models for which isRemoteAudioFunction
     * returns false.
     */
    public static final String C2 = "C2";

    public static final String R1 = "R1";

    public static final String D1 = "D1";

    public static final String D3 = "D3";

    public static final String D3_P = "D3_P";

    public static final String D3_B = "D3_B";

    public static final String D3A = "D3A";

    public static final String D3C = "D3C";

    public static final String A5 = "A5";

    public static final String A5C3 = "A5C3";

    public static final String A5C8 = "A5C8";

    public static final String A6 = "A6";

    public static final String A6L = "A6L";

    public static final String A6S = "A6S";

    public static final String A6S_E = "A6S_E";

    /**
     * A6S_P never appears in a model list. Modes 0 and 1 of the two recording-flag checks treat it
     * as a special case and refuse it when the flag is 2 or more.
     */
    public static final String A6S_P = "A6S_P";

    public static final String A7_P = "A7_P";

    public static final String A7 = "A7";

    public static final String A8 = "A8";

    public static final String A9_P = "A9_P";

    public static final String A9S = "A9S";

    public static final String A9 = "A9";

    public static final String B6 = "B6";

    public static final String B6C = "B6C";

    public static final String B6_P = "B6_P";

    public static final String D5 = "D5";

    public static final String D5S = "D5S";

    public static final String D5SN = "D5SN";

    public static final String D8 = "D8";
    /**
     * D8N is in most of the alarm lists that include D8. It is left out of isListon2Device,
     * isListen_Mobile_Set and all the Context-taking recording checks, so those return false for
     * it wherever they rely on a list match.
     */
    public static final String D8N = "D8N";

    public static final String Q2 = "Q2";

    /**
     * Q2L appears only in the three-argument isRecordFunction, where it is one of the five models
     * that give false.
     */
    public static final String Q2L = "Q2L";

    public static final String Q3 = "Q3";

    public static final String C16 = "C16";

    public static final String SK1 = "SK1";

    public static final String SK2 = "SK2";

    public static final String SK3 = "SK3";

    public static final String SK4 = "SK4";

    public static final String SK5 = "SK5";

    public static final String SK6 = "SK6";

    public static final String SK7 = "SK7";

    public static final String SK8 = "SK8";

    public static final String SK9 = "SK9";

    public static final String SK10 = "SK10";

    public static final String LW1 = "LW1";

    public static final String SK7X = "SK7X";

    public static final String SK7A = "SK7A";
    public static final String SK7L = "SK7L";
    public static final String SK7_1 = "SK7_1";

    public static final String X2 = "X2";
    public static final String X7 = "X7";

    public static final String Q1 = "Q1";
    public static final String Q1W = "Q1W";
    public static final String Q1A = "Q1A";
    public static final String P1_A = "P1_A";
    public static final String P2_A = "P2_A";
    public static final String P3_A = "P3_A";
    public static final String P5_A = "P5_A";
    public static final String P7_A = "P7_A";
    /**
     * P7 and P7_1 appear only in the Context-taking recording checks and in none of the lists used
     * by allowFunctionWithDeivceType.
     */
    public static final String P7 = "P7";
    public static final String P7_1 = "P7_1";
    public static final String P5 = "P5";
    public static final String P1 = "P1";
    public static final String P2 = "P2";
    public static final String P3 = "P3";
    public static final String P4 = "P4";

    public static final String K9 = "K9";
    public static final String KM01 = "KM01";
    public static final String KM02 = "KM02";

    // 功能类型
    public static final int Liston2Device = 5; //监听设备

    /**
     * isPerionLocation returns false for any input, so asking allowFunctionWithDeivceType for id 4
     * always gives false.
     */
    public static final int PerionLocation = 4; //定点定位

    /**
     * Id 7 goes to isFourPerionLocation, which looks only at the model. The acctype and
     * batteryStatus values passed with it make no difference.
     */
    public static final int FourPerionLocation = 7; //四点定位

    /**
     * Id 6 uses isSupportProofRemove, which accepts A7_P, A9_P, A9S, R1 and C16. The alarm id 23
     * uses isAlarm_ProofRemove, which has the same list without C16.
     */
    public static final int SupportProofRemove = 6; //防拆闹钟
    /**
     * Id 1 goes to isAccStatus. That method returns true only for A7_P, A9_P and A9S, whatever the
     * acctype.
     */
    public static final int AccStatus = 1; // 开关机模式

    /**
     * Id 2 selects isBatteryStatus. It has nothing to do with the batteryStatus argument of
     * allowFunctionWithDeivceType, which is a separate value passed through to the recording and
     * wake checks.
     */
    public static final int BatteryStatus = 2; // 低电报警

    /**
     * Ids 8 and 24 (Alarm_LightLoss) go to isLightLoss and isAlarm_LightLoss. Those two methods
     * hold the same 17 models in separate lists, so adding a model to one does not add it to the
     * other.
     */
    public static final int LightLoss = 8; //断电报警

    /**
     * Id 3 uses isReplayControl, which accepts the same three models as isAccStatus: A7_P, A9_P
     * and A9S.
     */
    public static final int ReplayControl = 3;

    public static final int Alarm_Indicator_light = 12; // 报警指示灯

    /**
     * Id 13 uses isRemoteSwitch, which works the other way round from most checks: listed models
     * give false and every other model gives true.
     */
    public static final int Remote_switch = 13; //远程开关机

    /**
     * Id 14 is the only id whose check ignores the model completely. The result depends on
     * batteryStatus and acctype alone.
     */
    public static final int One_key_wake = 14; //一键启动

    public static final int One_key_dormancy = 15; // 一键休眠

    public static final int One_key_restart = 16; // 一键重启

    /**
     * Ids 17, 18 and 9 all refuse A7_P, A9_P, R1 and A9S first. They then apply progressively
     * fewer conditions: real-time recording checks batteryStatus and acctype, voice control
     * recording checks only batteryStatus, and short recording checks nothing further.
     */
    public static final int Real_Time_Record = 17; // 实时录音

    public static final int Voice_Control_Record = 18; // 声控录音

    public static final int Short_Record = 9;

    public static final int Alarm_Speed = 19; //超速报警

    public static final int Alarm_Shake = 20; // 震动报警

    /**
     * Ids 21 and 22 go to lists that differ by a single model, C2, which only the low-battery list
     * contains.
     */
    public static final int Alarm_Power_Off = 21; //断电报警

    public static final int Alarm_Low_Battery = 22; // 低电报警

    public static final int Alarm_ProofRemove = 23; // 防拆报警

    public static final int Alarm_LightLoss = 24; //断电报警

    public static final int Alarm_Off_Line = 25; // 离线警报

    public static final int Alarm_Rail = 27; // 电子围栏


    /**
     * Id 28 uses isTime_Switch. Its list leaves out all of D5, D5S, D8, D5SN, D8N and the
     * A7_P/A9_P/A9S/R1 group.
     */
    public static final int Time_Switch = 28; // 定时开关机

    /**
     * The dispatch switch hard-codes false for id 26, so no model can enable it.
     */
    public static final int Alarm_Start = 26;

    public static final int Listen_Mobile_Set = 29; // 监听终端Setup功能

    /**
     * Id 30 uses the private isRealTimeLocation. That method has the same model list as the public
     * isRealTimeLocationPublic but does not upper-case its input itself.
     */
    public static final int RealTimeLocation = 30; // 车辆详情中实时定位

    /**
     * 判断当前机型前后台是否支持该功能
     */
    public static boolean allowFunctionWithDeivceType(int type, String devType, int acctype, int batteryStatus) {
        // result starts as false. Id 26, any unknown id and the unassigned values 10 and 11
        // therefore all return false without reaching a predicate.
        boolean result = false;

        // The model is upper-cased once here, so the private predicates compare it directly
        // without converting it again. For example "sk7a" becomes "SK7A". A null devType throws
        // NullPointerException at this call.
        String model = devType.toUpperCase();
        // Case labels must be distinct constants. A new feature id therefore needs an unused
        // value, such as 10, 11 or a value above 30, and a case here; without a case it silently
        // returns false.
        switch (type) {
            case PerionLocation:
                result = isPerionLocation(model, acctype);
                break;
            case Liston2Device:
                result = isListon2Device(model, acctype);
                break;
            case SupportProofRemove:
                result = isSupportProofRemove(model, acctype);
                break;
            case AccStatus:
                result = isAccStatus(model, acctype);
                break;
            case BatteryStatus:
                result = isBatteryStatus(model, acctype);
                break;
            case ReplayControl:
                result = isReplayControl(model, acctype);
                break;
            case LightLoss:
                result = isLightLoss(model, acctype);
                break;
            case Short_Record:
                result = isShort_Record(model, acctype, batteryStatus);
                break;
            case FourPerionLocation:
                result = isFourPerionLocation(model);

                break;
            case Remote_switch:
                result = isRemoteSwitch(model, acctype);
                break;
            case One_key_wake:
                // One-key wake, real-time recording and voice-control recording are the ids whose
                // checks read batteryStatus; short recording is also passed batteryStatus. acctype
                // is read by the wake, dormancy, restart and real-time recording checks.
                result = isOne_key_wake(model, acctype, batteryStatus);
                break;
            case One_key_dormancy:
                result = isOne_key_dormancy(model, acctype);
                break;
            case One_key_restart:
                result = isOne_key_restart(model, acctype);
                break;
            case Real_Time_Record:
                result = isReal_Time_Record(model, acctype, batteryStatus);
                break;
            case Voice_Control_Record:
                result = isVoice_Control_Record(model, acctype, batteryStatus);
                break;
            case Alarm_Speed:
                result = isAlarm_Speed(model);
                break;
            case Alarm_Shake:
                result = isAlarm_Shake(model);
                break;
            case Alarm_Power_Off:
                result = isAlarm_Power_Off(model);
                break;
            case Alarm_Low_Battery:

                result = isAlarm_Low_Battery(model);

                break;
            case Alarm_ProofRemove:
                result = isAlarm_ProofRemove(model);

                break;
            case Alarm_LightLoss:
                result = isAlarm_LightLoss(model);
                break;
            case Alarm_Off_Line:
                result = isAlarm_Off_Line(model);
                break;
            case Alarm_Rail:
                result = isAlarm_Rail(model);

                break;
            case Alarm_Start:

                // The result is set to false explicitly rather than calling a predicate, so this
                // id behaves the same as the default branch.
                result = false;

                break;
            case Alarm_Indicator_light:
                result = isAlarm_Indicator_light(model);
                break;
            case Time_Switch:
                result = isTime_Switch(model);
                break;
            case Listen_Mobile_Set:
                result = isListen_Mobile_Set(model);
                break;
            case RealTimeLocation:
                result = isRealTimeLocation(model);
                break;
            default:

                break;
        }

        return result;
    }

    /**
     * 开关机模式
     */
    private static boolean isAccStatus(String model, int acctype) {
        // The model has already been upper-cased by allowFunctionWithDeivceType. Only the three
        // listed codes give true.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(A9S)
        ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 低电模式
     */
    private static boolean isBatteryStatus(String model, int acctype) {
        // This is the isAccStatus list with R1 added, so R1 can use the low-battery setting but
        // not the power-on mode setting.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(A9S)
                || model.equals(R1)
                ) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 回显I/O 模式
     */
    private static boolean isReplayControl(String model, int acctype) {
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(A9S)
                )
        {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 定点定位
     */
    private static boolean isPerionLocation(String model, int acctype) {
        // Both parameters are ignored. Every call returns false.
        return false;
    }

    /**
     * 监听设备
     */
    private static boolean isListon2Device(String model, int acctype) {
        // This list contains none of A7_P, A9_P, A9S or R1. Those four therefore cannot use id 5,
        // although they pass most alarm checks.
        if (model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1) || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(P5_A)
                || model.equals(X7)
                || model.equals(M3)
        ) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * 防/拆开关开关
     */
    private static boolean isSupportProofRemove(String model, int acctype) {
        // C16 is in this list but not in isAlarm_ProofRemove. For C16, id 6 is true and id 23 is
        // false.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(A9S)
                || model.equals(R1)
                || model.equals(C16)
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 远程开关机
     */
    private static boolean isRemoteSwitch(String model, int acctype) {
        // Listed models are refused and everything else is allowed, so an unrecognised model
        // string gives true. For example "D5" gives false here, while isRemoteSwitchFunction,
        // whose list lacks D5, gives true for it.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(D5)
                || model.equals(D5SN)
                || model.equals(D8N)
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 断电/断油报警
     */
    private static boolean isLightLoss(String model, int acctype) {
        // This list holds the same models as isAlarm_LightLoss, only in a different order.
        if (model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(D8)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(D5S)
                || model.equals(P5_A)
                || model.equals(D5SN)
                || model.equals(D8N)
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 一键启动
     */
    private static boolean isOne_key_wake(String model, int acctype, int batteryStatus) {
        // The batteryStatus test comes first, so a value of 6 refuses the wake even when acctype
        // is non-zero. For example (acctype 1, batteryStatus 6) gives false, (1, 3) gives true and
        // (0, 3) gives false.
        if (batteryStatus == 6) {
            return false;
        }
        if (acctype != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 一键休眠
     */
    private static boolean isOne_key_dormancy(String model, int acctype) {
        // Only acctype 1 is accepted. Any other acctype, including 2, returns false before the
        // model list is checked.
        if (acctype == 1) {
            // This list is identical to the acctype 1 list in isOne_key_restart.
            if (model.equals(M1)
                    || model.equals(M2)
                    || model.equals(LW1)
                    || model.equals(SK1)
                    || model.equals(SK2)
                    || model.equals(SK3)
                    || model.equals(SK4)
                    || model.equals(SK5)
                    || model.equals(SK6)
                    || model.equals(SK8)
                    || model.equals(SK9)
                    || model.equals(SK10)
                    || model.equals(D5)
                    || model.equals(SK7)
                    || model.equals(SK7A)
                    || model.equals(SK7X)
                    || model.equals(P5)
                    || model.equals(P1_A)
                    || model.equals(P2_A)
                    || model.equals(P3_A)
                    || model.equals(P7_A)
                    || model.equals(A7_P)
                    || model.equals(A9_P)
                    || model.equals(R1)
                    || model.equals(P5_A)
                    || model.equals(SK7L)
                    || model.equals(SK7_1)
                    || model.equals(X2)
                    || model.equals(C16)
                    || model.equals(D5S)
                    || model.equals(D8)
                    || model.equals(A9S)
                    || model.equals(X7)
                    || model.equals(M3)
                    || model.equals(D5SN)
                    || model.equals(D8N)
                    ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 一键重启
     */
    private static boolean isOne_key_restart(String model, int acctype) {
        // acctype 1 and 2 each have their own list, and any other acctype returns false.
        if (acctype == 1) {
            if (model.equals(M1)
                    || model.equals(M2)
                    || model.equals(LW1)
                    || model.equals(SK1)
                    || model.equals(SK2)
                    || model.equals(SK3)
                    || model.equals(SK4)
                    || model.equals(SK5)
                    || model.equals(SK6)
                    || model.equals(SK8)
                    || model.equals(SK9)
                    || model.equals(SK10)
                    || model.equals(D5)
                    || model.equals(SK7)
                    || model.equals(SK7A)
                    || model.equals(SK7X)
                    || model.equals(P5)
                    || model.equals(P1_A)
                    || model.equals(P2_A)
                    || model.equals(P3_A)
                    || model.equals(P7_A)
                    || model.equals(A7_P)
                    || model.equals(A9_P)
                    || model.equals(R1)
                    || model.equals(P5_A)
                    || model.equals(SK7L)
                    || model.equals(SK7_1)
                    || model.equals(X2)
                    || model.equals(C16)
                    || model.equals(D5S)
                    || model.equals(D8)
                    || model.equals(A9S)
                    || model.equals(X7)
                    || model.equals(M3)
                    || model.equals(D5SN)
                    || model.equals(D8N)
                    ) {
                return true;
            } else {
                return false;
            }
        } else if (acctype == 2) {
            // This list equals the acctype 1 list without R1. For R1, acctype 1 gives true and
            // acctype 2 gives false.
            if (model.equals(M1)
                    || model.equals(M2)
                    || model.equals(LW1)
                    || model.equals(SK1)
                    || model.equals(SK2)
                    || model.equals(SK3)
                    || model.equals(SK4)
                    || model.equals(SK5)
                    || model.equals(SK6)
                    || model.equals(SK8)
                    || model.equals(SK9)
                    || model.equals(SK10)
                    || model.equals(D5)
                    || model.equals(SK7)
                    || model.equals(SK7A)
                    || model.equals(SK7X)
                    || model.equals(P5)
                    || model.equals(P1_A)
                    || model.equals(P2_A)
                    || model.equals(P3_A)
                    || model.equals(P7_A)
                    || model.equals(A7_P)
                    || model.equals(A9_P)
                    || model.equals(P5_A)
                    || model.equals(M3)
                    || model.equals(SK7L)
                    || model.equals(SK7_1)
                    || model.equals(X2)
                    || model.equals(C16)
                    || model.equals(D5S)
                    || model.equals(D8)
                    || model.equals(A9S)
                    || model.equals(X7)
                    || model.equals(D5SN)
                    || model.equals(D8N)
                    ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 实时录音
     */
    private static boolean isReal_Time_Record(String model, int acctype, int batteryStatus) {
        // The four listed models are refused before batteryStatus or acctype are examined.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                ) {
            return false;
        } else {
            // The remaining models then follow the same rule as isOne_key_wake. batteryStatus 6
            // refuses, otherwise a non-zero acctype allows. For example "M1" with batteryStatus 2
            // and acctype 0 gives false.
            if (batteryStatus == 6) {
                return false;
            }
            if (acctype != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 声控录音
     */
    private static boolean isVoice_Control_Record(String model, int acctype, int batteryStatus) {
        // This check is the same as isReal_Time_Record without the acctype test. "M1" with acctype
        // 0 and batteryStatus 2 gives true here, but false for real-time recording.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                ) {
            return false;
        } else {
            if (batteryStatus == 6) {
                return false;
            }
            return true;
        }
    }

    /**
     * 短录音
     */
    private static boolean isShort_Record(String model, int acctype, int batteryStatus) {
        // Only the model decides the result here. Every model outside the four listed, including
        // unknown ones, gives true.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                ) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 安全围栏
     */
    private static boolean isFourPerionLocation(String model) {
        // The model has already been upper-cased by the caller. This list differs from
        // isFourPerionLocationShow's batteryStatus 1 list: it includes SK7A but not C16.
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(P5_A)
                || model.equals(X7)
                || model.equals(M3)
                ;
    }

    /**
     * 车辆详情中安全围栏是否按当前待机模式显示四点围栏
     */
    public static boolean isFourPerionLocationShow(String model, int batteryStatus) {

        // This method is public but does not upper-case the model, so callers must pass an
        // upper-case code; "m1" gives false for every batteryStatus. A null model throws only when
        // batteryStatus is 1, 6, 7 or 8, because only those branches call equals.
        if (batteryStatus == 1
        ) {
            return model.equals(M1)
                    || model.equals(M2)
                    || model.equals(LW1)
                    || model.equals(SK1)
                    || model.equals(SK2)
                    || model.equals(SK3)
                    || model.equals(SK4)
                    || model.equals(SK5)
                    || model.equals(SK6)
                    || model.equals(SK8)
                    || model.equals(SK9)
                    || model.equals(SK10)
                    || model.equals(D5)
                    || model.equals(SK7)
                    || model.equals(SK7X)
                    || model.equals(P5)
                    || model.equals(P5_A)
                    || model.equals(P1_A)
                    || model.equals(P2_A)
                    || model.equals(P3_A)
                    || model.equals(P7_A)
                    || model.equals(SK7L)
                    || model.equals(SK7_1)
                    || model.equals(X2)
                    || model.equals(C16)
                    || model.equals(X7)
                    || model.equals(M3)
                    ;
        } else if (batteryStatus == 6
        ) {
            // Value 6 has the shortest list: the SK1–SK10 codes (with SK7), P5, P5_A and
            // P1_A–P3_A. M1, for example, is true for 1, 7 and 8 but false here.
            return model.equals(SK1)
                    || model.equals(SK2)
                    || model.equals(SK3)
                    || model.equals(SK4)
                    || model.equals(SK5)
                    || model.equals(SK6)
                    || model.equals(SK8)
                    || model.equals(SK9)
                    || model.equals(SK10)
                    || model.equals(SK7)
                    || model.equals(P5)
                    || model.equals(P1_A)
                    || model.equals(P2_A)
                    || model.equals(P3_A)
                    || model.equals(P5_A)
                    ;
        } else if (batteryStatus == 7
        ) {
            // This list is the batteryStatus 1 list with SK7A added and D5 and C16 removed. "SK7A"
            // is therefore false for 1 but true for 7 and 8.
            return model.equals(M1)
                    || model.equals(M2)
                    || model.equals(LW1)
                    || model.equals(SK1)
                    || model.equals(SK2)
                    || model.equals(SK3)
                    || model.equals(SK4)
                    || model.equals(SK5)
                    || model.equals(SK6)
                    || model.equals(SK8)
                    || model.equals(SK9)
                    || model.equals(SK10)
                    || model.equals(SK7)
                    || model.equals(SK7A)
                    || model.equals(SK7X)
                    || model.equals(P5)

                    || model.equals(P1_A)
                    || model.equals(P2_A)
                    || model.equals(P3_A)
                    || model.equals(P7_A)
                    || model.equals(SK7L)
                    || model.equals(SK7_1)
                    || model.equals(X2)
                    || model.equals(P5_A)
                    || model.equals(X7)
                    || model.equals(M3)
                    ;
        } else if (batteryStatus == 8
        ) {
            // Value 8 keeps only the M, LW1, SK7A/X/L/_1, P7_A, X2 and X7 codes. None of the plain
            // SK1–SK10 or P5 codes are included.
            return model.equals(M1)
                    || model.equals(M2)
                    || model.equals(LW1)
                    || model.equals(SK7A)
                    || model.equals(SK7X)
                    || model.equals(P7_A)
                    || model.equals(SK7L)
                    || model.equals(M3)
                    || model.equals(SK7_1)
                    || model.equals(X2)
                    || model.equals(X7)
                    ;
        } else {
            // Any other batteryStatus, including 0, 2 to 5 and negatives, returns false without
            // checking the model.
            return false;
        }
    }


    /**
     * 超速报警
     */
    private static boolean isAlarm_Speed(String model) {
        // The speed, shake, power-off, off-line, rail and indicator-light checks all hold these
        // same 36 models, each in its own copy of the list. Editing one does not change the
        // others.
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)

                ;
    }

    /**
     * 震动报警
     */
    private static boolean isAlarm_Shake(String model) {
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)
                ;

    }

    /**
     * 断电报警
     */
    private static boolean isAlarm_Power_Off(String model) {
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)
                ;
    }

    /**
     * 低电报警
     */
    private static boolean isAlarm_Low_Battery(String model) {
        // This is the power-off list plus C2. "C2" gives true here and false for every other alarm
        // check.
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(C2)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)

                ;

    }

    /**
     * 防拆报警
     */
    private static boolean isAlarm_ProofRemove(String model) {
        // This list is the smallest alarm list. It matches isSupportProofRemove minus C16.
        return model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                ;

    }

    /**
     * 断电/断油报警
     */
    private static boolean isAlarm_LightLoss(String model) {
        // Only codes that also appear in isLightLoss are here. The plain M, LW1, SK1/SK2,
        // SK7-family and A-series codes give false.
        return model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(P5_A)
                || model.equals(D5SN)
                || model.equals(D8N)
                ;

    }

    /**
     * 离线报警
     */
    private static boolean isAlarm_Off_Line(String model) {
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)
                ;
    }

    /**
     * 报警指示灯的开关
     */
    private static boolean isAlarm_Indicator_light(String model) {
        // This method holds the same models as isAlarm_Speed, only listed in a different order.
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(A9_P)
                || model.equals(P5_A)
                || model.equals(R1)
                || model.equals(A7_P)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(LW1)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)
                ;
    }

    /**
     * 电子围栏
     */
    private static boolean isAlarm_Rail(String model) {

        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(A9S)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(D5SN)
                || model.equals(D8N)
                ;
    }

    /**
     * 定时开关机
     */
    private static boolean isTime_Switch(String model) {
        // D5 is absent here although it is in most other lists. For D5, id 28 gives false while id
        // 19 gives true.
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(P5_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(X7)
                || model.equals(M3)
                ;
    }

    /**
     * 监听终端Setup功能
     */
    private static boolean isListen_Mobile_Set(String model) {
        // This list holds the same models as isListon2Device, so ids 5 and 29 agree for every
        // model.
        return model.equals(M1)
                || model.equals(M2)
                || model.equals(LW1)
                || model.equals(SK1)
                || model.equals(SK2)
                || model.equals(SK3)
                || model.equals(SK4)
                || model.equals(SK5)
                || model.equals(SK6)
                || model.equals(SK8)
                || model.equals(SK9)
                || model.equals(SK10)
                || model.equals(D5)
                || model.equals(SK7)
                || model.equals(SK7A)
                || model.equals(SK7X)
                || model.equals(P5)
                || model.equals(P1_A)
                || model.equals(P2_A)
                || model.equals(P3_A)
                || model.equals(P7_A)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X2)
                || model.equals(C16)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(P5_A)
                || model.equals(X7)
                || model.equals(M3)
                ;
    }

    /**
     * 车辆详情实时定位
     */
    private static boolean isRealTimeLocation(String model) {
        // The model has already been upper-cased by the caller. isRealTimeLocationPublic holds an
        // identical list.
        return model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(C16)
                || model.equals(A9S)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(D8N)
                || model.equals(D5SN)
                ;
    }

    /**
     * 根据不同的机型确定是否显示录音搜索功能
     */
    public static boolean isRecordFunction(String model) {
        // This public overload upper-cases its own argument, so callers may pass mixed case. A
        // null model throws NullPointerException.
        model = model.toUpperCase();
        // The refused set is the recording-refusal group (A7_P, A9_P, R1, A9S) plus D5SN and D8N.
        // Every other model, including unknown ones, gives true.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                || model.equals(D5SN)
                || model.equals(D8N)
                ) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据不同的机型确定是否显示远程关机功能
     */
    public static boolean isRemoteSwitchFunction(String model) {
        model = model.toUpperCase();
        // D5 is not in this list, so "d5" gives true here, whereas the private isRemoteSwitch
        // gives false for it.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(D8N)
                || model.equals(D5SN)
                ) {
            return false;
        }

        return true;
    }

    /**
     * 远程录音功能
     */
    public static boolean isRemoteAudioFunction(String model) {
        model = model.toUpperCase();
        // C2 is refused here but not in isRecordFunction(String). For "c2", isRecordFunction gives
        // true and this method gives false.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(A9S)
                || model.equals(C2)
                || model.equals(D5SN)
                || model.equals(D8N)
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否支持实时定位
     */
    public static boolean isRealTimeLocationPublic(String model) {
        // The list is identical to the private isRealTimeLocation. This copy upper-cases its
        // input, so lower-case codes still match.
        model = model.toUpperCase();
        return model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(C16)
                || model.equals(A9S)
                || model.equals(D5S)
                || model.equals(D8)
                || model.equals(D8N)
                || model.equals(D5SN)
                ;
    }

    /**
     * True only for the ten listed models, compared after upper-casing. This set equals
     * isRestrictForTimeSwitch's set plus P7_A.
     */
    public static boolean isModeForSuperPower(String model) {
        model = model.toUpperCase();
        return model.equals(SK7X)
                || model.equals(M2)
                || model.equals(M1)
                || model.equals(LW1)
                || model.equals(P7_A)
                || model.equals(X2)
                || model.equals(SK7L)
                || model.equals(SK7_1)
                || model.equals(X7)
                || model.equals(M3)
                ;
    }

    /**
     * 定时开关机受限的机型
     */
    public static boolean isRestrictForTimeSwitch(String model) {
        // "p7_a" gives true for isModeForSuperPower and false here, which is the only model on
        // which the two methods differ.
        model = model.toUpperCase();
        return model.equals(SK7X)
                || model.equals(M2)
                || model.equals(M1)
                || model.equals(LW1)
                || model.equals(X2)
                || model.equals(X7)
                || model.equals(M3)
                || model.equals(SK7L)
                || model.equals(SK7_1);
    }

    public static boolean isRecordFunction(Context mContext, String model, int batter) {
        model = model.toUpperCase();

        // D5SN and D8N are not refused here, unlike the one-argument isRecordFunction, and Q2L is.
        // For "d5sn" this overload gives true and the other gives false; for "q2l" the reverse
        // holds.
        if (model.equals(A7_P)
                || model.equals(A9_P)
                || model.equals(R1)
                || model.equals(Q2L)
                || model.equals(A9S)
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 通过对应的机型，当前的工作模式，录音状态，判断能否录音。
     *
     * @param devType
     * @param battery        当前工作模式
     * @param recordShortBat 录音状态
     * @return
     */
    public static boolean isRecordShortFunction(Context mContext, String devType, int battery, int recordShortBat) {
        // The model is upper-cased first so the lists match case-insensitively. isSucess starts
        // false, so any path that neither sets it nor toasts, such as the default branch, returns
        // false silently.
        devType = devType.toUpperCase();
        boolean isSucess = false;
        // battery is the working-mode value. Modes are grouped 8/9, 7, 6, 3–5, 2 and 0/1, and each
        // group has its own model list. A mode outside 0–9 reaches default and returns false
        // without a toast.
        switch (battery) {
            case 8:
            case 9:
                // In every group except mode 6, a recordShortBat of 0 refuses with
                // txt_device_not_record before any model is checked.
                if (recordShortBat == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else {
                    // Only the M, LW1, SK7A/X/L/_1, X2, X7 and P7-family codes may record in modes
                    // 8 and 9. Any plain SK code such as SK3 is refused with
                    // txt_record_nonsupport_error.
                    if (devType.equals(SK7X)
                            || devType.equals(M2)
                            || devType.equals(M1)
                            || devType.equals(LW1)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(SK7A)
                            || devType.equals(P7_A)
                            || devType.equals(M3)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(X7)
                            ) {
                        isSucess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_nonsupport_error));
                    }
                }
                break;
            // Mode 7 accepts the plain SK1–SK10 codes and P5/P5_A in addition to the mode 8/9 set.
            // The P1_A–P3_A codes are still refused.
            case 7:
                if (recordShortBat == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else {
                    if (devType.equals(SK1) || devType.equals(SK2) || devType.equals(SK3)
                            || devType.equals(SK4) || devType.equals(SK5) || devType.equals(SK6)
                            || devType.equals(SK7) || devType.equals(SK8) || devType.equals(SK9)
                            || devType.equals(SK10) || devType.equals(SK7A) || devType.equals(SK7X)
                            || devType.equals(M2) || devType.equals(M1) || devType.equals(LW1)
                            || devType.equals(P5_A)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(P5)
                            || devType.equals(X7)
                            || devType.equals(M3)
                            ) {
                        isSucess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_nonsupport_error));
                    }

                }
                break;
            // Mode 6 always refuses with txt_record_for_mode_error, whatever the model and
            // recordShortBat, so isSucess stays false.
            case 6:
                ToastUtils.showShort(mContext.getString(R.string.txt_record_for_mode_error));
                break;
            case 5:
            case 4:
            case 3:


                // For modes 3–5, recordShortBat takes three roles: 0 refuses, 1 selects the wide
                // list, and any other non-zero value selects the narrow one.
                if (recordShortBat == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else {

                    if (recordShortBat == 1) {
                        // This flag-1 list holds the D3 codes, A6S_E, M1W, P1–P4, Q1/Q1W/Q1A, Q2
                        // and A6L.
                        if (devType.equals(D3_P) || devType.equals(D3A)
                                || devType.equals(D3C)
                                || devType.equals(D3_B)
                                || devType.equals(A6S_E)
                                || devType.equals(M1W)
                                || devType.equals(P1)
                                || devType.equals(P2)
                                || devType.equals(P3)
                                || devType.equals(P4)
                                || devType.equals(Q1)
                                || devType.equals(Q1W)
                                || devType.equals(Q1A)
                                || devType.equals(Q2)
                                || devType.equals(A6L)

                                ) {
                            isSucess = true;
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.txt_record_for_mode_error));
                        }
                    } else {
                        // With any other non-zero flag, only D3_P, D3A and D3C pass. D3_B is
                        // refused here although mode 2 accepts it. For example "D3_B" with mode 4
                        // and flag 2 gives false, and with mode 2 and flag 2 gives true.
                        if (devType.equals(D3_P) || devType.equals(D3A)
                                || devType.equals(D3C)
                                ) {
                            isSucess = true;
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.txt_record_for_mode_error));
                        }
                    }
                }
                break;
            // Mode 2 accepts the four D3 codes for any non-zero flag and does not tell flag 1
            // apart from other values.
            case 2:
                if (recordShortBat == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else {
                    if (devType.equals(D3_P) || devType.equals(D3A)
                            || devType.equals(D3_B) || devType.equals(D3C)) {
                        isSucess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_for_mode_error));
                    }
                }
                break;
            case 1:
            case 0:
                // Modes 0 and 1 have no model list. Any model passes once the flag is non-zero,
                // except A6S_P with flag 2.
                if (recordShortBat == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else if (recordShortBat == 2 && devType.equals(A6S_P)) {
                    // This branch is the only model-specific refusal in modes 0/1. For example
                    // "a6s_p" with mode 0 and flag 2 gives the toast and false, while the same
                    // call with flag 1 gives true.
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else {
                    isSucess = true;
                }
                break;
            default:
                break;
        }
        // A false result has usually already produced a toast, so callers normally need not show
        // their own message.
        return isSucess;
    }

    /**
     * D3A/A6S_E/D3_B/D3C
     *
     * @param devType
     * @return
     */
    public static boolean isD3AorD3CDevice(String devType) {
        // Upper-cases the argument and returns true for exactly four codes: D3A, A6S_E, D3_B and
        // D3C. A null argument throws NullPointerException.
        devType = devType.toUpperCase();
        // This is the same four-code set that isAudioRecordingFunction checks before looking at
        // the mode.
        return devType.equals(D3A) || devType.equals(A6S_E) || devType.equals(D3_B) || devType.equals(D3C);
    }

    /**
     * 远程录音是否可用，不可用时提示原因
     *
     * @param devType
     * @param battery 当前工作模式
     * @return
     */
    public static boolean isAudioRecordingFunction(Context mContext, String devType, int battery, int type, boolean isP5LTE) {
        devType = devType.toUpperCase();
        boolean isSuccess = false;

        // These four models are handled before the mode switch, so the switch below never applies
        // to them. Their result depends on isP5LTE and on whether the mode is 0 or 1.
        if (devType.equals(D3A) || devType.equals(A6S_E) || devType.equals(D3_B) || devType.equals(D3C)) {
            // When isP5LTE is false, these models are refused with
            // txt_record_audio_recording_error whatever the mode. When it is true, modes 0 and 1
            // pass and every other mode gets the mode-error toast.
            if (isP5LTE) {
                if (battery == 1 || battery == 0) {
                    isSuccess = true;
                } else {
                    ToastUtils.showShort(mContext.getString(R.string.txt_audio_recording_for_mode_error));
                }
            } else {
                ToastUtils.showShort(mContext.getString(R.string.txt_record_audio_recording_error));
            }
        } else {
            // All other models are judged by working mode. As in the other recording checks, an
            // unknown mode reaches default and returns false without a toast.
            switch (battery) {
                case 8:
                case 9:
                    // The 8/9 list and the mode 7 list below contain the same models: the SK1–SK10
                    // codes, the M/LW1/SK7 variants, X2, X7, the P7 codes, P5, P5_A and P1_A–P3_A.
                    if (devType.equals(SK1) || devType.equals(SK2) || devType.equals(SK3)
                            || devType.equals(SK4) || devType.equals(SK5) || devType.equals(SK6)
                            || devType.equals(SK7) || devType.equals(SK8) || devType.equals(SK9)
                            || devType.equals(SK10) || devType.equals(SK7A) || devType.equals(SK7X)
                            || devType.equals(M2) || devType.equals(M1) || devType.equals(LW1)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(X7)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(P5)
                            || devType.equals(P1_A)
                            || devType.equals(P2_A)
                            || devType.equals(P3_A)
                            || devType.equals(P5_A)
                            || devType.equals(M3)
                            ) {
                        isSuccess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_audio_recording_for_mode_error));
                    }
                    break;
                case 7:
                    if (devType.equals(SK1) || devType.equals(SK2) || devType.equals(SK3)
                            || devType.equals(SK4) || devType.equals(SK5) || devType.equals(SK6)
                            || devType.equals(SK7) || devType.equals(SK8) || devType.equals(SK9)
                            || devType.equals(SK10) || devType.equals(SK7A) || devType.equals(SK7X)
                            || devType.equals(M2) || devType.equals(M1) || devType.equals(LW1)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(P5)
                            || devType.equals(X7)
                            || devType.equals(P1_A)
                            || devType.equals(P2_A)
                            || devType.equals(P3_A)
                            || devType.equals(P5_A)
                            || devType.equals(M3)
                            ) {
                        isSuccess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_audio_recording_for_mode_error));
                    }
                    break;
                case 6:
                    // Unlike the two recording-flag checks, mode 6 can succeed here for the listed
                    // M, LW1, SK7A/X/L/_1, X2, X7 and P7-family codes. For example "m1" with mode
                    // 6 gives true, while "sk1" is refused.
                    if (devType.equals(SK7A) || devType.equals(SK7X)
                            || devType.equals(M2) || devType.equals(M1) || devType.equals(LW1)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(X7)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(M3)
                            ) {
                        isSuccess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_audio_recording_for_mode_error));
                    }
                    break;
                case 5:
                case 4:
                case 3:
                case 2:
                    // Modes 2 to 5 refuse every model that reaches the switch. D3A, A6S_E, D3_B
                    // and D3C never reach this point.
                    ToastUtils.showShort(mContext.getString(R.string.txt_audio_recording_for_mode_error));
                    break;
                case 1:
                case 0:


                    // SK7A is missing from this list although modes 6–9 accept it. For example
                    // "sk7a" gives true in mode 7 but false with txt_record_audio_recording_error
                    // in mode 0.
                    if (devType.equals(P1) || devType.equals(P2) || devType.equals(P3)
                            || devType.equals(P4) || devType.equals(P5) || devType.equals(Q1)
                            || devType.equals(Q1W)
                            || devType.equals(Q1A)
                            || devType.equals(Q2)
                            || devType.equals(A6L)
                            || devType.equals(D5)
                            || devType.equals(SK1)
                            || devType.equals(SK2)
                            || devType.equals(SK3)
                            || devType.equals(SK4)
                            || devType.equals(SK5)
                            || devType.equals(SK6)
                            || devType.equals(SK7)
                            || devType.equals(SK8)
                            || devType.equals(SK9)
                            || devType.equals(SK10)
                            || devType.equals(SK7X)
                            || devType.equals(M2)
                            || devType.equals(M1)
                            || devType.equals(LW1)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(X7)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(P1_A)
                            || devType.equals(P2_A)
                            || devType.equals(M3)
                            || devType.equals(P3_A)
                            || devType.equals(P5_A)
                            || devType.equals(D5S)
                            || devType.equals(D8)
                            ) {
                        isSuccess = true;
                    } else {
                        // In modes 0/1 a refusal uses the audio-recording error toast, not the
                        // mode-error toast used elsewhere in this method.
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_audio_recording_error));
                    }

                    break;
                default:
                    break;
            }
        }


        // Every false result from modes 0–9 comes with exactly one toast. An unknown mode returns
        // false with none.
        return isSuccess;
    }

    /**
     * 实时录音 需要限制开关机模式
     */
    public static boolean isRecordRealTimeFunction(Context mContext, String devType, int battery, int tag) {
        // This method has the same structure as isRecordShortFunction, with tag playing the role
        // of recordShortBat. The model lists and toast keys differ in places, so the two methods
        // are not interchangeable.
        devType = devType.toUpperCase();
        boolean isSuccess = false;
        switch (battery) {
            // Modes 8 and 9 share this branch, as in the short and remote recording checks.
            case 8:
            case 9:
                // A tag of 0 in modes 8/9 shows txt_device_not_record, while every other mode
                // group shows txt_record_real_time_off for a tag of 0.
                if (tag == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_device_not_record));
                } else {
                    // This list matches the 8/9 list of isRecordShortFunction: the M, LW1,
                    // SK7A/X/L/_1, X2, X7 and P7-family codes.
                    if (devType.equals(SK7X)
                            || devType.equals(M2)
                            || devType.equals(M1)
                            || devType.equals(LW1)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(SK7A)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(X7)
                            || devType.equals(M3)
                            ) {
                        isSuccess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_error));
                    }
                }
                break;
            case 7:
                if (tag == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_off));
                } else {
                    // Unlike isRecordShortFunction's mode 7 list, this one also accepts P1_A, P2_A
                    // and P3_A. For example "p1_a" in mode 7 with a non-zero flag is refused there
                    // but allowed here.
                    if (devType.equals(SK1) || devType.equals(SK2) || devType.equals(SK3)
                            || devType.equals(SK4) || devType.equals(SK5) || devType.equals(SK6)
                            || devType.equals(SK7) || devType.equals(SK8) || devType.equals(SK9)
                            || devType.equals(SK10) || devType.equals(SK7A) || devType.equals(SK7X)
                            || devType.equals(M2) || devType.equals(M1) || devType.equals(LW1)
                            || devType.equals(P5_A)
                            || devType.equals(SK7L)
                            || devType.equals(SK7_1)
                            || devType.equals(X2)
                            || devType.equals(P7_A)
                            || devType.equals(P7_1)
                            || devType.equals(P7)
                            || devType.equals(P5)
                            || devType.equals(P1_A)
                            || devType.equals(P2_A)
                            || devType.equals(P3_A)
                            || devType.equals(M3)
                            || devType.equals(X7)) {
                        isSuccess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_error));
                    }
                }
                break;
            // Mode 6 always refuses with txt_record_real_time_mode_error, regardless of tag or
            // model.
            case 6:
                ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_mode_error));
                break;
            case 5:
            case 4:
            case 3:


                if (tag == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_off));
                } else {
                    // Tag 1 selects the wide list and any other non-zero tag the narrow one, as in
                    // isRecordShortFunction. The narrow list here also accepts D3_B, and its
                    // refusal toast is txt_record_real_time_off rather than an error message.
                    if (tag == 1) {
                        if (devType.equals(D3_P) || devType.equals(D3A) ||
                                devType.equals(A6S_E) ||
                                devType.equals(M1W) ||
                                devType.equals(D3_B) ||
                                devType.equals(D3C)
                                || devType.equals(P1)
                                || devType.equals(P2)
                                || devType.equals(P3)
                                || devType.equals(P4)
                                || devType.equals(Q1)
                                || devType.equals(Q1W)
                                || devType.equals(Q1A)
                                || devType.equals(Q2)
                                || devType.equals(A6L)
                                ) {
                            isSuccess = true;
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_error));
                        }
                    } else {
                        if (devType.equals(D3_P) || devType.equals(D3A)
                                || devType.equals(D3_B) || devType.equals(D3C)
                                ) {
                            isSuccess = true;
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_off));
                        }
                    }
                }
                break;
            // Mode 2 accepts the four D3 codes for any non-zero tag and refuses the rest with
            // txt_record_real_time_error.
            case 2:
                if (tag == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_off));
                } else {
                    if (devType.equals(D3_P) || devType.equals(D3A)
                            || devType.equals(D3_B) || devType.equals(D3C)
                            ) {
                        isSuccess = true;
                    } else {
                        ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_error));
                    }
                }
                break;
            case 1:
            case 0:
                if (tag == 0) {
                    ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_off));
                } else {
                    // A6S_P is checked before the model list. It passes only with tag 1, so tag 2
                    // gives the real_time_off toast and false.
                    if (devType.equals(A6S_P)) {
                        if (tag == 1) {
                            isSuccess = true;
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_off));
                        }
                    } else {
                        // This is the widest list in the method: the D3 codes, A6S_E, M1W, P1–P5,
                        // the Q codes, A6L, D5, D5S, D8 and the SK, M, X and P7 families. SK7A is
                        // still absent.
                        if (devType.equals(D3_P) || devType.equals(D3A)
                                || devType.equals(D3_B) || devType.equals(D3C)
                                || devType.equals(A6S_E)
                                || devType.equals(M1W)
                                || devType.equals(P1)
                                || devType.equals(P2)
                                || devType.equals(P3)
                                || devType.equals(P4)
                                || devType.equals(P5)
                                || devType.equals(Q1)
                                || devType.equals(Q1W)
                                || devType.equals(Q1A)
                                || devType.equals(Q2)
                                || devType.equals(A6L)
                                || devType.equals(D5)

                                || devType.equals(SK1)
                                || devType.equals(SK2)
                                || devType.equals(SK3)
                                || devType.equals(SK4)
                                || devType.equals(SK5)
                                || devType.equals(SK6)
                                || devType.equals(SK7)
                                || devType.equals(SK8)
                                || devType.equals(SK9)
                                || devType.equals(SK10)
                                || devType.equals(SK7X)
                                || devType.equals(M2)
                                || devType.equals(M1)
                                || devType.equals(LW1)
                                || devType.equals(SK7L)
                                || devType.equals(SK7_1)
                                || devType.equals(X2)
                                || devType.equals(P7_A)
                                || devType.equals(P7_1)
                                || devType.equals(P7)
                                || devType.equals(X7)
                                || devType.equals(P1_A)
                                || devType.equals(P2_A)
                                || devType.equals(P3_A)
                                || devType.equals(M3)
                                || devType.equals(P5_A)
                                || devType.equals(D5S)
                                || devType.equals(D8)
                                ) {
                            isSuccess = true;
                        } else {
                            ToastUtils.showShort(mContext.getString(R.string.txt_record_real_time_error));
                        }
                    }
                }
                break;
            // An unknown mode falls through with isSuccess still false and no toast shown.
            default:
                break;

        }
        // As in the other recording checks, a false result from modes 0–9 has already shown its
        // reason. Callers should only act on true.
        return isSuccess;
    }
}
