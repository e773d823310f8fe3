// Stand-in for Huawei HMS's checked ApiException (declared by HmsInstanceId, never thrown here).
package com.huawei.hms.common;

public class ApiException extends Exception {
}
