// Stand-in for the DataEye tracking SDK's event points (DCTrackingPoint): keeps the events it is given.
package com.dataeye.tracking.sdk.trackingAPI;

/** DataEye account and payment events; kept in {@link DCTrackingAgent#events()}. */
public class DCTrackingPoint {

    public static void createAccount(String accountId) {
        DCTrackingAgent.add("createAccount(" + accountId + ")");
    }

    public static void login(String accountId) {
        DCTrackingAgent.add("login(" + accountId + ")");
    }

    public static void paymentSuccess(String accountId, String orderId, double amount, String currency, String paymentType) {
        DCTrackingAgent.add("paymentSuccess(" + accountId + "," + orderId + "," + amount + "," + currency + "," + paymentType + ")");
    }
}
