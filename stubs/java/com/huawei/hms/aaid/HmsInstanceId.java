// Stand-in for Huawei HMS push's HmsInstanceId: no HMS here; the token is empty and deleting it does nothing.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }

    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
