/*
 * Defines the numeric result codes the app handles: 0 for success, codes from 400 upward for
 * request outcomes, larger server codes, and negative connection codes. It also turns those codes
 * into localized messages. getErrorText covers most codes and falls back to an "unknown" message
 * with the raw code appended. LoginCode is a narrower mapping for login results, with a
 * login-failed fallback. Both look up strings on every call through MyApplication.getContext(), so
 * they depend on that context being available.
 */
package obnelin.neu.zoobiionline.utils;

import obnelin.neu.zoobiionline.R;
import obnelin.neu.zoobiionline.base.MyApplication;

public class ErrorValue {
    // 请求成功
    public static final int E_REQUEST_OK = 0;
    // 请求失败
    public static final int E_REQUEST_FAIL = 400;
    /**
     * getErrorText shows the invalid-data message for this code, while LoginCode treats the same
     * value, 401, as login success.
     */
    public static final int E_REQUEST_REFUSH = 401;
    /**
     * Reported by getErrorText as the account-not-logged-in message.
     */
    public static final int E_REQUEST_REFUSH_ACCOUNT = 402;
    // 帐号不存在
    public static final int E_REQUEST_ACCOUNT_NOT_EXIST = 404;
    // 帐号密码错误
    public static final int E_REQUEST_PWD_ERROR = 405;
    // 帐号设备不在线
    public static final int E_REQUEST_DEV_OFFLINE = 406;
    //  帐号请求指令不存在
    public static final int E_REQUEST_CMD_INV = 407;
    //  帐号所需设备不存在
    public static final int E_REQUEST_DEVICE_NOT_EXIST = 408;
    // 帐号无效，不能使用该帐号
    public static final int E_REQUEST_INVALID_ACCOUNT = 409;
    // 设备已存在
    public static final int E_REQUEST_DEVICE_EXIST = 410;
    // 帐号已经已存在
    public static final int E_REQUEST_ACCOUNT_EXIST = 411;
    //  通过邮件重置密码失败
    public static final int E_REQUEST_RESET_PWD_FAIL = 412;
    // 手机号已注册
    public static final int E_REQUEST_PHONE_EXIST = 413;

    // 设备无效，不能使用该设备
    public static final int E_DEVICE_NOT_SUPPORT = 414;
    //  帐号所需设备不匹配
    public static final int E_DEVICE_ILLEGAL_IMEI = 415;
    // 设备不能添加到家族
    public static final int E_DEVICE_IN_OTHER_FAMILY = 416;
    // 功能暂不支持
    public static final int E_FUNCTION_NO_SUPPORT = 417;
    //  定位无效，车辆不在服务区或其他原因
    public static final int E_LOOPLOC_NOT_EFFECT = 418;
    // 该数据不存在
    public static final int E_REQUEST_DATA_NOT_EXIST = 419;
    // 数据相关参数不包含或者不合法
    public static final int E_REQUEST_DATAINVALID = 420;
    // 该组已存在
    public static final int E_REQUEST_GROUP_EXIST = 421;
    // 旁听开启
    public static final int E_LISTEN_EXIST = 422;
    /**
     * Mapped by getErrorText to the message about data already being present.
     */
    public static final int E_REQUEST_DATASEND = 430;
    // 该手机号已绑定其他设备
    public static final int E_REQUEST_USER_HAVE_CAR = 431;


    // 发送短信超过10条
    public static final int E_SMS_OVERRUN = 441;
    // 最新数据未返回请耐心等待
    public static final int E_SMS_TOQUICK = 442;
    // 手机号格式错误
    public static final int E_SMS_FORMAT_ERROR = 457;

    //  系统繁忙
    public static final int CODE_SYSTEM_BUSY = 13005;
    //  请勿重复业务操作
    public static final int CODE_BUSINESS_REPETITON = 13009;
    /**
     * No case in getErrorText handles this code, so it shows as the unknown-error text followed by
     * 12001.
     */
    public static final int CODE_APPLICATION_ERROR = 12001;
    //  无权访问
    public static final int CODE_NO_AUTHORITY = 3;
    //  尚未激活号码
    public static final int CODE_NO_ACTIVATE_STATUS = 12028;


