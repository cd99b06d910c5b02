/*
 * One-method callback carrying a result code and a message text.
 */
package com.bravitor.common.listener;

/**
 * Single result callback of the SDK tools (switch params, sensitive words).
 */
public interface OnResultListener {
    void onResult(int code, String msg);
}
