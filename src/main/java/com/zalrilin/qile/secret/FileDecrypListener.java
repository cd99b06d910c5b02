/*
 * Reports whether decrypting a resource succeeded or failed, with no data.
 */
package com.zalrilin.qile.secret;

/**
 * 资源解密结果回调
 */
public interface FileDecrypListener {
    void success();

    void fail();
}
