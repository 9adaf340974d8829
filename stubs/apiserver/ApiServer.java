// Stand-in for the app's remote backend (the "youyoubox" HTTP API and its SMS gateway):
// a small in-memory server on the JDK's com.sun.net.httpserver, for tests and local runs.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory backend for the assistant app: version check, SMS-code login, profile and
 * address updates, assistant group lookup and feedback. Binds to 127.0.0.1 on a free port.
 * A sent code stays valid until a new one is sent to the same phone.
 */
public class ApiServer {
    private static final String PREFIX = "/youyoubox/";
    private static final List<String> RESERVED =
            Arrays.asList("action", "mobilePhone", "uid", "access_token", "addressBeans", "address");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String latestVersion;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private HttpServer server;
    private int nextId = 1;

    /** One stored user: profile fields, addresses and the assistant group. */
    private static final class User {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Map<String, String>> addresses = new ArrayList<>();
        String groupId;
        String assistantId;
    }

    /** A computed HTTP answer, written after the state lock is released. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String range;

        Reply(int status, String type, byte[] body, String range) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.range = range;
        }
    }

    /** Creates a server that offers {@code latestVersion} as the newest app version. */
    public ApiServer(String latestVersion) {
        this.latestVersion = latestVersion;
        serveFile("/download/assistant.apk",
                "stand-in update package, not a real APK\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Starts listening on 127.0.0.1 at a free port. */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Returns "http://127.0.0.1:PORT"; only valid after {@link #start()}. */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves {@code content} at {@code path} (GET or POST), before any endpoint there; null stops serving it. */
    public synchronized void serveFile(String path, byte[] content) {
        if (content == null) {
            files.remove(path);
        } else {
            files.put(path, content.clone());
        }
    }

    /** Returns the last SMS code sent to {@code phone}, or null. */
    public synchronized String getSentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Returns copies of the stored feedback entries (platform, contact, desc). */
    public synchronized List<Map<String, String>> getFeedback() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> entry : feedback) {
            copy.add(new LinkedHashMap<>(entry));
        }
        return copy;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                params.putAll(parseForm(readBody(ex.getRequestBody())));
            }
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(method, path, params, ex.getRequestHeaders().getFirst("Range"));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, null, null, null);
            }
            if (reply.type != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
            }
            if (reply.range != null) {
                ex.getResponseHeaders().set("Content-Range", reply.range);
            }
            boolean empty = reply.body == null || reply.body.length == 0;
            ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> p, String range) {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        if (files.containsKey(path)) {
            return file(files.get(path), range);
        } else if (get && path.equals(PREFIX + "version")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", "发现新版本");
            data.put("version", latestVersion);
            data.put("desc", "新版本 " + latestVersion + " 已发布");
            data.put("url", getBaseUrl() + "/download/assistant.apk");
            return json(0, "ok", data);
        } else if (post && path.equals(PREFIX + "imUserLogin")) {
            return userAction(p);
        } else if (get && path.equals(PREFIX + "imUserLogin")) {
            User user = users.get(p.getOrDefault("mobilePhone", ""));
            return user == null ? json(1003, "用户不存在", null) : json(0, "ok", userData(user));
        } else if (get && path.equals(PREFIX + "imAssistant")) {
            User user = users.get(p.getOrDefault("mobilePhone", ""));
            if (user == null) {
                return json(1003, "用户不存在", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groupId", user.groupId);
            data.put("assistantId", user.assistantId);
            return json(0, "ok", data);
        } else if (post && path.equals(PREFIX + "app_feedback")) {
            Map<String, String> entry = new LinkedHashMap<>();
            for (String key : new String[] {"platform", "contact", "desc"}) {
                entry.put(key, p.getOrDefault(key, ""));
            }
            feedback.add(entry);
            return json(0, "感谢您的反馈", null);
        }
        return new Reply(404, null, null, null);
    }

    private Reply userAction(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        String phone = p.getOrDefault("mobilePhone", "").trim();
        if (phone.isEmpty()) {
            return json(1001, "手机号不能为空", null);
        }
        if ("validateCode".equals(action)) {
            String code = String.format("%06d", random.nextInt(1000000));
            sentCodes.put(phone, code);
            System.out.println("[SMS] to " + phone + ": code " + code);
            return json(0, "验证码已发送", null);
        }
        if ("register".equals(action)) {
            String code = sentCodes.get(phone);
            if (code == null || !code.equals(p.get("validateCode"))) {
                return json(1002, "验证码错误", null);
            }
            User user = users.get(phone);
            if (user == null) {
                user = newUser(phone);
            }
            return json(0, "登录成功", userData(user));
        }
        User user = users.get(phone);
        if (user == null) {
            return json(1003, "用户不存在", null);
        }
        if ("updateinfo".equals(action)) {
            Map<String, String> address = null;
            if (p.containsKey("address")) {
                address = parseAddress(p.get("address"));
                if (address == null) {
                    return json(1004, "地址格式错误", null);
                }
                if (address.get("id").isEmpty()) {
                    address.put("id", String.valueOf(nextId++));
                    user.addresses.add(address);
                } else if (findAddress(user, address.get("id")) < 0) {
                    return json(1005, "地址不存在", null);
                } else {
                    user.addresses.set(findAddress(user, address.get("id")), address);
                }
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!RESERVED.contains(e.getKey())) {
                    user.fields.put(e.getKey(), e.getValue());
                }
            }
            return json(0, "保存成功", null);
        }
        if ("deleteAddress".equals(action)) {
            Map<String, String> address = parseAddress(p.get("address"));
            int index = address == null ? -1 : findAddress(user, address.get("id"));
            if (index < 0) {
                return json(1005, "地址不存在", null);
            }
            user.addresses.remove(index);
            return json(0, "删除成功", null);
        }
        return json(1006, "未知操作", null);
    }

    private User newUser(String phone) {
        int n = nextId++;
        User user = new User();
        user.fields.put("uid", String.valueOf(10000 + n));
        user.fields.put("nickName", "");
        user.fields.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        user.fields.put("mobilePhone", phone);
        user.fields.put("headimage", "");
        user.fields.put("idCard", "");
        user.groupId = String.valueOf(1400000000L + n);
        user.assistantId = "assistant" + n;
        users.put(phone, user);
        return user;
    }

    private Map<String, Object> userData(User user) {
        Map<String, Object> data = new LinkedHashMap<>(user.fields);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : user.addresses) {
            list.add(new LinkedHashMap<>(a));
        }
        data.put("addressBeans", list);
        return data;
    }

    /** Parses {id,name,mobilePhone,address}; returns null unless it is a JSON object. */
    private static Map<String, String> parseAddress(String text) {
        try {
            JsonElement element = JsonParser.parseString(text == null ? "" : text);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject obj = element.getAsJsonObject();
            Map<String, String> address = new LinkedHashMap<>();
            for (String key : new String[] {"id", "name", "mobilePhone", "address"}) {
                JsonElement v = obj.get(key);
                address.put(key, v == null || v.isJsonNull() ? "" : v.getAsString());
            }
            return address;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int findAddress(User user, String id) {
        for (int i = 0; i < user.addresses.size(); i++) {
            if (user.addresses.get(i).get("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private Reply json(int errcode, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errcode", errcode);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return new Reply(200, "application/json; charset=UTF-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    /** Serves a file, honouring a single "Range: bytes=N-" request. */
    private static Reply file(byte[] content, String range) {
        String type = "application/octet-stream";
        if (range != null && range.matches("bytes=\\d+-")) {
            long start = Long.parseLong(range.substring(6, range.length() - 1));
            if (start >= content.length) {
                return new Reply(416, type, null, "bytes */" + content.length);
            }
            return new Reply(206, type, Arrays.copyOfRange(content, (int) start, content.length),
                    "bytes " + start + "-" + (content.length - 1) + "/" + content.length);
        }
        return new Reply(200, type, content, null);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }
}