    //  服务停机
    public static final int CODE_SERVER_PAUSE_STATUS = 12047;
    //  Tokeneff 过期或无效
    public static final int CODE_TOKEN_DUE = 12021;
    //  账户余额透支
    public static final int CODE_BALANCE_DEF = 6;
    /**
     * Not handled in getErrorText, so it falls to the unknown-error text with the code appended.
     */
    public static final int CODE_PHONE_ERROR = 11011;
    /**
     * Also not handled in getErrorText, so it falls to the unknown-error text with the code
     * appended.
     */
    public static final int CODE_QUERY_PHONE_LAWLESS = 11007;
    //  该号码没有设定限制IP
    public static final int CODE_APN_NO_CONF_LIMIT = 12051;

    /**
     * Mapped by getErrorText to the card-locked message.
     */
    public static final int CODE_CARD_LOCKED_IN = 9;

    /**
     * Mapped by getErrorText to the parameter-error message.
     */
    public static final int CODE_PARAMETER = 10007;

    /**
     * Has no case in getErrorText, so it gets the unknown-error text with ":1" appended. Its small
     * value sits beside CODE_NO_AUTHORITY (3), CODE_BALANCE_DEF (6) and CODE_CARD_LOCKED_IN (9).
     */
    public static final int CODE_OTHER = 1;

    //其他错误：
    public final static int KConnectErrorNetWork = -1;
    /**
     * Negative like KConnectErrorNetWork, so it cannot clash with the zero and positive codes
     * above; getErrorText maps it to the request-timeout message.
     */
    public final static int KConnectErrorSocketReadTimeoutError = -5;


