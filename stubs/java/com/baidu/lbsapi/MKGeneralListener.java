// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.MKGeneralListener: the key check callback.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int iError);
}
