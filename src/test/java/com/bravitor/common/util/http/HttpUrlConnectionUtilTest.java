/*
 * Tests that the HTTP helper's form post, JSON post and GET reach the stub server with the
 * expected body or query, and that every outcome comes back through the listener, including a 404
 * and an unreachable host. Answer records what the listener received. Its await runs the main
 * looper until a status is set, so a test must call await before it reads code or text.
 */
package com.bravitor.common.util.http;

import static org.junit.Assert.*;

import com.zalrilin.qile.AppTest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import stubs.server.StubServer.Request;

public class HttpUrlConnectionUtilTest extends AppTest {

    /** What reached the listener: the status (200 on success) and the text. */
    static final class Answer implements HttpResponseListener {
        /**
         * Stays 0 until a callback arrives, and await treats 0 as "nothing yet".
         */
        volatile int code;
        volatile String text;

        public void onSuccess(String res) { text = res; code = 200; }

        public void onFail(int c, String res) { text = res; code = c; }

        Answer await() {
            waitFor("listener", () -> code != 0);
            return this;
        }
    }

    /**
     * Returns the newest recorded request for the path; if none was recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Request last(String path) {
        return server.requests(path).get(server.requests(path).size() - 1);
    }

    @Test
    public void formPostReachesServerAndAnswerReachesListener() {
        // The raw text has a value containing '=' (sign=a=b) and an empty value (ext=). The
        // assertions below expect sign to keep "a=b" and ext to be filtered out.
        Map<String, Object> params = MapUtils.mapValueToUrlEncode(
                MapUtils.paramsFilter(MapUtils.buildParas("appID=10001&content=代练外挂&sign=a=b&ext=")));
        Answer a = new Answer();
        HttpUrlConnectionUtil.postWithUrlEncodeInBody("https://user.example/api/v3/app/sensitive", params, a);
        a.await();
        assertEquals(200, a.code);
        assertTrue(a.text, a.text.contains("包含敏感词：外挂"));
        String body = last("/api/v3/app/sensitive").body;
        assertTrue(body, body.contains("content=" + URLEncoder.encode("代练外挂", StandardCharsets.UTF_8)));
        assertTrue(body, body.contains("sign=" + URLEncoder.encode("a=b", StandardCharsets.UTF_8)));
        assertFalse(body, body.contains("ext="));
        // With a TreeMap the pairs come in key order and are joined with no separator, so {b=2,
        // a=1} gives "a=1" + "b=2".
        assertEquals("a=1b=2", MapUtils.mapToContentNotAnd(new TreeMap<String, Object>(Map.of("b", "2", "a", 1))));
    }

    @Test
    public void jsonBodyAndQueryParams() {
        Answer json = new Answer();
        HttpUrlConnectionUtil.postWithJsonInBody("https://user.example/api/v3/app/sensitive", "{\"content\":\"赌博\"}", json);
        assertTrue(json.await().text.contains("包含敏感词：赌博"));

        Answer get = new Answer();
        HttpUrlConnectionUtil.get("https://game.example/missing?x=1", MapUtils.buildParas("y=2"), get);
        assertEquals(404, get.await().code);
        // The query keeps the URL's own x=1 and appends the params map's y=2 after an '&'.
        assertEquals("x=1&y=2", last("/missing").query);
    }

    @Test
    public void unreachableHostReachesListenerAsFailure() {
        Answer a = new Answer();
        HttpUrlConnectionUtil.get("https://nohost.example/x", a);
        // A host that cannot be reached is expected to arrive at onFail with status 500, not to
        // throw.
        assertEquals(500, a.await().code);
    }
}
