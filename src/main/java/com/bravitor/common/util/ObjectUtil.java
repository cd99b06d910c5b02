/*
 * Static helpers for null and blank tests, lenient conversions, form-style parameter strings and
 * reflection lookups. The conversions never throw on bad input and return a default instead. The
 * reflection helpers log failures under the YD tag and return null, so callers can reach optional
 * classes by name without a compile-time dependency on them.
 */
package com.bravitor.common.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Null, blank and empty tests, conversions with defaults, parameter formatting and reflection
 * helpers used across the SDK.
 */
public class ObjectUtil {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isBlank(String s) {
        // Whitespace-only strings count as blank: "  " is blank, but " a " is not.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String defaultIfBlank(String value, String defaultValue) {
        return isBlank(value) ? defaultValue : value;
    }

    /**
     * null gives "".
     */
    public static String toStr(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * "true" (any case) and "1" are true, anything else false.
     */
    public static boolean toBool(String s) {
        // The input is trimmed first, so " TRUE " and "1 " are true, while "yes" and "2" are
        // false.
        return s != null && ("1".equals(s.trim()) || Boolean.parseBoolean(s.trim()));
    }

    public static int toInt(String s, int defaultValue) {
        try {
            // null input throws at trim, and non-numeric or out-of-range text throws at parse;
            // both end in the catch and return the default, as does "12a".
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String urlEncode(String s) {
        try {
            // null becomes an empty string before encoding; spaces become "+", as in form
            // encoding.
            return URLEncoder.encode(toStr(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * "k1=v1&k2=v2" with URL-encoded values.
     */
    public static String formatParam(Map<String, Object> params) {
        return formatParam(true, params);
    }

    /**
     * "k1=v1&k2=v2" in the map's order; values are URL-encoded when encode is true.
     */
    public static String formatParam(boolean encode, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // A null map gives an empty string, and so does an empty map.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = toStr(entry.getValue());
            // The separator is left out only before the first pair. For example, {a=1, b="x y"}
            // gives "a=1&b=x+y" when encoding. Keys are never encoded, and a null value gives
            // "a=".
            builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
                    .append(encode ? urlEncode(value) : value);
        }
        return builder.toString();
    }

    public static <T> T first(List<T> list) {
        // Returns null both for an empty list and for a list whose first element is null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The class of that name, or null when it cannot be loaded.
     */
    public static Class<?> classes(String className) {
        try {
            // Uses the caller's class loader and runs the class's static initializer.
            return Class.forName(className);
        } catch (Exception e) {
            Log.e("YD", String.format("类(%s)加载失败", className), e);
            return null;
        }
    }

    /**
     * Calls the class's public static no-arg factory method; without one, its public no-arg
     * constructor. null when neither works.
     */
    public static Object staticInvokeAndInstance(String className, String methodName) {
        Class<?> cls = classes(className);
        if (cls == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, inherited ones included.
            Method method = cls.getMethod(methodName);
            // An instance method of that name is not called; control falls through to the
            // constructor route instead.
            if (Modifier.isStatic(method.getModifiers())) {
                return method.invoke(null);
            }
        } catch (NoSuchMethodException ignored) {
            // falls through to the constructor
        } catch (Exception e) {
            // Any other failure, such as the factory itself throwing, returns null without trying
            // the constructor.
            Log.e("YD", String.format("%s.%s() 调用失败", className, methodName), e);
            return null;
        }
        try {
            // Needs a public no-arg constructor.
            return cls.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e("YD", String.format("%s 无法实例化", className), e);
            return null;
        }
    }

    /**
     * Calls the first public method of that name whose parameters accept the arguments; null
     * when none does or the call fails.
     */
    public static Object invokePublicMethod(Object target, String methodName, Object... args) {
        // Only public methods, inherited ones included, are considered, and only those with as
        // many parameters as there are arguments.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterTypes().length != args.length) {
                continue;
            }
            try {
                // A mismatched argument type makes invoke throw IllegalArgumentException, which
                // moves the search on to the next candidate. Primitive parameters accept boxed
                // arguments, so an Integer fits an int.
                return method.invoke(target, args);
            } catch (IllegalArgumentException e) {
                // argument types do not fit this overload; try the next one
            } catch (Exception e) {
                // Any other failure, including an exception thrown inside the called method, stops
                // the search and gives null.
                Log.e("YD", String.format("%s.%s 调用失败", target.getClass().getName(), methodName), e);
                return null;
            }
        }
        // Reached when no candidate exists or every candidate rejected the arguments.
        Log.e("YD", String.format("%s 没有可调用的 public 方法 %s", target.getClass().getName(), methodName));
        return null;
    }
}
