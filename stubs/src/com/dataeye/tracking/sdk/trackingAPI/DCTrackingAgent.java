// Stand-in for the DataEye tracking SDK's agent (DCTrackingAgent): keeps the events it is given.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * DataEye agent. Every DataEye event (this class's and {@link DCTrackingPoint}'s) is kept in
 * order as "name(arg1,arg2,..)".
 */
public class DCTrackingAgent {

    private static final List<String> EVENTS = new ArrayList<>();

    static synchronized void add(String event) {
        EVENTS.add(event);
    }

    /** A copy of the events so far. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        add("initWithAppIdAndChannelId(" + appId + "," + channelId + ")");
    }

    public static void resume(Context context) {
        add("resume(" + context.getClass().getSimpleName() + ")");
    }

    public static void pause(Context context) {
        add("pause(" + context.getClass().getSimpleName() + ")");
    }
}
