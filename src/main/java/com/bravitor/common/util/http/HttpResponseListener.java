/*
 * Callback contract for HTTP results; only onStart has a no-op default.
 */
package com.bravitor.common.util.http;

public interface HttpResponseListener {

    default void onStart(){}

    void onSuccess(String res);

    void onFail(int code, String res);

}
