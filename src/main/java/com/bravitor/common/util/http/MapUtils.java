/*
 * Converts between query-style strings and maps: parsing "k=v&k2=v2" into a map, and joining maps
 * back into text with or without "&", optionally with keys sorted. Further helpers URL-encode
 * every value and drop entries whose value is null or the empty string. Most results are new
 * HashMaps, so key order is not preserved.
 */
package com.bravitor.common.util.http;

import com.bravitor.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * Splits on "&", then at the first "=" of each pair: "a=1&b=x=y" gives a to "1" and b to
     * "x=y". Each pair must contain "="; values are not URL-decoded.
     */
    public static Map<String, Object> buildParas(String params) {
        String[] pairs = params.split("&");

        String[][] keyValues = new String[pairs.length][2];
        for (int i = 0; i < pairs.length; i++) {
            int separator = pairs[i].indexOf("=");

            String key = pairs[i].substring(0, separator);
            String value = pairs[i].substring(separator + 1);

            keyValues[i][0] = key;
            keyValues[i][1] = value;
        }

        return buildParas(keyValues);
    }

    public static Map<String, Object> buildParas(String[][] arr) {
        // A later duplicate key overwrites an earlier one, and HashMap drops the original order.
        Map<String, Object> m = new HashMap<>();
        for (String[] item : arr) {
            m.put(item[0], item[1]);
        }
        return m;
    }

    public static String mapToContent(Map<String, Object> data) {
        StringBuilder c = new StringBuilder();
        List<String> keys = new ArrayList<>(data.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            // Order follows the map's iteration order: a LinkedHashMap {a:1, b:2} yields
            // "a=1&b=2".
            c.append(i == 0 ? "" : "&").append(k).append("=").append(ObjectUtil.toStr(data.get(k)));
        }
        return c.toString();
    }

    public static String mapToContent(Map<String, Object> data, boolean isSort) {
        StringBuilder c = new StringBuilder();

        List<String> keys = new ArrayList<>(data.keySet());

        if (isSort) Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            Object value = data.get(k);
            // A null value still emits its key with an empty value, e.g. "k=".
            String v = value != null ? value.toString() : null;

            if (v != null) {
                c.append(i == 0 ? "" : "&").append(k).append("=").append(v);
            } else {
                c.append(i == 0 ? "" : "&").append(k).append("=");
            }
        }

        return c.toString();
    }

    /**
     * Joins pairs with no separator at all, e.g. {a:1, b:2} becomes "a=1b=2"; copying into a
     * LinkedHashMap keeps the caller's order.
     */
    public static String mapToContentNotAnd(Map<String, Object> data) {
        Map<String, String> text = new LinkedHashMap<>();
        data.forEach((k, v) -> text.put(k, v != null ? v.toString() : null));
        return mapToContentNotAnd(text, false);
    }

    public static String mapToContentNotAnd(Map<String, String> data, boolean isSort) {
        StringBuilder c = new StringBuilder();

        List<String> keys = new ArrayList<>(data.keySet());

        if (isSort) Collections.sort(keys);

        for (String k : keys) {
            String v = data.get(k);

            if (v != null) {
                c.append(k).append("=").append(v);
            } else {
                c.append(k).append("=");
            }
        }

        return c.toString();
    }

    /**
     * Concatenates values only, e.g. {a:1, b:2} becomes "12"; an entry with a null value
     * contributes its key instead.
     */
    public static String mapToContentOnlyValue(Map<String, Object> data, boolean isSort) {
        StringBuilder c = new StringBuilder();

        List<String> keys = new ArrayList<>(data.keySet());

        if (isSort) Collections.sort(keys);

        for (String k : keys) {
            Object value = data.get(k);
            String v = value != null ? value.toString() : null;

            if (v != null) {
                c.append(v);
            } else {
                c.append(k);
            }
        }

        return c.toString();
    }

    /**
     * Every value is converted with toString before encoding, so each value must be non-null; the
     * result is a new unordered map.
     */
    public static Map<String, Object> mapValueToUrlEncode(Map<String, Object> data) {
        Map<String, Object> encoded = new HashMap<>();
        data.forEach((key, val) -> {
            val = ObjectUtil.urlEncode(val.toString());
            encoded.put(key, val);
        });

        return encoded;
    }

    public static Map<String, Object> paramsFilter(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        if (params == null || params.size() <= 0) {
            return result;
        }

        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Only the exact String "" counts as empty; whitespace or other empty objects are
            // kept.
            if (value == null || value.equals("")) {
                continue;
            }
            result.put(key, value);
        }

        return result;
    }

}
