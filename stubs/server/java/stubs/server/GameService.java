// Stand-in for the game's own server (game.example, the paths of com.zalrilin.qile.http.HttpURL).
// Not a real service: answers allow, no update and an order id unless a seed file or a test says
// otherwise (see StubServer).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The game server's paths; the fields are the answers a test may change.
 */
public final class GameService {

    /** Prevent checks: 0 allows, 1 refuses. */
    public volatile int discountCode = 0, newUserCode = 0, registeredCode = 0;
    /** Analysis reply code (2 and 3 stop further sends in the app). */
    public volatile int analysisCode = 1;
    /** Push notice; an empty title or content makes the app show its default notice. */
    public volatile String pushTitle = "活动通知", pushContent = "新活动已开启，快来游戏吧！";
    /** Pay order reply ret; non-zero refuses the order. */
    public volatile int payRet = 0;

    private final Map<String, String> createTimes = new ConcurrentHashMap<>();
    private final AtomicLong orders = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    StubServer.Reply handle(String path, Map<String, String> p) {
        switch (path) {
            case "/service/update":
                return StubServer.Reply.json("[]");
            case "/service/role/createtime": {
                String t = createTimes.computeIfAbsent(p.get("server_id") + "/" + p.get("pid"),
                        k -> String.valueOf(System.currentTimeMillis() / 1000));
                return StubServer.Reply.json(Json.obj("code", 0, "create_time", t));
            }
            case "/service/device/check":
            case "/service/user/upload":
            case "/service/user/server":
            case "/service/bug/report":
                return StubServer.Reply.json(Json.obj("code", 0, "msg", "ok"));
            case "/service/prevent/discount":
                return StubServer.Reply.json(Json.obj("code", discountCode));
            case "/service/prevent/registered":
                return StubServer.Reply.json(Json.obj("code", registeredCode));
            case "/service/prevent/newuser":
                return StubServer.Reply.text("text/plain", String.valueOf(newUserCode));
            case "/service/push": {
                List<Object> list = new ArrayList<>();
                list.add(Json.obj("title", pushTitle, "content", pushContent));
                return StubServer.Reply.json(list);
            }
            case "/service/analysis":
                return StubServer.Reply.json(Json.obj("code", analysisCode, "msg", "ok"));
            case "/service/auth/setting":
                return StubServer.Reply.json(Json.obj("isOpen", "1", "serverTime", String.valueOf(System.currentTimeMillis() / 1000)));
            default:
                if (path.startsWith("/service/pay/")) {
                    boolean ok = payRet == 0 && has(p, "openid") && has(p, "serverid");
                    return StubServer.Reply.json(Json.obj("ret", ok ? 0 : payRet == 0 ? 1 : payRet,
                            "order_id", ok ? String.valueOf(orders.incrementAndGet()) : ""));
                }
                return null;
        }
    }

    private static boolean has(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).isEmpty();
    }
}
