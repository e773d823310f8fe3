// Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics here; every call does nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
