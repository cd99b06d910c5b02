// Stand-in for the YD data SDK's channel list (YDChannel).
package com.bravitor.data;

/** Channels the YD data SDK knows by name. */
public enum YDChannel {
    OFFICIAL, HUAWEI, XIAOMI, OPPO, VIVO
}
