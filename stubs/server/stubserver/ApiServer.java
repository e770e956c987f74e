/*
 * Stand-in for the app's API server, which cannot be had. Built with the tests, not into the app.
 * A small HTTPS server (JDK com.sun.net.httpserver, Gson) on 127.0.0.1:443, answering the requests the
 * client sends under its fixed host names (src/test/hosts maps them all to 127.0.0.1). Its key pair is the
 * build's keystore (target/stub-server.p12), which the client side takes as its trust store. Users, sessions,
 * babies, uploaded avatars, eval records, SMS codes, feedback and bookings live in memory; the content
 * (classify, stages, growth tests, early games, articles, notices, agreement) comes from data.json and
 * the placeholder images in img/ beside it on the class path, served at the URLs the data gives.
 * Every reply is a JSON object with errorcode: 0 done, 1 other failure, 101 no such user, 102 password
 * reset expired, 103 wrong login password, 106 no such session, 109 old password wrong, 110 already
 * registered. A session is the sessionid parameter, else the "Cookie: sessionid=" header.
 * Tests call ApiServer.start(); main() runs it alone.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    /** Host of the avatar URLs handed out (the data's image URLs use it too). */
    static final String IMAGE_HOST = "https://vendor.example";
    private static final long RESET_MILLIS = 30 * 60 * 1000L;
    private static final String[] TEXT_FIELDS = {"name", "birthday", "expecteddate", "headiconpath"};
    private static final String[] INT_FIELDS = {"sex", "eutocia", "related"};
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static ApiServer instance;

    private final JsonObject data;
    private final Map<String, BiFunction<Map<String, String>, User, JsonObject>> routes = new HashMap<>();
    private final Set<String> needSession = new HashSet<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Map<String, String>> evalRecords = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> bookings = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 1, nextBid = 1, nextAvatar = 1;

    static class User {
        final String username;
        final int uid;
        final List<JsonObject> babies = new ArrayList<>();
        String pwd, code, resetRandom;
        boolean verified;
        long resetAt;

        User(String username, String pwd, int uid) {
            this.username = username;
            this.pwd = pwd;
            this.uid = uid;
        }
    }

    /**
     * Starts the server once per JVM on 127.0.0.1:443 and returns it. Robolectric loads this class once per
     * sandbox: a later copy takes over the JVM's one listener (kept in the system properties) with fresh state.
     */
    public static ApiServer start() {
        synchronized (System.getProperties()) {
            if (instance == null) {
                ApiServer server = new ApiServer();
                HttpServer http = (HttpServer) System.getProperties().get(HttpServer.class.getName());
                if (http == null) {
                    try {
                        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                        http = https;
                    } catch (IOException | GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                    }
                    http.setExecutor(Executors.newCachedThreadPool());
                    http.start();
                    System.getProperties().put(HttpServer.class.getName(), http);
                } else {
                    http.removeContext("/");
                }
                http.createContext("/", server::handle);
                instance = server;
            }
            return instance;
        }
    }

    /** TLS with the key pair of the build's keystore, which the client trusts as its trust store. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in API server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private ApiServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.json"), UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("early")) { // the client reads play as a JSON string
            JsonObject early = e.getAsJsonObject();
            early.addProperty("play", early.get("play").toString());
        }
        for (JsonElement e : data.getAsJsonArray("notices")) { // released some days before today
            JsonObject notice = e.getAsJsonObject();
            notice.addProperty("releasetime",
                    LocalDate.now().minusDays(notice.remove("daysago").getAsInt()).toString());
        }
        route("/user/register", false, this::register);
        route("/user/login", false, this::login);
        route("/user/findpwd", false, this::findPwd);
        route("/user/findpwdcode", false, this::findPwdCode);
        route("/user/findpwdset", false, this::findPwdSet);
        route("/user/modifypwd", true, this::modifyPwd);
        route("/baby/addinfo", true, this::addBaby);
        route("/baby/modifyinfo", true, this::modifyBaby);
        route("/baby/getinfo", true, (p, u) -> reply("babylist", babyList(u)));
        route("/baby/uploadheadimage", true, this::uploadHead);
        route("/classify/getinfo", true, (p, u) -> reply("classifylist", data.get("classify")));
        route("/stage/getinfo", true, (p, u) -> reply("stagelist", data.get("stages")));
        route("/eval/getinfo", true, this::evalList);
        route("/eval/recordinfo", true, this::evalRecord);
        JsonArray early = data.getAsJsonArray("early");
        route("/earlychildhood/getlist", true, (p, u) -> reply("earlychildhoodlist", byStage(early, p)));
        route("/earlychildhood/getinfo", true, (p, u) -> item(early, "eid", p.get("eid")));
        String[][] kinds = {{"food", "foodlist", "foodid"}, {"sleep", "sleeplist", "sleepid"},
                {"security", "securitylist", "securityid"}, {"firstAid", "aidlist", "aIdid"},
                {"nursing", "nursinglist", "nursingid"}, {"emotion", "emotionlist", "emotionid"}};
        for (String[] kind : kinds) {
            JsonArray articles = data.getAsJsonObject("articles").getAsJsonArray(kind[0]);
            route("/" + kind[0] + "/getlist", true, (p, u) -> reply(kind[1], byStage(articles, p)));
            route("/" + kind[0] + "/getinfo", true, (p, u) -> item(articles, "fid", p.get(kind[2])));
        }
        route("/notice/noticelist", true, this::notices);
        route("/feedback/suggestion", true, (p, u) -> empty(p.get("content")) ? reply(1) : add(feedback, p));
        route("/agreement/registerprotocol", false, (p, u) -> reply("content", data.get("agreement")));
        route("/Index/saveInfo", false, (p, u) ->
                empty(p.get("babyname")) || empty(p.get("parentphone")) ? reply(1) : add(bookings, p));
    }

    private void route(String path, boolean session, BiFunction<Map<String, String>, User, JsonObject> handler) {
        routes.put(path, handler);
        if (session) needSession.add(path);
    }

    /** Answers one API call as the HTTP side does (null for an unknown path); tests may use it to set up state. */
    public synchronized JsonObject call(String path, Map<String, String> params) {
        BiFunction<Map<String, String>, User, JsonObject> handler = routes.get(path);
        if (handler == null) return null;
        User user = sessions.get(params.get("sessionid"));
        if (user == null && needSession.contains(path)) return reply(106);
        try {
            return handler.apply(params, user);
        } catch (RuntimeException e) {
            return reply(1);
        }
    }

    // ---- what the server holds, for tests ----

    /** The last SMS code sent to this user for a password reset, or null. */
    public synchronized String smsCode(String username) {
        User u = users.get(username);
        return u == null ? null : u.code;
    }

    public synchronized String password(String username) {
        User u = users.get(username);
        return u == null ? null : u.pwd;
    }

    /** The user's babies as the JSON array /baby/getinfo returns, or null. */
    public synchronized String babies(String username) {
        User u = users.get(username);
        return u == null ? null : babyList(u).toString();
    }

    public synchronized List<Map<String, String>> bookings() {
        return new ArrayList<>(bookings);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The parameters of each stored /eval/recordinfo (the latest per baby and evaluation). */
    public synchronized List<Map<String, String>> evalRecords() {
        return new ArrayList<>(evalRecords.values());
    }

    // ---- users ----

    private JsonObject register(Map<String, String> p, User none) {
        String name = p.get("username"), pwd = p.get("pwd");
        if (empty(name) || empty(pwd)) return reply(1);
        if (users.containsKey(name)) return reply(110);
        users.put(name, new User(name, pwd, nextUid++));
        return reply(0);
    }

    private JsonObject login(Map<String, String> p, User none) {
        User u = users.get(p.get("username"));
        if (u == null) return reply(101);
        if (!u.pwd.equals(p.get("pwd"))) return reply(103);
        JsonObject o = reply("babylist", babyList(u));
        o.addProperty("username", u.username);
        o.addProperty("uid", String.valueOf(u.uid));
        o.addProperty("sessionid", newSession(u));
        o.addProperty("nickname", u.username);
        o.addProperty("imagepath", u.babies.isEmpty() ? "" : u.babies.get(0).get("headiconpath").getAsString());
        return o;
    }

    private JsonObject findPwd(Map<String, String> p, User none) {
        User u = users.get(p.get("username"));
        if (u == null) return reply(101);
        u.code = String.format("%06d", random.nextInt(1000000));
        u.resetRandom = Long.toHexString(random.nextLong());
        u.verified = false;
        u.resetAt = System.currentTimeMillis();
        // No text message is sent: the code is only printed to standard output and kept on the
        // user, where tests read it through smsCode(), unlike the real service, which delivers it
        // to the user's phone.
        System.out.println("[stand-in API server] SMS to " + u.username + ": " + u.code);
        JsonObject o = reply(0);
        o.addProperty("random", u.resetRandom);
        o.addProperty("sessionid", newSession(u));
        return o;
    }

    private static boolean resetLive(User u, Map<String, String> p) {
        return u != null && u.resetRandom != null && u.resetRandom.equals(p.get("random"))
                && System.currentTimeMillis() - u.resetAt < RESET_MILLIS;
    }

    private JsonObject findPwdCode(Map<String, String> p, User u) {
        if (!resetLive(u, p)) return reply(102);
        if (!u.code.equals(p.get("code"))) return reply(1);
        u.verified = true;
        return reply(0);
    }

    private JsonObject findPwdSet(Map<String, String> p, User u) {
        if (!resetLive(u, p) || !u.verified) return reply(102);
        if (empty(p.get("pwd"))) return reply(1);
        u.pwd = p.get("pwd");
        u.resetRandom = null;
        return reply(0);
    }

    private JsonObject modifyPwd(Map<String, String> p, User u) {
        if (!u.pwd.equals(p.get("pwdold"))) return reply(109);
        if (empty(p.get("pwdnew"))) return reply(1);
        u.pwd = p.get("pwdnew");
        return reply(0);
    }

    private String newSession(User u) {
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(u.uid);
        sessions.put(id, u);
        return id;
    }

    // ---- babies ----

    private JsonObject addBaby(Map<String, String> p, User u) {
        if (empty(p.get("name"))) return reply(1);
        JsonObject baby = new JsonObject();
        baby.addProperty("bid", nextBid++);
        baby.addProperty("headiconpath", "");
        setBaby(baby, p);
        u.babies.add(baby);
        JsonObject o = reply(0);
        o.add("bid", baby.get("bid"));
        return o;
    }

    private JsonObject modifyBaby(Map<String, String> p, User u) {
        for (JsonObject baby : u.babies) {
            if (baby.get("bid").getAsString().equals(p.get("bid"))) {
                setBaby(baby, p);
                return reply(0);
            }
        }
        return reply(1);
    }

    private static void setBaby(JsonObject baby, Map<String, String> p) {
        for (String key : TEXT_FIELDS) if (p.get(key) != null) baby.addProperty(key, p.get(key));
        for (String key : INT_FIELDS) if (p.get(key) != null) baby.addProperty(key, Integer.parseInt(p.get(key)));
    }

    private static JsonArray babyList(User u) {
        JsonArray list = new JsonArray();
        for (JsonObject baby : u.babies) list.add(baby);
        return list;
    }

    private JsonObject uploadHead(Map<String, String> p, User u) {
        String image = p.get("headimage"); // the file part's bytes, kept as an ISO-8859-1 string
        if (image == null) return reply(1);
        String path = "/avatar/" + u.uid + "-" + nextAvatar++ + ".png";
        avatars.put(path, image.getBytes(ISO_8859_1));
        JsonObject o = reply(0);
        o.addProperty("imagepath", IMAGE_HOST + path);
        return o;
    }

    // ---- content ----

    private JsonObject evalList(Map<String, String> p, User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : byStage(data.getAsJsonArray("evals"), p)) {
            JsonObject eval = e.getAsJsonObject().deepCopy();
            Map<String, String> record = evalRecords.get(p.get("babyid") + ":" + eval.get("eid").getAsString());
            if (record != null) eval.addProperty("passtime", record.get("passtime"));
            list.add(eval);
        }
        return reply("evaluationlist", list);
    }

    private JsonObject evalRecord(Map<String, String> p, User u) {
        boolean ownBaby = u.babies.stream().anyMatch(b -> b.get("bid").getAsString().equals(p.get("babyid")));
        if (!ownBaby || empty(p.get("passtime"))
                || item(data.getAsJsonArray("evals"), "eid", p.get("evaluationid")).get("errorcode").getAsInt() != 0) {
            return reply(1);
        }
        evalRecords.put(p.get("babyid") + ":" + p.get("evaluationid"), p);
        return reply(0);
    }

    private JsonObject notices(Map<String, String> p, User u) {
        String since = p.getOrDefault("releasetime", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("releasetime").getAsString().compareTo(since) >= 0) list.add(e);
        }
        return reply("noticelist", list);
    }

    private static JsonArray byStage(JsonArray items, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("stageid").getAsString().equals(p.get("stageid"))) list.add(e);
        }
        return list;
    }

    private static JsonObject item(JsonArray items, String key, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("errorcode", 0);
                return o;
            }
        }
        return reply(1);
    }

    private static JsonObject add(List<Map<String, String>> list, Map<String, String> p) {
        list.add(p);
        return reply(0);
    }

    private static JsonObject reply(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", code);
        return o;
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject o = reply(0);
        o.add(key, value);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/avatar/")) {
                byte[] image = image(path);
                send(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
            } else {
                parseForm(new String(body, UTF_8), p);
            }
            if (empty(p.get("sessionid"))) p.put("sessionid", cookie(ex.getRequestHeaders().getFirst("Cookie")));
            JsonObject reply = call(path, p);
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    (reply == null ? reply(1) : reply).toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized byte[] image(String path) throws IOException {
        if (path.startsWith("/avatar/")) return avatars.get(path);
        try (InputStream in = ApiServer.class.getResourceAsStream("img/" + path.substring(5).replace("/", ""))) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** a=1&b=2. */
    private static void parseForm(String form, Map<String, String> p) {
        if (empty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), UTF_8);
            p.put(key, URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** multipart/form-data: text parts as UTF-8, file parts as ISO-8859-1 strings of their bytes. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = PART_NAME.matcher(part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            boolean file = part.substring(0, head).contains("filename=");
            p.put(name.group(1), file ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid")) return kv[1];
            }
        }
        return null;
    }
}
