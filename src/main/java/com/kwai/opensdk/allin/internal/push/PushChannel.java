package com.kwai.opensdk.allin.internal.push;

/**
 * The push channels by the name each reports itself with; mType is the channel's number in the
 * token report.
 */
public enum PushChannel {
    UNKNOWN("", 0),
    GETUI("gt", 1),
    XIAOMI("xm", 2),
    HUAWEI("hw", 3),
    VIVO("vivo", 4),
    OPPO("op", 5),
    MEIZU("mz", 6);

    public final String mName;
    public final int mType;

    PushChannel(String name, int type) {
        mName = name;
        mType = type;
    }

    public static PushChannel parsePushChannel(String name) {
        for (PushChannel channel : values()) {
            if (channel.mName.equalsIgnoreCase(name)) {
                return channel;
            }
        }
        return UNKNOWN;
    }
}
