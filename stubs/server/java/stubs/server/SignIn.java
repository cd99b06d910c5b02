// Stand-in for the account SDK's sign-in servers (user.example, pay.example): accounts in memory,
// verification codes printed to stdout in place of an SMS. Not a real service.
package stubs.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sign-in paths. Every reply is {"statusCode": N, "content": ...}; 200 is success and the content
 * of a failure is its message.
 */
public final class SignIn {

    /** One account. */
    public static final class Account {
        public final String uid, userName;
        public volatile String passwd, tel = "", realName = "", idCard = "", birthday = "", gameUid = "", token = "";
        public volatile int age, authState;

        Account(String uid, String userName, String passwd) {
            this.uid = uid;
            this.userName = userName;
            this.passwd = passwd;
        }
    }

    /** Login replies carry identitySwitch (real-name required); identityBoxSwitch 1 forces it (no skip), 0 lets it be skipped. */
    public volatile boolean identitySwitch = true;
    public volatile int identityBoxSwitch = 0, antiAddictionSwitch = 1;
    /** The switch code answered to /api/v3/app/switch. */
    public volatile int switchCode = 0;
    public volatile String noticeTitle = "公告", noticeContent = "<p>欢迎来到游戏！</p>";
    public volatile int invitationSwitch = 1;
    /** Heartbeat interval and the play time a not-yet-adult account has, both in ms. */
    public volatile long heartbeatInterval = 60000, playLimit = 90 * 60000;

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> playStart = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    /** The account with this name, or null. */
    public Account account(String userName) {
        return accounts.get(userName);
    }

    /** Creates an account (as register does); null when the name is taken. */
    public synchronized Account create(String userName, String passwd) {
        if (accounts.containsKey(userName)) {
            return null;
        }
        Account a = new Account(String.valueOf(nextUid++), userName, passwd);
        accounts.put(userName, a);
        return a;
    }

