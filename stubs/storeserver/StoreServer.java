// Stand-in for the store's backend (passport, store and pay hosts): a small working server on
// loopback, seeded from store-data.json beside this file. It keeps accounts (MD5 passwords, SMS
// codes printed instead of sent, login keys), client tokens, apps with paging, search and
// categories, comments, purchases paid in coins, headsets, recharge orders (credited once the
// payment side confirms them), bills and feedback in memory, and serves the APKs (a paid one only
// to its buyer), binary patches from older versions of its client apps, placeholder images, a
// placeholder video and uploads it hands out by GET with Range.
// Start it alone with: java -cp <classpath> storeserver.StoreServer [port]
package storeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StoreServer {

    /** An answer other than SUCCESS: the code and message the client reads. */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Map<String, Object> params, Map<String, String> headers);
    }

    private final HttpServer server;
    private final JSONObject data;
    /** The placeholder video beside the data file, served for every .mp4 the apps name. */
    private final byte[] video;
    private final Map<String, Handler> routes = new HashMap<>();

    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> loginKeys = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Download tickets handed to the buyers of paid apps: ticket to package. */
    private final Map<String, String> tickets = new HashMap<>();
    /** Bytes per second that APKs are sent at, as over a slow link; 0 sends them at once. */
    public volatile int apkBytesPerSecond;
    /** Milliseconds each API answer waits before it is sent, as over a slow link. */
    public volatile int answerDelayMillis;

    /** Everything the clients posted to the statistics and feedback endpoints, in order. */

    public final List<JSONObject> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<JSONObject> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();

    public StoreServer(int port, String dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        video = Files.readAllBytes(Paths.get(dataFile).resolveSibling("placeholder.mp4"));
        for (Object c : data.getJSONArray("comments")) {
            comments.add((JSONObject) c);
        }
        for (Object u : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            user.put("password", md5(user.getString("password")));
            users.add(user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        routes();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as the system property taltato.server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to a phone number, as the server printed it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = new StoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/storeserver/store-data.json");
        s.start();
        System.out.println("Store server at " + s.url() + " (set -Dtaltato.server=" + s.url() + ")");
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0).trim());
            }
            Map<String, Object> params = parseBody(ex, headers.getOrDefault("content-type", ""));
            JSONObject result = new JSONObject(true);
            Handler handler = routes.get(path);
            try {
                if (handler == null) {
                    throw new ApiError("NOT_FOUND", "no such api: " + path);
                }
                Object out;
                synchronized (this) {
                    checkToken(path, headers);
                    out = handler.handle(params, headers);
                }
                result.put("code", "SUCCESS");
                result.put("msg", "");
                result.put("data", out);
            } catch (ApiError e) {
                result.put("code", e.code);
                result.put("msg", e.getMessage());
            }
            Thread.sleep(answerDelayMillis);
            send(ex, 200, "application/json;charset=utf-8",
                    JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** APKs (/files/<package>.apk), uploads and placeholder images, with byte ranges. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body;
        String type;
        if (path.startsWith("/files/") && path.endsWith(".apk")) {
            String packageName = path.substring(7, path.length() - 4);
            String query = String.valueOf(ex.getRequestURI().getQuery());
            synchronized (this) {
                // a paid app's APK goes only to who bought it
                if (paid(packageName) && !packageName.equals(tickets.get(query.substring(query.indexOf('=') + 1)))) {
                    send(ex, 403, "text/plain", new byte[0]);
                    return;
                }
            }
            body = apkBytes(packageName);
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/files/") && path.endsWith(".patch")) {
            String name = path.substring(7, path.length() - 6);
            String packageName = name.substring(0, name.lastIndexOf('-'));
            ByteArrayOutputStream patch = new ByteArrayOutputStream();
            try {
                Diff.diff(apkBytes(packageName, Integer.parseInt(name.substring(name.lastIndexOf('-') + 1))), apkBytes(packageName), patch);
            } catch (Exception e) {
                throw new IOException(e);
            }
            body = patch.toByteArray();
            type = "application/octet-stream";
        } else if (path.startsWith("/uploads/") && uploads.containsKey(path)) {
            body = uploads.get(path);
            type = "image/jpeg";
        } else if (path.endsWith(".html")) {
            body = ("<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else if (path.endsWith(".mp4")) {
            body = video;
            type = "video/mp4";
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            body = placeholderPng(path);
            type = "image/png";
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of a Range is read: bytes=100-199 still sends from byte 100 to the
            // end, with a Content-Range up to the last byte, where HTTP servers send just the span
            // asked for.
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= body.length && from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = java.util.Arrays.copyOfRange(body, from, body.length);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        if (apkBytesPerSecond > 0 && path.endsWith(".apk")) {
            sendPaced(ex, from > 0 ? 206 : 200, type, part);
        } else {
            send(ex, from > 0 ? 206 : 200, type, part);
        }
    }

    /** Sends the body in 4 KB pieces at apkBytesPerSecond; a client that hangs up ends it. */
    private void sendPaced(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = 0; at < body.length; at += 4096) {
                out.write(body, at, Math.min(4096, body.length - at));
                out.flush();
                Thread.sleep(4096 * 1000L / Math.max(1, apkBytesPerSecond));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The same bytes for a package every time, so a resumed download still matches the md5. */
    public byte[] apkBytes(String packageName) {
        byte[] body = new byte[data.getIntValue("apkBytes")];
        byte[] seed = packageName.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (seed[i % seed.length] + i / seed.length);
        }
        return body;
    }

    /** An older version's APK: the latest one's bytes with its version code in every 4 KB. */
    public byte[] apkBytes(String packageName, int versionCode) {
        byte[] body = apkBytes(packageName);
        for (int i = 0; i < body.length; i += 4096) {
            body[i] = (byte) versionCode;
        }
        return body;
    }

    /** A one-colour PNG whose colour comes from the path, so different images look different. */
    static byte[] placeholderPng(String path) throws IOException {
        int w = 64, h = 64, rgb = path.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static Map<String, Object> parseBody(HttpExchange ex, String contentType) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> params = new LinkedHashMap<>();
        if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) {
                    continue;
                }
                String head = part.substring(0, sep);
                String value = part.substring(sep + 4, part.length() - 2);
                int n = head.indexOf("name=\"");
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                if (head.contains("filename=")) {
                    params.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        return md5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------
    // Sessions

    /** A request may come before the client has a token; a token the server never gave is refused. */
    private void checkToken(String path, Map<String, String> headers) {
        String key = headers.getOrDefault("token-key", "");
        if (!path.equals("/token/get2") && !key.isEmpty()
                && !headers.getOrDefault("token-value", "").equals(tokens.get(key))) {
            throw new ApiError("HEADER_TOKEN-KEY_NULL", "token expired");
        }
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null ? "" : v.toString();
    }

    private static int num(Map<String, Object> p, String key, int def) {
        String v = str(p, key);
        return v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    /** The logged-in user, or null when no loginKey was sent; an unknown key is NOLOGINED. */
    private JSONObject optionalUser(Map<String, Object> p) {
        String key = str(p, "loginKey");
        if (key.isEmpty()) {
            return null;
        }
        JSONObject user = loginKeys.get(key);
        if (user == null) {
            throw new ApiError("NOLOGINED", "please log in again");
        }
        return user;
    }

    private JSONObject user(Map<String, Object> p) {
        JSONObject user = optionalUser(p);
        if (user == null) {
            throw new ApiError("NOLOGINED", "please log in");
        }
        return user;
    }

    public JSONObject findUser(String account) {
        for (JSONObject u : users) {
            if (account.equals(u.getString("account"))) {
                return u;
            }
        }
        return null;
    }

    private String login(JSONObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        loginKeys.put(key, user);
        return key;
    }

    private void checkSms(String mobile, String msgKey, String vcode) {
        if (vcode.isEmpty() || !vcode.equals(smsCodes.get(msgKey + ":" + mobile))) {
            throw new ApiError("VCODE_ERROR", "wrong verification code");
        }
        smsCodes.remove(msgKey + ":" + mobile);
    }

    // ---------------------------------------------------------------------------------------
    // Store data

    private List<JSONObject> apps() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("apps")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private JSONObject app(String aId) {
        for (JSONObject a : apps()) {
            if (a.getString("aId").equals(aId)) {
                return a;
            }
        }
        throw new ApiError("APP_NOT_EXIST", "no such app");
    }

    private boolean paid(String packageName) {
        for (JSONObject a : apps()) {
            if (a.getString("packages").equals(packageName)) {
                return !"0".equals(a.getString("price"));
            }
        }
        return false;
    }

    private boolean bought(JSONObject user, JSONObject app) {
        return "0".equals(app.getString("price")) || user != null && user.getJSONArray("bought").contains(app.getString("aId"));
    }

    /** The app as the client reads it: download url, cate name and whether this user paid. */
    private JSONObject view(JSONObject app, JSONObject user) {
        JSONObject v = new JSONObject(true);
        v.putAll(app);
        v.put("ispay", bought(user, app) ? "1" : "0");
        v.put("download", String.valueOf(app.getIntValue("downloads")));
        int count = 0, score = 0;
        for (JSONObject c : comments) {
            if (c.getString("aId").equals(app.getString("aId"))) {
                count++;
                score += c.getIntValue("score");
            }
        }
        v.put("assess", String.valueOf(count));
        v.put("star", count == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", score / (double) count));
        v.put("icon", imageUrl(app.getString("icon")));
        List<String> shots = new ArrayList<>();
        for (String shot : app.getString("snapshot").split("\\|")) {
            if (!shot.isEmpty()) shots.add(imageUrl(shot));
        }
        v.put("snapshot", String.join("|", shots));
        v.put("videoImage", imageUrl(app.getString("videoImage")));
        v.put("video", imageUrl(app.getString("video")));
        for (Object c : data.getJSONArray("cates")) {
            if (((JSONObject) c).getString("cId").equals(app.getString("cId"))) {
                v.put("catename", ((JSONObject) c).getString("name"));
            }
        }
        return v;
    }

    /** Image paths in the data file are served here as placeholders. */
    private String imageUrl(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + "/vrstore/" + path;
    }

    private static JSONObject page(List<?> all, int page, int limit) {
        int total = all.size();
        int pages = Math.max(1, (total + limit - 1) / limit);
        JSONObject p = new JSONObject(true);
        p.put("first", 1);
        p.put("before", Math.max(1, page - 1));
        p.put("current", page);
        p.put("last", pages);
        p.put("next", Math.min(pages, page + 1));
        p.put("total_pages", pages);
        p.put("total_items", total);
        p.put("limit", limit);
        JSONObject result = new JSONObject(true);
        result.put("page", p);
        result.put("lists", new ArrayList<>(all.subList(Math.min(total, (page - 1) * limit), Math.min(total, page * limit))));
        return result;
    }

    private void bill(JSONObject user, String name, int coin, String type, String channel, String orderType, String icon) {
        JSONObject b = new JSONObject(true);
        b.put("tradeNo", UUID.randomUUID().toString().substring(0, 12));
        b.put("tradeName", name);
        b.put("coin", String.valueOf(coin));
        b.put("tradeType", type);
        b.put("payChannel", channel);
        b.put("orderType", orderType);
        b.put("time", (int) (System.currentTimeMillis() / 1000));
        b.put("icon", icon);
        user.getJSONArray("bills").add(0, b);
    }

    private static Object none() {
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // API

    private void routes() {
        routes.put("/token/get2", (p, h) -> {
            String client = h.getOrDefault("clientstr", str(p, "Clientstr")).trim();
            if (client.isEmpty()) {
                throw new ApiError("CLIENT_NULL", "no client id");
            }
            JSONObject token = new JSONObject(true);
            String key = md5(client).substring(0, 16);
            tokens.put(key, UUID.randomUUID().toString());
            token.put("tokenKey", key);
            token.put("tokenValue", tokens.get(key));
            return token;
        });
        routes.put("/appreport/action", (p, h) -> {
            reports.add(new JSONObject(p));
            return none();
        });
        routes.put("/ad/click", routes.get("/appreport/action"));
        routes.put("/apps/startapp", routes.get("/appreport/action"));
        routes.put("/pagedata/click", routes.get("/appreport/action"));

        routes.put("/ad/list", (p, h) -> {
            optionalUser(p);
            String code = str(p, "code");
            JSONObject result = new JSONObject(true);
            result.put("alias", code);
            JSONArray ads = new JSONArray();
            for (Object o : data.getJSONObject("ads").getJSONArray(code) == null ? new JSONArray() : data.getJSONObject("ads").getJSONArray(code)) {
                JSONObject ad = new JSONObject(true);
                ad.putAll((JSONObject) o);
                ad.put("image", imageUrl(ad.getString("image")));
                ad.put("url", imageUrl(ad.getString("url")));
                ads.add(ad);
            }
            result.put("list", ads);
            return result;
        });
        routes.put("/pagedata/list", (p, h) -> {
            JSONObject user = optionalUser(p);
            JSONArray items = data.getJSONObject("pageData").getJSONArray(str(p, "code"));
            List<JSONObject> out = new ArrayList<>();
            for (Object o : items == null ? new JSONArray() : items) {
                JSONObject item = new JSONObject(true);
                item.putAll((JSONObject) o);
                item.put("image", imageUrl(item.getString("image") == null ? "" : item.getString("image")));
                item.put("url", imageUrl(item.getString("url") == null ? "" : item.getString("url")));
                if ("app".equals(item.getString("dataType"))) {
                    JSONObject app = view(app(item.getString("dataId")), user);
                    for (String k : new String[]{"star", "assess", "fileSize", "packages", "price", "ispay", "catename", "vrIcon", "download"}) {
                        item.put(k, app.get(k));
                    }
                    item.put("appname", app.get("name"));
                    item.put("image", app.get("icon"));
                    item.put("cId", app.get("cId"));
                }
                out.add(item);
            }
            return out;
        });
        routes.put("/cates/lists", (p, h) -> {
            optionalUser(p);
            JSONObject result = new JSONObject(true);
            JSONArray cates = new JSONArray();
            JSONArray helmetCates = null;
            for (Object o : data.getJSONArray("helmets")) {
                if (((JSONObject) o).getString("key").equals(str(p, "helmet"))) {
                    helmetCates = ((JSONObject) o).getJSONArray("cates");
                }
            }
            for (Object o : data.getJSONArray("cates")) {
                if (helmetCates != null && !helmetCates.contains(((JSONObject) o).getString("cId"))) continue;
                JSONObject cate = new JSONObject(true);
                cate.putAll((JSONObject) o);
                cate.put("icon", imageUrl(cate.getString("icon")));
                cates.add(cate);
            }
            result.put("cates", cates);
            result.put("styles", data.getJSONObject("styles"));
            result.put("HELMET", data.getJSONArray("helmets"));
            return result;
        });
        routes.put("/apps/list", (p, h) -> {
            JSONObject user = optionalUser(p);
            String kw = str(p, "kw").toLowerCase();
            String cid = str(p, "cid");
            String ids = "," + str(p, "appids") + ",";
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : apps()) {
                if (!kw.isEmpty() && !a.getString("name").toLowerCase().contains(kw)) continue;
                if (!cid.isEmpty() && !cid.equals(a.getString("cId"))) continue;
                if (!ids.equals(",,") && !ids.contains("," + a.getString("aId") + ",")) continue;
                if (a.getString("aId").equals(str(p, "appid"))) continue;
                list.add(view(a, user));
            }
            String sort = str(p, "sort");
            if (!sort.isEmpty()) {
                String key = "new".equals(sort) ? "time" : "hot".equals(sort) ? "downloads" : sort;
                list.sort(Comparator.comparingDouble((JSONObject a) -> a.getDoubleValue(key)).reversed());
            }
            return page(list, num(p, "page", 1), num(p, "limit", 10));
        });
        routes.put("/apps/detail", (p, h) -> view(app(str(p, "appid")), optionalUser(p)));
        routes.put("/apps/updatecheck", (p, h) -> {
            JSONObject user = optionalUser(p);
            List<JSONObject> list = new ArrayList<>();
            for (String pkg : str(p, "packages").split("\\|")) {
                for (JSONObject a : apps()) {
                    if (a.getString("packages").equals(pkg)) list.add(view(a, user));
                }
            }
            return list;
        });
        routes.put("/apps/download", (p, h) -> {
            JSONObject app = app(str(p, "appid"));
            JSONObject user = optionalUser(p);
            if (!bought(user, app)) {
                if (user == null) throw new ApiError("NOLOGINED", "please log in");
                int price = app.getIntValue("price");
                if (user.getIntValue("coin") < price) throw new ApiError("COIN_NOT_ENOUGH", "not enough coins");
                user.put("coin", user.getIntValue("coin") - price);
                user.getJSONArray("bought").add(app.getString("aId"));
                bill(user, app.getString("name"), price, "-", "", "A", imageUrl(app.getString("icon")));
            }
            app.put("downloads", app.getIntValue("downloads") + 1);
            if ("0".equals(app.getString("price"))) return url() + "/files/" + app.getString("packages") + ".apk";
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, app.getString("packages"));
            return url() + "/files/" + app.getString("packages") + ".apk?ticket=" + ticket;
        });
        routes.put("/apps/buylist", (p, h) -> {
            JSONObject user = user(p);
            List<JSONObject> list = new ArrayList<>();
            for (Object id : user.getJSONArray("bought")) list.add(view(app((String) id), user));
            return page(list, num(p, "page", 1), num(p, "limit", 10));
        });
        routes.put("/clientapp/updateapk", (p, h) -> {
            JSONObject latest = data.getJSONObject("clientApps").getJSONObject(str(p, "packages"));
            int installed = num(p, "versionCode", -1);
            if (latest == null || latest.getIntValue("versionCode") <= installed) return "0";
            JSONObject apk = new JSONObject(true);
            apk.putAll(latest);
            apk.put("versionCode", latest.getString("versionCode"));
            apk.put("file", url() + "/files/" + str(p, "packages") + ".apk");
            // an installed version gets a binary diff from its APK to this one
            apk.put("patch", installed > 0 ? url() + "/files/" + str(p, "packages") + "-" + installed + ".patch" : "");
            apk.put("couldPatch", installed > 0);
            apk.put("md5", md5Bytes(apkBytes(str(p, "packages"))));
            return apk;
        });

        routes.put("/assess/list", (p, h) -> {
            String aId = str(p, "appid");
            List<JSONObject> list = new ArrayList<>();
            int[] counts = new int[5];
            for (JSONObject c : comments) {
                if (c.getString("aId").equals(aId)) {
                    list.add(c);
                    counts[5 - c.getIntValue("score")]++;
                }
            }
            JSONObject result = page(list, num(p, "page", 1), num(p, "limit", 10));
            result.put("totalCount", list.size());
            JSONArray scores = new JSONArray();
            for (int n : counts) {
                JSONObject s = new JSONObject();
                s.put("count", n);
                scores.add(s);
            }
            result.put("scoreCount", scores);
            return result;
        });
        routes.put("/assess/save", (p, h) -> {
            JSONObject user = user(p);
            JSONObject app = app(str(p, "appid"));
            int score = Math.max(1, Math.min(5, Math.round(Float.parseFloat(str(p, "score")))));
            String content = str(p, "content").trim();
            if (content.isEmpty()) throw new ApiError("CONTENT_NULL", "empty comment");
            JSONObject c = new JSONObject(true);
            c.put("aaId", String.valueOf(comments.size() + 1));
            c.put("aId", app.getString("aId"));
            c.put("uId", user.getString("account"));
            c.put("time", (int) (System.currentTimeMillis() / 1000));
            c.put("score", score);
            c.put("content", content);
            c.put("nickName", user.getString("nickName"));
            c.put("avatar", user.getString("avatar"));
            comments.add(0, c);
            int n = app.getIntValue("assess");
            app.put("star", String.format(java.util.Locale.US, "%.1f", (app.getFloatValue("star") * n + score) / (n + 1)));
            app.put("assess", String.valueOf(n + 1));
            return none();
        });
        routes.put("/words/list", (p, h) -> {
            String kw = str(p, "kw").toLowerCase();
            List<JSONObject> words = new ArrayList<>();
            for (JSONObject a : apps()) {
                if (a.getString("name").toLowerCase().contains(kw)) {
                    JSONObject w = new JSONObject();
                    w.put("word", a.getString("name"));
                    words.add(w);
                }
            }
            return page(words, 1, 10);
        });
        routes.put("/words/smartsearch", (p, h) -> {
            List<JSONObject> words = new ArrayList<>();
            for (Object o : data.getJSONArray("hotWords")) {
                if (((String) o).toLowerCase().contains(str(p, "kw").toLowerCase())) {
                    JSONObject w = new JSONObject();
                    w.put("word", o);
                    words.add(w);
                }
            }
            return page(words, 1, 20);
        });

        routes.put("/sms/send", (p, h) -> {
            String mobile = str(p, "mobile");
            if (mobile.isEmpty()) mobile = user(p).getString("mobile");
            String msgKey = str(p, "msgKey");
            if ("reg_verify_code".equals(msgKey) && findUser(mobile) != null) throw new ApiError("ACCOUNT_EXIST", "account exists");
            if ("resetpwd_verify_code".equals(msgKey) && findUser(mobile) == null) throw new ApiError("ACCOUNT_NOT_EXIST", "no such account");
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            smsCodes.put(msgKey + ":" + mobile, code);
            smsCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + " (" + msgKey + "): " + code);
            return none();
        });
        routes.put("/account/reg", (p, h) -> {
            String account = str(p, "account");
            if (findUser(account) != null) throw new ApiError("ACCOUNT_EXIST", "account exists");
            if (!str(p, "password").equals(str(p, "confirmPassword"))) throw new ApiError("PWD_NOT_SAME", "passwords differ");
            checkSms(account, "reg_verify_code", str(p, "vcode"));
            JSONObject user = JSON.parseObject("{\"coin\":0,\"bought\":[],\"bills\":[],\"machines\":[],\"nickName\":\"\",\"avatar\":\"\"}");
            user.put("account", account);
            user.put("mobile", account);
            user.put("password", str(p, "password"));
            users.add(user);
            return none();
        });
        routes.put("/account/resetpwd", (p, h) -> {
            JSONObject user = findUser(str(p, "account"));
            if (user == null) throw new ApiError("ACCOUNT_NOT_EXIST", "no such account");
            checkSms(str(p, "account"), "resetpwd_verify_code", str(p, "vcode"));
            user.put("password", str(p, "password"));
            return none();
        });
        routes.put("/account/login", (p, h) -> {
            JSONObject user = findUser(str(p, "account"));
            if (user == null) throw new ApiError("ACCOUNT_NOT_EXIST", "no such account");
            if (!user.getString("password").equals(str(p, "password"))) throw new ApiError("PWD_ERROR", "wrong password");
            JSONObject result = new JSONObject(true);
            result.put("loginKey", login(user));
            result.put("account", user.getString("account"));
            return result;
        });
        routes.put("/account/otherlogin", (p, h) -> {
            String account = str(p, "oauthType") + "_" + str(p, "oauthUid");
            if (str(p, "oauthUid").isEmpty()) throw new ApiError("OAUTH_NULL", "no identity");
            JSONObject user = findUser(account);
            if (user == null) {
                user = JSON.parseObject("{\"coin\":0,\"bought\":[],\"bills\":[],\"machines\":[],\"mobile\":\"\",\"password\":\"\"}");
                user.put("account", account);
                user.put("nickName", str(p, "nickname"));
                user.put("avatar", str(p, "avatar"));
                users.add(user);
            }
            JSONObject result = new JSONObject(true);
            result.put("loginKey", login(user));
            result.put("account", account);
            return result;
        });
        routes.put("/account/logout", (p, h) -> {
            user(p);
            loginKeys.remove(str(p, "loginKey"));
            return none();
        });
        routes.put("/my/info", (p, h) -> {
            JSONObject user = user(p);
            JSONObject info = new JSONObject(true);
            for (String k : new String[]{"account", "nickName", "mobile", "avatar"}) info.put(k, user.getString(k));
            info.put("coin", user.getString("coin"));
            return info;
        });
        routes.put("/my/save", (p, h) -> {
            JSONObject user = user(p);
            if (p.containsKey("nickName")) {
                if (str(p, "nickName").trim().isEmpty()) throw new ApiError("NICKNAME_NULL", "empty nickname");
                user.put("nickName", str(p, "nickName").trim());
            }
            if (p.containsKey("avatar")) user.put("avatar", str(p, "avatar"));
            return none();
        });
        routes.put("/upload/img", (p, h) -> {
            user(p);
            if (!(p.get("uploadfile") instanceof byte[])) throw new ApiError("FILE_NULL", "no file");
            String name = "/uploads/" + UUID.randomUUID() + ".jpg";
            uploads.put(name, (byte[]) p.get("uploadfile"));
            JSONObject result = new JSONObject();
            result.put("fileUrl", url() + name);
            return result;
        });
        routes.put("/feedback/save", (p, h) -> {
            optionalUser(p);
            if (str(p, "content").trim().length() < 5) throw new ApiError("CONTENT_SHORT", "feedback too short");
            feedbacks.add(new JSONObject(p));
            return none();
        });

        routes.put("/my/vrmachines", (p, h) -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object sn : user(p).getJSONArray("machines")) {
                JSONObject m = new JSONObject();
                m.put("sn", sn);
                list.add(m);
            }
            return list;
        });
        routes.put("/my/bindVrMachine", (p, h) -> {
            JSONObject user = user(p);
            String sn = str(p, "sn");
            String code = data.getJSONObject("machines").getString(sn);
            if (code == null) throw new ApiError("MACHINE_NOT_EXIST", "no such headset");
            if (!code.equals(str(p, "vcode"))) throw new ApiError("VCODE_ERROR", "wrong headset code");
            JSONArray machines = user.getJSONArray("machines");
            if (machines.contains(sn)) throw new ApiError("MACHINE_BOUND", "headset already bound");
            if (machines.size() >= 5) throw new ApiError("MACHINE_LIMIT", "at most 5 headsets");
            machines.add(sn);
            return none();
        });
        routes.put("/my/unBindVrMachine", (p, h) -> {
            JSONObject user = user(p);
            checkSms(user.getString("mobile"), "unbind_vrmachine_msg", str(p, "vcode"));
            if (!user.getJSONArray("machines").remove(str(p, "sn"))) throw new ApiError("MACHINE_NOT_BOUND", "headset not bound");
            return none();
        });

        routes.put("/gateway/denomination", (p, h) -> data.getJSONArray("denominations"));
        routes.put("/gateway/recharge", (p, h) -> {
            JSONObject user = user(p);
            float amount = Float.parseFloat(str(p, "totalAmount"));
            if (amount <= 0) throw new ApiError("AMOUNT_ERROR", "wrong amount");
            String channel = str(p, "payChannel");
            String tradeNo = "T" + System.currentTimeMillis() + orders.size();
            JSONObject order = new JSONObject();
            order.put("user", user);
            order.put("coin", Math.round(amount * data.getIntValue("coinsPerYuan")));
            order.put("channel", channel);
            orders.put(tradeNo, order);
            JSONObject result = new JSONObject(true);
            if ("wx".equals(channel)) {
                // the merchant's WeChat account, and the order's own number as its prepay id
                JSONObject merchant = data.getJSONObject("wechat");
                result.put("appid", merchant.getString("appid"));
                result.put("partnerid", merchant.getString("partnerid"));
                result.put("prepayid", tradeNo);
                result.put("noncestr", UUID.randomUUID().toString().substring(0, 8));
                result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                result.put("sign", md5(merchant.getString("appid") + merchant.getString("partnerid") + tradeNo + result.getString("noncestr") + result.getString("timestamp")));
            } else {
                try {
                    result.put("data", "out_trade_no=" + tradeNo + "&total_amount=" + str(p, "totalAmount")
                            + "&notify_url=" + java.net.URLEncoder.encode(url() + "/gateway/notify", "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return result;
        });
        // the payment side's confirmation of a paid order (Alipay's or WeChat's server): credits it once
        routes.put("/gateway/notify", (p, h) -> {
            JSONObject order = orders.get(str(p, "out_trade_no"));
            if (order == null) throw new ApiError("ORDER_NOT_EXIST", "no such order");
            if (!order.getBooleanValue("paid")) {
                order.put("paid", true);
                JSONObject user = order.getJSONObject("user");
                user.put("coin", user.getIntValue("coin") + order.getIntValue("coin"));
                bill(user, "充值", order.getIntValue("coin"), "+", order.getString("channel"), "R", "");
            }
            return none();
        });
        routes.put("/gateway/rechargesync", (p, h) -> {
            JSONObject order = orders.get(str(p, "tradeNo"));
            if (order == null) throw new ApiError("ORDER_NOT_EXIST", "no such order");
            if (!order.getBooleanValue("paid")) throw new ApiError("ORDER_NOT_PAID", "the order is not paid");
            return none();
        });
        routes.put("/my/tradelist", (p, h) -> page(user(p).getJSONArray("bills"), num(p, "page", 1), num(p, "limit", 10)));
    }

    private static String md5Bytes(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
