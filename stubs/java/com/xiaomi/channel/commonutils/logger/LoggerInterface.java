// Stand-in for the Xiaomi MiPush SDK's LoggerInterface: the log sink an app hands to MiPush's Logger.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
