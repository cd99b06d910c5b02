// Stand-in for the YD billing SDK (YdPay): no money moves; every payment answers unpaid.
package com.bravitor.pay;

import android.app.Activity;
import android.widget.Toast;

import com.zalrilin.qile.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing channel that {@code YdSdk} makes by name and calls {@code pay} on with
 * {@code ChannelModel.pay}'s parameters. Every payment is kept as "pay(arg1,arg2,..)" and answers
 * unpaid to the player: a toast and the game's failure callback.
 */
public class YdPay {

    private static final YdPay INSTANCE = new YdPay();
    private static final List<String> PAYMENTS = new ArrayList<>();

    public static YdPay getInstance() {
        return INSTANCE;
    }

    /** A copy of the payments asked so far. */
    public static synchronized List<String> payments() {
        return new ArrayList<>(PAYMENTS);
    }

    public static synchronized void clear() {
        PAYMENTS.clear();
    }

    public void pay(Activity activity, String productId, String productName, String productDesc,
            String coin, String serverId, String ext, int productCount, String price,
            String appId) {
        synchronized (YdPay.class) {
            PAYMENTS.add("pay(" + productId + "," + productName + "," + productDesc + "," + coin + ","
                    + serverId + "," + ext + "," + productCount + "," + price + "," + appId + ")");
        }
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
            if (activity instanceof GameActivity) {
                ((GameActivity) activity).PlatformRechargeResult(false, price);
            }
        });
    }
}