    /**
     * Every matched case returns its string at once, and only the default branch builds a message.
     * Switch case values must be distinct, so a new code can get its own case only if its value is
     * not already used by another constant in this switch.
     */
    public static String getErrorText(int errorType) {
        String tip;
        switch (errorType) {
            case E_REQUEST_OK:
                return MyApplication.getContext().getString(R.string.txt_request_success);
            case E_REQUEST_FAIL:
                return MyApplication.getContext().getString(R.string.txt_err_little_bug);
            case E_REQUEST_REFUSH:
                return MyApplication.getContext().getString(R.string.txt_err_data_invalid);
            case E_REQUEST_REFUSH_ACCOUNT:
                return MyApplication.getContext().getString(R.string.txt_err_account_not_login);
            case E_REQUEST_ACCOUNT_NOT_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_account_not_exist);
            case E_REQUEST_PWD_ERROR:
                return MyApplication.getContext().getString(R.string.txt_err_pwd_err);
            case E_REQUEST_DEV_OFFLINE:
                return MyApplication.getContext().getString(R.string.txt_err_offline);
            case E_REQUEST_CMD_INV:
                return MyApplication.getContext().getString(R.string.txt_err_cmd_not_exist);
            case E_REQUEST_DEVICE_NOT_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_device_not_exist);
            case E_REQUEST_INVALID_ACCOUNT:
                return MyApplication.getContext().getString(R.string.txt_err_invalid_user);
            case E_REQUEST_DEVICE_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_device_exist);
            case E_REQUEST_ACCOUNT_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_account_exist);
            case E_REQUEST_RESET_PWD_FAIL:
                return MyApplication.getContext().getString(R.string.txt_err_email_failed);
            case E_REQUEST_PHONE_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_phone_exist);
            case E_DEVICE_NOT_SUPPORT:
                return MyApplication.getContext().getString(R.string.txt_err_device_not_support);
            case E_DEVICE_ILLEGAL_IMEI:
                return MyApplication.getContext().getString(R.string.txt_err_add_failed);
            case E_DEVICE_IN_OTHER_FAMILY:
                return MyApplication.getContext().getString(R.string.txt_err_device_belong_athor);
            case E_FUNCTION_NO_SUPPORT:
                return MyApplication.getContext().getString(R.string.txt_err_update);
            case E_LOOPLOC_NOT_EFFECT:
                return MyApplication.getContext().getString(R.string.txt_err_position_invalid);
            case E_REQUEST_DATA_NOT_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_data_not_exist);
            case E_REQUEST_DATAINVALID:
                return MyApplication.getContext().getString(R.string.txt_err_invalud_data);
            case E_REQUEST_GROUP_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_group_exist);
            case E_LISTEN_EXIST:
                return MyApplication.getContext().getString(R.string.txt_err_monitor_failed);
            case E_REQUEST_DATASEND:
                return MyApplication.getContext().getString(R.string.txt_err_have_data);
            case E_REQUEST_USER_HAVE_CAR:
                return MyApplication.getContext().getString(R.string.txt_err_trams_device);
            case E_SMS_OVERRUN:
                return MyApplication.getContext().getString(R.string.txt_code_send_ten_hint);
            case E_SMS_TOQUICK:
                return MyApplication.getContext().getString(R.string.txt_refresh_hint);
            case E_SMS_FORMAT_ERROR:
                return MyApplication.getContext().getString(R.string.txt_number_form_error);
            case CODE_PARAMETER:
                return MyApplication.getContext().getString(R.string.txt_parameter_error);
            case CODE_NO_AUTHORITY:
                return MyApplication.getContext().getString(R.string.txt_err_no_authority);
            case CODE_BALANCE_DEF:
                return MyApplication.getContext().getString(R.string.txt_err_balance_def);
            case KConnectErrorSocketReadTimeoutError:
                return MyApplication.getContext().getString(R.string.txt_err_request_timeout);
            case CODE_CARD_LOCKED_IN:
                return MyApplication.getContext().getString(R.string.txt_err_card_locked_in);
            case KConnectErrorNetWork:
                return MyApplication.getContext().getString(R.string.txt_err_network);
            default:
                // An unmatched code is kept in the text, for example 13005 gives the unknown-error
                // string followed by the full-width colon and 13005.
                tip = MyApplication.getContext().getString(R.string.txt_err_unkown) + "：" + errorType;
                break;
        }
        return tip;
    }

    /**
     * Starts from the login-failed text and overrides it for six codes. Any other code, including
     * E_REQUEST_OK, returns login-failed. Code 406 maps to the request-invalid message here, not
     * to the offline message that getErrorText uses.
     */
    public static String LoginCode(int code) {
        String loginResponse = MyApplication.getContext().getString(R.string.txt_login_Failed);
        switch (code) {
            // The literal 401 equals E_REQUEST_REFUSH, but it is not tied to that constant, so
            // changing the constant does not change this case.
            case 401:
                loginResponse = MyApplication.getContext().getString(R.string.txt_login_success);
                break;
            case E_REQUEST_FAIL:
                loginResponse = MyApplication.getContext().getString(R.string.txt_server_inner_err);
                break;
            case E_REQUEST_ACCOUNT_NOT_EXIST:
                loginResponse = MyApplication.getContext().getString(R.string.txt_err_account_not_exist);
                break;
            case E_REQUEST_PWD_ERROR:
                loginResponse = MyApplication.getContext().getString(R.string.txt_err_pwd_err);
                break;
            case E_REQUEST_CMD_INV:
                // Code 407 shows the multiple-login string here, where getErrorText shows
                // command-not-exist.
                loginResponse = MyApplication.getContext().getString(R.string.mew_more_login);
                break;
            case E_REQUEST_DEV_OFFLINE:
                loginResponse = MyApplication.getContext().getString(R.string.txt_request_invalid);
                break;
        }
        return loginResponse;
    }
}
