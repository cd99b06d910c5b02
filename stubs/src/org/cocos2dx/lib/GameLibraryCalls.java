// Stand-in part of the game's native library (libcocos2dcpp): where the C stand-in records its calls.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls that reached the game library, in order, as "name(arg1,arg2,..)". The C library adds
 * each one through {@link #add(String)} by JNI.
 */
public final class GameLibraryCalls {

    private static final List<String> CALLS = new ArrayList<>();

    private GameLibraryCalls() {
    }

    public static synchronized void add(String call) {
        CALLS.add(call);
    }

    /** A copy of the calls so far. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
