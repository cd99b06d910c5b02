/*
 * Single callback that receives the user's privacy-agreement choice as a boolean.
 */
package com.zalrilin.qile.listener;

/**
 * 同意隐私协议的回调监听
 */
public interface PrivacyAgreementListener {
    void agree(boolean isAgree);
}
