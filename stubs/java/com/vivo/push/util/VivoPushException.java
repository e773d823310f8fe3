// Stand-in for the vivo push SDK's checked VivoPushException (declared by PushClient.initialize, never thrown here).
package com.vivo.push.util;

public class VivoPushException extends Exception {
}
