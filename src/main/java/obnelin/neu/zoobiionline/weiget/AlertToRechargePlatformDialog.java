package obnelin.neu.zoobiionline.weiget;

/**
 * Description: 设备到期，提示到平台充值
 * The same prompt as AlertAppDialog, kept under its own name so that the callers can hold one
 * instance for the expiry prompt (isAdded stops it from stacking). Its listener is the inherited
 * onAlertDialogChange.
 */
public class AlertToRechargePlatformDialog extends AlertAppDialog {

}