    /** The last verification code sent to this phone, or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    StubServer.Reply handle(String path, Map<String, String> p) {
        switch (path) {
            case "/usr/login.do":
                return login(p);
            case "/usr/registOne.do": {
                Account a;
                do {
                    a = create("yd" + (10000000 + random.nextInt(90000000)), digits(8));
                } while (a == null);
                return ok(Json.obj("uid", a.uid, "userName", a.userName, "passwd", a.passwd));
            }
            case "/usr/regist.do": {
                String name = get(p, "userName", "account", "username");
                String pass = get(p, "passwd", "password");
                if (name.isEmpty() || pass.isEmpty()) {
                    return fail(400, "账号和密码不能为空");
                }
                Account a = create(name, pass);
                return a == null ? fail(1003, "账号已存在") : ok(Json.obj("uid", a.uid, "userName", a.userName));
            }
            case "/pay/initalVerify.do":
                return get(p, "packageName").isEmpty() ? fail(400, "签名校验失败") : ok(Json.obj("packageName", get(p, "packageName")));
            case "/common/sendVerifyCode.do":
            case "/api/v3/user/verify/code":
                return sendCode(get(p, "tel", "phone", "mobile"));
            case "/usr/bindGame.do": {
                Account a = byUid(get(p, "uid"));
                if (a == null) {
                    return fail(1001, "账号不存在");
                }
                a.gameUid = get(p, "gameUid");
                return ok(Json.obj("uid", a.uid, "gameUid", a.gameUid));
            }
            case "/usr/resetPasswd.do": {
                String tel = get(p, "tel", "phone", "mobile");
                Account a = byTel(tel);
                if (a == null) {
                    return fail(1001, "该手机号未绑定账号");
                }
                if (!checkCode(tel, get(p, "code", "verifyCode", "smsCode"))) {
                    return fail(1004, "验证码错误");
                }
                String pass = get(p, "passwd", "password");
                if (pass.isEmpty()) {
                    return fail(400, "密码不能为空");
                }
                a.passwd = pass;
                return ok(Json.obj("uid", a.uid, "userName", a.userName));
            }
            case "/api/v3/user/identity/submit":
                return identity(p);
            case "/api/v3/user/register/phone":
                return phoneRegister(p);
            case "/api/v3/app/info/invitation":
                return ok(Json.obj("invitationUrl", "https://game.example/download", "invitationSwitch", invitationSwitch));
            case "/api/v3/app/notice":
                return ok(Json.obj("noticeTitle", noticeTitle, "noticeContent", noticeContent));
            case "/api/v3/app/switch":
                return ok(Json.obj("code", switchCode, "YINSI_URL", "https://privacy.example/yinsi/base_yinsi.html",
                        "AGREE_URL", "https://privacy.example/yinsi/base_user.html"));
            case "/api/v3/app/sensitive": {
                String text = get(p, "content", "text", "words", "msg");
                for (String w : new String[]{"赌博", "色情", "毒品", "外挂"}) {
                    if (text.contains(w)) {
                        return ok(Json.obj("code", 1, "msg", "包含敏感词：" + w));
                    }
                }
                return ok(Json.obj("code", 0, "msg", "ok"));
            }
            case "/api/v3/user/heartbeat": {
                long start = playStart.computeIfAbsent(get(p, "uid"), k -> System.currentTimeMillis());
                long played = System.currentTimeMillis() - start;
                return ok(Json.obj("interval", heartbeatInterval, "remainTime", playLimit - played));
            }
            case "/api/v3/user/logout":
                playStart.remove(get(p, "uid"));
                return ok("");
            case "/api/v3/user/center": {
                Account a = byUid(get(p, "uid"));
                return StubServer.Reply.text("text/html", "<html><body><h3>用户中心</h3><p>"
                        + (a == null ? "未登录" : a.userName) + "</p></body></html>");
            }
            case "/api/v3/app/games":
                return StubServer.Reply.text("text/html", "<html><body><h3>更多游戏</h3></body></html>");
            default:
                return null;
        }
    }

    private StubServer.Reply login(Map<String, String> p) {
        String name = get(p, "userName", "account", "username", "tel", "phone");
        String pass = get(p, "passwd", "password");
        Account a = accounts.get(name);
        if (a == null) {
            a = byTel(name);
        }
        if (a == null) {
            return fail(1001, "账号不存在");
        }
        if (!pass.equals(a.passwd) && !pass.equalsIgnoreCase(md5(a.passwd))) {
            return fail(1002, "密码错误");
        }
        a.token = md5(a.uid + ":" + random.nextLong());
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return ok(Json.obj("uid", a.uid, "userName", a.userName, "tel", a.tel, "token", a.token, "ts", ts,
                "sign", md5(a.uid + "&" + a.token + "&" + ts), "age", a.age, "birthday", a.birthday,
                "authState", a.authState, "loginType", 0, "identitySwitch", identitySwitch,
                "identityBoxSwitch", identityBoxSwitch, "antiAddictionSwitch", antiAddictionSwitch));
    }

    private StubServer.Reply sendCode(String tel) {
        if (!tel.matches("1\\d{10}")) {
            return fail(400, "手机号码格式错误");
        }
        String code = digits(6);
        codes.put(tel, code);
        System.out.println("[stub sms] " + tel + " 验证码 " + code);
        return ok(Json.obj("message", "验证码已发送"));
    }

    private StubServer.Reply identity(Map<String, String> p) {
        String id = get(p, "idCard", "idNo", "identity", "cardNo", "idcard").toUpperCase();
        String name = get(p, "realName", "name", "trueName");
        if (name.isEmpty()) {
            return fail(400, "请输入真实姓名");
        }
        LocalDate birth;
        try {
            if (!id.matches("\\d{17}[\\dX]")) {
                throw new IllegalArgumentException();
            }
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return fail(400, "身份证号码格式错误");
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        Account a = byUid(get(p, "uid"));
        if (a == null) {
            a = accounts.get(get(p, "userName", "account"));
        }
        if (a != null) {
            a.realName = name;
            a.idCard = id;
            a.birthday = id.substring(6, 14);
            a.age = age;
            a.authState = 1;
        }
        return ok(Json.obj("age", age, "result", 1, "birthday", id.substring(6, 14)));
    }

    private StubServer.Reply phoneRegister(Map<String, String> p) {
        String tel = get(p, "tel", "phone", "mobile");
        if (!checkCode(tel, get(p, "code", "verifyCode", "smsCode"))) {
            return fail(1004, "验证码错误");
        }
        Account a = byTel(tel);
        Account cur = byUid(get(p, "uid"));
        if (a == null && cur != null) {
            cur.tel = tel; // 绑定手机
            a = cur;
        }
        if (a != null) {
            return ok(Json.obj("uid", a.uid, "userName", a.userName, "passwd", a.passwd, "loginType", 0));
        }
        String pass = get(p, "passwd", "password");
        a = create(tel, pass.isEmpty() ? digits(8) : pass);
        if (a == null) {
            return fail(1003, "账号已存在");
        }
        a.tel = tel;
        return ok(Json.obj("uid", a.uid, "userName", a.userName, "passwd", a.passwd, "loginType", 1));
    }

    private boolean checkCode(String tel, String code) {
        return !code.isEmpty() && code.equals(codes.get(tel)) && codes.remove(tel) != null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private Account byTel(String tel) {
        for (Account a : accounts.values()) {
            if (!tel.isEmpty() && tel.equals(a.tel)) {
                return a;
            }
        }
        return null;
    }

    private static String get(Map<String, String> p, String... names) {
        for (String n : names) {
            String v = p.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Reply ok(Object content) {
        return StubServer.Reply.json(Json.obj("statusCode", 200, "content", content));
    }

    private static StubServer.Reply fail(int code, String message) {
        return StubServer.Reply.json(Json.obj("statusCode", code, "content", message));
    }
}
