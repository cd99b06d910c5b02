/*
 * Wraps a string so it can travel across the JS bridge; toString returns it unchanged, null
 * included.
 */
package com.bravitor.common.jsbridge;

/**
 * String passed across the JS bridge; toString() gives the value.
 */
public class MarshallableString {

    private final String value;

    public MarshallableString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
