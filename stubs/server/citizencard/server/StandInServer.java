/*
 * Stand-in for the citizen-card server. This is NOT the real backend: it is a small in-memory
 * HTTP server for tests and local runs, seeded from seed.json (class-path resource
 * /citizencard/server/seed.json). Every answer is computed from that data and the request.
 */
package citizencard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {
    private static final String SEED = "/citizencard/server/seed.json", EXPIRED = "登录已失效，请重新登录";
    private static final String A = "/ytjApp/ytj/zhuYuan/", B = "/sxsmk-app-api/api/";
    private static final String[] SUBMIT_FIELDS = {"aac058", "aac002", "aac003", "aab098", "aab099", "aac004",
            "aac006", "aac161", "aac005", "aae006", "aae005", "aae321", "aae008", "aab001", "aab004"};
    private static final String[] COPIED_TO_PERSON = {"aae006", "aae005", "aae321", "aae008", "aab001", "aab004",
            "aac005", "aac161", "aac004"};
    private static StandInServer instance;

    private final String root;
    private JSONObject seed;
    private final Map<String, JSONObject> accounts = new HashMap<>(), persons = new HashMap<>();
    private final List<JSONObject> applications = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>(); // token -> phone, in issue order
    private final Set<String> expired = new HashSet<>();

    /** An error answer: status "1" or "9998" with a message. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String status;
        Fail(String status, String msg) { super(msg); this.status = status; }
    }

    private StandInServer(String root) { this.root = root; }

    public static synchronized StandInServer start() {
        if (instance != null) return instance;
        try {
            final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            final StandInServer s = new StandInServer("http://127.0.0.1:" + http.getAddress().getPort());
            s.reset();
            http.createContext("/", ex -> s.serve(ex));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("citizencard.server", s.root);
            return instance = s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public synchronized void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IllegalStateException("missing resource " + SEED);
            seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            accounts.clear(); persons.clear(); applications.clear(); tokens.clear(); expired.clear();
            index(seed.getJSONArray("accounts"), "phone", accounts);
            index(seed.getJSONArray("persons"), "aac002", persons);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + SEED, e);
        }
    }

    public synchronized void expire(String token) { if (tokens.containsKey(token)) expired.add(token); }

    public synchronized JSONObject person(String zjhm) {
        JSONObject p = persons.get(zjhm);
        return p == null ? null : copy(p);
    }

    public synchronized List<JSONObject> applications() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject app : applications) out.add(copy(app));
        return out;
    }

    public synchronized String token(String phone) {
        String newest = null;
        for (Map.Entry<String, String> e : tokens.entrySet())
            if (e.getValue().equals(phone) && !expired.contains(e.getKey())) newest = e.getKey();
        return newest;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = null;
            if (path.startsWith(A) && method.equals("POST")) {
                String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                Object data = answer(path.substring(A.length()), parse(form));
                if (data != null) body = new JSONObject().put("success", true).put("result", data).toString()
                    .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(B) && method.equals("GET")) {
                Object data = answer(path.substring(B.length()), parse(ex.getRequestURI().getRawQuery()));
                if (data != null) body = data.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) { ex.sendResponseHeaders(404, -1); return; }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The {status, error_msg, data} object for an endpoint, or null when there is no such endpoint. */
    private synchronized JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        Object data;
        try {
            switch (endpoint) {
                case "login.action": data = login(p); break;
                case "keepHeartBeat.action": data = heartBeat(p); break;
                case "photo.action": data = photo(p); break;
                case "submit.action": data = submit(p); break;
                case "smk/card/cardstatusinfo": data = cardStatus(p); break;
                case "smk/services/dic": checkToken(p); data = dictionary(p.getOrDefault("dictype", "")); break;
                case "articles/guide": case "articles/policy": case "articles/notice":
                    data = articles(endpoint.substring("articles/".length()), p); break;
                case "aboutus":
                    checkToken(p);
                    data = new JSONObject().put("url", root + seed.getString("about"));
                    break;
                default: return null;
            }
        } catch (Fail f) {
            return new JSONObject().put("status", f.status).put("error_msg", f.getMessage())
                    .put("data", new JSONObject());
        }
        return new JSONObject().put("status", "0").put("error_msg", "").put("data", data);
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String phone = require(p, "mobile_num"), password = require(p, "password");
        JSONObject account = accounts.get(phone);
        if (account == null || !account.getString("password").equals(password)) {
            throw new Fail("1", "手机号或密码错误");
        }
        return new JSONObject().put("userid", account.getString("userid")).put("access_token", issue(phone))
                .put("zjhm", account.optString("zjhm")).put("xm", account.optString("xm"));
    }

    private JSONObject heartBeat(Map<String, String> p) throws Exception {
        String old = p.get("access_token");
        if (old == null || !tokens.containsKey(old)) throw new Fail("9998", EXPIRED);
        String phone = tokens.remove(old);
        expired.remove(old);
        return new JSONObject().put("access_token", issue(phone));
    }

    private JSONObject photo(Map<String, String> p) throws Exception {
        checkToken(p);
        // zjlx must be sent, but may be blank: a person whose card type the server lacks sends its blank code.
        if (!p.containsKey("zjlx")) throw new Fail("1", "参数zjlx不能为空");
        for (String f : new String[] {"zjhm", "xm", "img"}) require(p, f);
        findPerson(p.get("zjhm")).put("aac100", p.get("img"));
        return new JSONObject();
    }

    private JSONObject submit(Map<String, String> p) throws Exception {
        checkToken(p);
        JSONObject app = new JSONObject();
        for (String f : SUBMIT_FIELDS) app.put(f, require(p, f));
        if (p.containsKey("azf331")) app.put("azf331", p.get("azf331"));
        JSONObject person = findPerson(app.getString("aac002"));
        if (!"00".equals(person.optString("aae330"))) throw new Fail("1", "已提交申领，请勿重复提交");
        applications.add(app);
        for (String f : COPIED_TO_PERSON) person.put(f, app.getString(f));
        person.put("aae330", "25");
        return new JSONObject();
    }

    private JSONObject cardStatus(Map<String, String> p) throws Exception {
        checkToken(p);
        JSONObject person = findPerson(require(p, "zjhm"));
        String xm = p.get("xm");
        if (xm != null && !xm.isEmpty() && !xm.equals(person.optString("aac003"))) {
            throw new Fail("1", "姓名与证件号码不符");
        }
        return copy(person);
    }

    private JSONArray dictionary(String dictype) throws Exception {
        JSONArray list = seed.getJSONObject("dictionaries").optJSONArray(dictype);
        return list == null ? new JSONArray() : new JSONArray(list.toString());
    }

    private JSONObject articles(String kind, Map<String, String> p) throws Exception {
        checkToken(p);
        int page = positive(p, "page"), size = positive(p, "size");
        JSONArray all = seed.getJSONObject("articles").getJSONArray(kind), slice = new JSONArray();
        long from = (long) (page - 1) * size;
        for (long i = from; i < all.length() && i < from + size; i++) {
            JSONObject a = copy(all.getJSONObject((int) i));
            slice.put(a.put("link", root + a.getString("link")));
        }
        return new JSONObject().put("page", page).put("size", size).put("total", all.length()).put("articles", slice);
    }

    private String issue(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    private void checkToken(Map<String, String> p) throws Fail {
        String t = p.get("access_token");
        if (t == null || !tokens.containsKey(t) || expired.contains(t)) throw new Fail("9998", EXPIRED);
    }

    private JSONObject findPerson(String zjhm) throws Fail {
        JSONObject person = persons.get(zjhm);
        if (person == null) throw new Fail("1", "未查询到人员信息");
        return person;
    }

    private static String require(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fail("1", "参数" + name + "不能为空");
        return v;
    }

    private static int positive(Map<String, String> p, String name) throws Fail {
        String v = require(p, name);
        try {
            int n = Integer.parseInt(v);
            if (n > 0) return n;
        } catch (NumberFormatException notANumber) { /* reported below */ }
        throw new Fail("1", "参数" + name + "必须为正整数");
    }

    /** Form or query string (UTF-8, URL-encoded) to a map; the first value of a name wins. */
    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty() && !map.containsKey(k)) map.put(k, v);
        }
        return map;
    }

    private static void index(JSONArray list, String key, Map<String, JSONObject> into) throws Exception {
        for (int i = 0; i < list.length(); i++) into.put(list.getJSONObject(i).getString(key), list.getJSONObject(i));
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
