// Stand-in for the app's API server (the real one can't be had here): an in-memory HTTP server on
// 127.0.0.1 speaking the wire format of /api/v1/, for tests and the start command.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

public class ApiServer {
    public static final long[] SIGN_REWARDS = {100, 200, 300, 500, 800, 1000};
    public static final Map<String, Long> WITHDRAWAL_ITEMS = new LinkedHashMap<>();
    static {
        WITHDRAWAL_ITEMS.put("w30", 30L);
        WITHDRAWAL_ITEMS.put("w100", 100L);
        WITHDRAWAL_ITEMS.put("w500", 500L);
    }

    private static final Set<String> ROUTES = new HashSet<>(Arrays.asList("GET users", "POST users/aliUser",
            "GET task", "POST task/sign", "POST task/adar", "GET task/withdrawal", "POST task/withdrawal",
            "GET task/withdrawal/record"));

    public static class User {
        public long id;
        public String name, avatar, token, aliAccount, aliName;
        public int signedDays;
        public String lastSignDay;
        public long balance;
        public final List<JsonObject> records = Collections.synchronizedList(new ArrayList<>());
    }

    /** A refusal: answered as a non-zero code with a message. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public final Map<String, User> usersByCode = new ConcurrentHashMap<>();
    public final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    public final List<JsonObject> statuses = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> adReports = Collections.synchronizedList(new ArrayList<>());

    private final AtomicLong nextId = new AtomicLong(10001);
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    public static ApiServer start() {
        ApiServer s = new ApiServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/api/v1/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 0;
        String msg = "";
        Object data = null;
        try {
            String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String route = ex.getRequestMethod().toUpperCase(Locale.ROOT) + " " + path;
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            data = dispatch(route, q, body, ex.getRequestHeaders().getFirst("token"));
        } catch (Fail f) {
            code = f.code;
            msg = f.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            msg = "bad request: " + e.getMessage();
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object dispatch(String route, Map<String, String> q, JsonObject body, String token) {
        switch (route) {
            case "POST users/login": return login(q.getOrDefault("code", ""));
            case "POST stats/status": statuses.add(body); return null;
            case "POST stats/event": events.add(body); return null;
            default:
        }
        if (!ROUTES.contains(route)) throw new Fail(404, "not found");
        User u = token == null ? null : usersByToken.get(token);
        if (u == null) throw new Fail(401, "unauthorized");
        synchronized (u) {
            switch (route) {
                case "GET users": {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", u.id); m.put("name", u.name); m.put("avatar", u.avatar);
                    return m;
                }
                case "POST users/aliUser": {
                    String acc = q.get("aliPayAccount"), name = q.get("aliPayName");
                    if (acc == null || acc.isEmpty() || name == null || name.isEmpty())
                        throw new Fail(400, "支付宝账号和姓名不能为空");
                    u.aliAccount = acc; u.aliName = name;
                    return true;
                }
                case "GET task": return taskList(u);
                case "POST task/sign": return sign(u, body);
                case "POST task/adar": {
                    adReports.add(body);
                    long reward = body.has("ptype") && body.get("ptype").getAsInt() == 2 && body.has("redenv")
                            ? (long) body.get("redenv").getAsDouble() : 0;
                    u.balance += reward;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("reward", reward); m.put("balance", u.balance);
                    return m;
                }
                case "GET task/withdrawal": {
                    List<Map<String, Object>> items = new ArrayList<>();
                    WITHDRAWAL_ITEMS.forEach((c, a) -> { Map<String, Object> i = new LinkedHashMap<>(); i.put("code", c); i.put("amount", a); items.add(i); });
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("balance", u.balance); m.put("items", items);
                    return m;
                }
                case "POST task/withdrawal": return withdraw(u, body);
                case "GET task/withdrawal/record": return new ArrayList<>(u.records);
                default: throw new Fail(404, "not found");
            }
        }
    }

    private String login(String wxCode) {
        if (wxCode.isEmpty()) throw new Fail(400, "empty code");
        User u = usersByCode.computeIfAbsent(wxCode, c -> {
            User n = new User();
            n.id = nextId.getAndIncrement();
            n.name = "用户" + n.id;
            n.avatar = "https://res.example/avatar/" + n.id + ".png";
            return n;
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        u.token = token;
        usersByToken.put(token, u);
        return token;
    }

    /** Starts a new cycle when all 6 days were claimed before today. */
    private static void rollCycle(User u, String today) {
        if (u.signedDays >= SIGN_REWARDS.length && !today.equals(u.lastSignDay)) u.signedDays = 0;
    }

    private static int status(User u, int d, String today) {
        if (d <= u.signedDays) return 2;
        return d == u.signedDays + 1 && !today.equals(u.lastSignDay) ? 1 : 0;
    }

    private Map<String, Object> taskList(User u) {
        String today = LocalDate.now().toString();
        rollCycle(u, today);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int d = 1; d <= SIGN_REWARDS.length; d++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("day", d); m.put("title", "第" + d + "天");
            m.put("reward", SIGN_REWARDS[d - 1]); m.put("status", status(u, d, today));
            days.add(m);
        }
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("days", days); sign.put("signedDays", u.signedDays); sign.put("totalDays", SIGN_REWARDS.length);
        return Collections.singletonMap("sign", sign);
    }

    private Object sign(User u, JsonObject body) {
        String today = LocalDate.now().toString();
        rollCycle(u, today);
        int d = body.has("day") ? body.get("day").getAsInt() : -1;
        if (d < 1 || d > SIGN_REWARDS.length || status(u, d, today) != 1) throw new Fail(400, "not claimable");
        u.signedDays++;
        u.lastSignDay = today;
        u.balance += SIGN_REWARDS[d - 1];
        return null;
    }

    private Object withdraw(User u, JsonObject body) {
        String code = body.has("code") && !body.get("code").isJsonNull() ? body.get("code").getAsString() : "";
        int channel = body.has("channel") ? body.get("channel").getAsInt() : 0;
        if (channel == 1 && (u.aliAccount == null || u.aliAccount.isEmpty())) throw new Fail(400, "请先绑定支付宝");
        Long amount = WITHDRAWAL_ITEMS.get(code);
        if (amount == null) throw new Fail(400, "unknown code");
        if (amount > u.balance) throw new Fail(400, "余额不足");
        u.balance -= amount;
        JsonObject rec = new JsonObject();
        rec.addProperty("code", code);
        rec.addProperty("amount", amount);
        rec.addProperty("channel", channel);
        rec.addProperty("time", System.currentTimeMillis());
        u.records.add(rec);
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
