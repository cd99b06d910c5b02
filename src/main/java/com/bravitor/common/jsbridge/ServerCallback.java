/*
 * Callback taking the JS method name and the wrapped answer string.
 */
package com.bravitor.common.jsbridge;

/**
 * Hands a server answer back to the JS method that asked for it.
 */
public interface ServerCallback {
    void invoke(String method, MarshallableString param);
}
