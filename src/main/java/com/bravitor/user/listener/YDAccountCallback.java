/*
 * Account callbacks for success with a model, error with a code, cancel, or raw JSON.
 */
package com.bravitor.user.listener;

public interface YDAccountCallback {
    void onSuccess(int type, YDAccountModel model);

    void onError(int type, int code, String desc);

    void onCancel();

    void onResult(String json);
}
