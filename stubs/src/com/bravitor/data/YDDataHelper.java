// Stand-in for the YD data SDK (YDDataHelper): keeps the events it is given.
package com.bravitor.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** YD data reporting. Every event is kept in order as "name(arg1,arg2,..)". */
public class YDDataHelper {

    private static final List<String> EVENTS = new ArrayList<>();

    private static synchronized void add(String event) {
        EVENTS.add(event);
    }

    /** A copy of the events so far. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }

    public static void init(Context context, String appId, String openKey, YDChannel channel) {
        add("init(" + appId + "," + openKey + "," + channel.name() + ")");
    }

    public static void init(Context context, String appId, String openKey, String channelId) {
        add("init(" + appId + "," + openKey + "," + channelId + ")");
    }

    public static void onEventActive() {
        add("onEventActive()");
    }

    public static void onEventRegister(String openId) {
        add("onEventRegister(" + openId + ")");
    }

    public static void onEventLogin(String openId) {
        add("onEventLogin(" + openId + ")");
    }

    public static void onEventUpdateRole(String openId, String role) {
        add("onEventUpdateRole(" + openId + "," + role + ")");
    }

    public static void onEventPaySubmit(String openId, String orderId, int amount) {
        add("onEventPaySubmit(" + openId + "," + orderId + "," + amount + ")");
    }

    public static void onEventPurchase(String openId, String orderId, int amount) {
        add("onEventPurchase(" + openId + "," + orderId + "," + amount + ")");
    }
}
