// Stand-in for the app's API server (site.example) used by the tests and the start; not the real service.
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stub.api.ApiRequest.Refusal;
import stub.api.ApiRequest.Upload;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Answers the app's api/... calls from seed.json plus what was posted (state per instance).
 * Clients use it as their HTTP proxy, so request lines carry absolute URIs: routing is by path only.
 * Replies are {"stateCode":..,"message":..,"result":"<json text>"}; unknown paths get HTTP 404.
 * /upload/... serves posted pictures and the seed's placeholder pictures (stubs/api/upload).
 */
public final class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final List<String> KINDS = Arrays.asList("size", "menses", "flow", "color", "mood",
            "appetite", "sleep", "mmhg", "pulse", "temperature", "weight", "work", "exercise", "read",
            "parent", "child", "diary", "food");
    /** Kinds whose repeated "val" params are joined into vals ("1,3"). */
    private static final List<String> MULTI = Arrays.asList("exercise", "read", "parent", "child");
    private static final String JSON_TYPE = "application/json; charset=UTF-8";

    private final HttpServer server;
    private final int port;
    private final JSONObject seed;
    private final List<JSONObject> users;
    private final List<JSONObject> topics;
    private final Map<String, Set<Integer>> favorites = new HashMap<>();
    /** Saved records: the RecordModel fields plus "uuid" and "kind". */
    private final List<JSONObject> records = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastTopicId;
    private int lastRecordId;

    private ApiServer(int port) throws IOException {
        seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        users = seedList("users");
        topics = seedList("topics");
        for (JSONObject t : topics) lastTopicId = Math.max(lastTopicId, t.getIntValue("id"));
        JSONObject fav = seed.getJSONObject("favorites");
        for (String uuid : fav.keySet()) {
            favorites.put(uuid, new LinkedHashSet<>(fav.getJSONArray(uuid).toJavaList(Integer.class)));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return port;
    }

    /** Routes this JVM's plain-HTTP HttpURLConnection traffic (site.example, image hosts) here. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Stops the server; the proxy properties are cleared when they point at it. */
    public void stop() {
        server.stop(0);
        if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("YB API stand-in on 127.0.0.1:" + s.port());
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty() || path.equals("/")) {
                send(ex, 200, "text/plain; charset=UTF-8", "YB API stand-in".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/")) {
                String name = path.substring("/upload/".length());
                byte[] data = uploads.get(name);
                if (data == null && name.matches("[\\w-]+\\.\\w+")) data = resource("upload/" + name); // the seed's pictures
                send(ex, data == null ? 404 : 200, data == null ? null : contentType(name), data);
            } else if (path.startsWith("/api/")) {
                ApiRequest r = new ApiRequest(ex);
                JSONObject reply;
                try {
                    reply = route(path.substring("/api/".length()).replaceAll("/+$", ""), r);
                } catch (Refusal e) {
                    reply = reply(e.code, e.getMessage(), "");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = reply(500, "服务器错误：" + e, "");
                }
                send(ex, reply == null ? 404 : 200, JSON_TYPE,
                        reply == null ? null : reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, null, null);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body == null || status == 404) body = new byte[0];
        if (type != null && body.length > 0) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private JSONObject route(String api, ApiRequest r) {
        switch (api) {
            case "goods/album/classify":
                return ok("", seedList("albumClassifies"));
            case "goods/album":
                return ok("", page(where(where(seedList("albums"), "classify", r.integer("classify")),
                        "type", r.integer("type")), r));
            case "goods/classify":
                return ok("", seedList("goodsClassifies"));
            case "goods":
                return ok("", goods(r));
            case "topic/classify":
                return ok("", where(seedList("topicClassifies"), "module", r.integer("module")));
            case "topic":
                return ok("", topics(r));
            case "topic/favorite":
                return ok("", favoriteTopics(user(r).getString("uuid")));
            case "topic/favorite/add":
                return favorite(r, true);
            case "topic/favorite/del":
                return favorite(r, false);
            case "topic/add":
                return addTopic(r);
            case "topic/del":
                return delTopic(r);
            case "user/login":
                return login(r);
            case "user/reg":
                return reg(r);
            case "user/find":
                return find(r);
            case "user/idea":
                r.need("content");
                return ok("感谢您的反馈", "");
            default:
                String kind = api.startsWith("user/record/") ? api.substring("user/record/".length()) : "";
                return KINDS.contains(kind) ? record(kind, r) : null;
        }
    }

    private static JSONObject ok(String message, Object result) {
        return reply(200, message, result instanceof String ? (String) result : JSON.toJSONString(result));
    }

    private static JSONObject reply(int code, String message, String result) {
        JSONObject o = new JSONObject(true);
        o.put("stateCode", code);
        o.put("message", message);
        o.put("result", result);
        return o;
    }

    // ---- goods and topics ---------------------------------------------------------------------

    private List<JSONObject> goods(ApiRequest r) {
        List<JSONObject> out = where(where(seedList("goods"), "classify", r.integer("classify")), "album", r.integer("album"));
        String name = blankToNull(r.get("name"));
        if (name != null) out.removeIf(g -> !g.getString("name").contains(name.trim()));
        Comparator<JSONObject> order = Comparator.comparing((JSONObject g) -> g.getString("time"))
                .thenComparing(g -> g.getIntValue("id"));
        if (r.integer("sortTime", 0) != 2) order = order.reversed(); // 0, 1: new -> old; 2: old -> new
        int sortPrice = r.integer("sortPrice", 0);
        if (sortPrice == 1 || sortPrice == 2) {
            Comparator<JSONObject> price = Comparator.comparingDouble(g -> g.getDoubleValue("price"));
            order = (sortPrice == 1 ? price : price.reversed()).thenComparing(order);
        }
        out.sort(order);
        return page(out, r);
    }

    private List<JSONObject> topics(ApiRequest r) {
        List<JSONObject> out = where(where(where(topics, "module", r.integer("module")),
                "classify", r.integer("classify")), "id", r.integer("id"));
        String uuid = blankToNull(r.get("uuid"));
        String name = blankToNull(r.get("name"));
        boolean banner = Integer.valueOf(1).equals(r.integer("isBanner"));
        out.removeIf(t -> (uuid != null && !uuid.equals(t.getString("uuid")))
                || (name != null && !t.getString("title").contains(name.trim()))
                || (banner && blankToNull(t.getString("banner")) == null));
        out.sort(Comparator.comparing((JSONObject t) -> t.getIntValue("id")).reversed());
        return banner ? out : page(out, r);
    }

    private List<JSONObject> favoriteTopics(String uuid) {
        List<JSONObject> out = new ArrayList<>();
        for (Integer id : favorites(uuid)) {
            JSONObject t = topic(id);
            if (t != null) out.add(0, t); // latest first
        }
        return out;
    }

    private JSONObject favorite(ApiRequest r, boolean add) {
        String uuid = user(r).getString("uuid");
        int id = r.needInt("id");
        if (topic(id) == null) throw new Refusal(404, "帖子不存在");
        favorites(uuid).remove(id);
        if (add) favorites(uuid).add(id);
        return ok(add ? "收藏成功" : "已取消收藏", "");
    }

    private JSONObject addTopic(ApiRequest r) {
        String uuid = user(r).getString("uuid");
        String title = r.need("title").trim();
        String content = r.need("content").trim();
        int module = r.integer("module", 5);
        Integer classify = r.integer("classifyId");
        int id = ++lastTopicId;
        List<String> pics = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Upload f = r.files.get("upload" + i);
            if (f == null) continue;
            String name = "t" + id + "-" + i + extension(f.filename);
            uploads.put(name, f.data);
            pics.add("/upload/" + name);
        }
        JSONObject t = new JSONObject(true);
        t.put("id", id);
        t.put("title", title);
        t.put("content", content);
        if (!pics.isEmpty()) {
            t.put("cover", pics.get(0));
            t.put("pics", String.join(",", pics));
        }
        t.put("module", module);
        if (classify != null) t.put("classify", classify);
        t.put("uuid", uuid);
        t.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        topics.add(t);
        return ok("发布成功", Collections.singletonMap("id", id));
    }

    private JSONObject delTopic(ApiRequest r) {
        String uuid = user(r).getString("uuid");
        JSONObject t = topic(r.needInt("id"));
        if (t == null) throw new Refusal(404, "帖子不存在");
        if (!uuid.equals(t.getString("uuid"))) throw new Refusal(502, "只能删除自己的帖子");
        topics.remove(t);
        return ok("删除成功", "");
    }

    private JSONObject topic(int id) {
        for (JSONObject t : topics) if (t.getIntValue("id") == id) return t;
        return null;
    }

    private Set<Integer> favorites(String uuid) {
        return favorites.computeIfAbsent(uuid, k -> new LinkedHashSet<>());
    }

    // ---- users --------------------------------------------------------------------------------

    /** The user named by the "uuid" param: missing -> 501, unknown -> 502. */
    private JSONObject user(ApiRequest r) {
        String uuid = r.need("uuid");
        for (JSONObject u : users) if (uuid.equals(u.getString("uuid"))) return u;
        throw new Refusal(502, "用户不存在，请重新登录");
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users) if (phone.equals(u.getString("phone"))) return u;
        return null;
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"uuid", "phone", "nickname"}) o.put(key, u.get(key));
        return o;
    }

    private JSONObject login(ApiRequest r) {
        String phone = r.need("phone").trim();
        String password = r.need("password");
        JSONObject u = userByPhone(phone);
        if (u == null || !password.equals(u.getString("password"))) throw new Refusal(502, "手机号或密码错误");
        return ok("登录成功", publicUser(u));
    }

    private JSONObject reg(ApiRequest r) {
        String phone = r.need("phone").trim();
        String password = r.need("password");
        if (userByPhone(phone) != null) throw new Refusal(501, "该手机号已注册");
        String nickname = blankToNull(r.get("nickname"));
        JSONObject u = new JSONObject(true);
        u.put("uuid", "u-" + UUID.randomUUID().toString().substring(0, 8));
        u.put("phone", phone);
        u.put("password", password);
        u.put("nickname", nickname != null ? nickname : "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        users.add(u);
        return ok("注册成功", publicUser(u));
    }

    private JSONObject find(ApiRequest r) {
        String phone = r.need("phone").trim();
        String password = r.need("password");
        JSONObject u = userByPhone(phone);
        if (u == null) throw new Refusal(404, "该手机号未注册");
        u.put("password", password);
        return ok("密码已重置", "");
    }

    // ---- records ------------------------------------------------------------------------------

    private JSONObject record(String kind, ApiRequest r) {
        String uuid = user(r).getString("uuid");
        String date = blankToNull(r.get("date"));
        Integer id = r.integer("id");
        if (kind.equals("food")) return food(uuid, date, id, r);
        List<String> vals = r.all("val");
        boolean save = !vals.isEmpty() || r.has("sbp") || r.has("dbp") || r.has("content");
        String like = blankToNull(r.get("like"));
        if (like == null && date != null && date.length() >= 7) like = date.substring(0, 7);
        if (like == null) throw new Refusal(501, "缺少参数：like");
        if (save) save(kind, uuid, date, id, vals, r);
        Object list = kind.equals("size") ? sizes(uuid, date != null ? date : like + "-31") : month(kind, uuid, like);
        return ok(save ? "保存成功" : "", list);
    }

    /** Updates the user's record of that kind with the id, else inserts one for date. */
    private void save(String kind, String uuid, String date, Integer id, List<String> vals, ApiRequest r) {
        Object val = vals.isEmpty() ? null : MULTI.contains(kind) ? String.join(",", vals) : number(vals.get(0));
        Integer sbp = r.integer("sbp");
        Integer dbp = r.integer("dbp");
        JSONObject rec = id == null ? null : findRecord(uuid, kind, id);
        if (rec == null) {
            if (date == null) throw new Refusal(501, "缺少参数：date");
            Integer cid = kind.equals("size") ? Integer.valueOf(r.needInt("cid")) : r.integer("cid");
            rec = newRecord(uuid, kind);
            if (cid != null) rec.put("cid", cid);
        }
        if (date != null) rec.put("date", date);
        if (val != null) rec.put(val instanceof String ? "vals" : "val", val);
        if (r.has("sbp")) rec.put("sbp", sbp);
        if (r.has("dbp")) rec.put("dbp", dbp);
        if (r.has("content")) rec.put("content", r.get("content"));
    }

    /** Meal groups with rows of up to 4 food choices; a post with fid eats one, with id alone removes it. */
    private JSONObject food(String uuid, String date, Integer id, ApiRequest r) {
        Integer fid = r.integer("fid");
        if (fid == null && id == null) return ok("", foodGroups(uuid, date, null));
        Integer cid = null;
        if (fid != null) {
            for (JSONObject g : seedList("foods")) {
                for (JSONObject f : g.getJSONArray("items").toJavaList(JSONObject.class)) {
                    if (f.getIntValue("fid") == fid) cid = g.getInteger("cid");
                }
            }
            if (cid == null) throw new Refusal(404, "食物不存在");
            if (date == null) throw new Refusal(501, "缺少参数：date");
            if (eaten(uuid, date, fid) == null) {
                JSONObject rec = newRecord(uuid, "food");
                rec.put("cid", cid);
                rec.put("fid", fid);
                rec.put("date", date);
            }
        } else {
            JSONObject rec = findRecord(uuid, "food", id);
            if (rec == null) throw new Refusal(404, "记录不存在");
            records.remove(rec);
            cid = rec.getInteger("cid");
            if (date == null) date = rec.getString("date");
        }
        return ok("保存成功", foodGroups(uuid, date, cid));
    }

    private List<JSONObject> foodGroups(String uuid, String date, Integer onlyCid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : seedList("foods")) {
            int cid = g.getIntValue("cid");
            if (onlyCid != null && onlyCid != cid) continue;
            List<List<JSONObject>> rows = new ArrayList<>();
            for (JSONObject f : g.getJSONArray("items").toJavaList(JSONObject.class)) {
                if (rows.isEmpty() || rows.get(rows.size() - 1).size() == 4) rows.add(new ArrayList<>());
                JSONObject item = new JSONObject(true);
                item.put("fid", f.getIntValue("fid"));
                item.put("cid", cid);
                item.put("name", f.getString("name"));
                JSONObject rec = date == null ? null : eaten(uuid, date, f.getIntValue("fid"));
                if (rec != null) item.put("id", rec.getIntValue("id"));
                rows.get(rows.size() - 1).add(item);
            }
            JSONObject group = new JSONObject(true);
            group.put("cid", cid);
            group.put("name", g.getString("name"));
            group.put("items", rows);
            out.add(group);
        }
        return out;
    }

    private JSONObject eaten(String uuid, String date, int fid) {
        for (JSONObject rec : mine(uuid, "food")) {
            if (rec.getIntValue("fid") == fid && date.equals(rec.getString("date"))) return rec;
        }
        return null;
    }

    /** One row per measurement (name, cid) with the latest value, id and date up to upTo. */
    private List<JSONObject> sizes(String uuid, String upTo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : seedList("sizes")) {
            JSONObject latest = null;
            for (JSONObject rec : mine(uuid, "size")) {
                if (rec.getIntValue("cid") == s.getIntValue("cid") && rec.getString("date").compareTo(upTo) <= 0
                        && (latest == null || BY_DATE.compare(rec, latest) > 0)) latest = rec;
            }
            JSONObject row = new JSONObject(true);
            row.put("cid", s.getIntValue("cid"));
            row.put("name", s.getString("name"));
            if (latest != null) {
                row.put("id", latest.get("id"));
                row.put("val", latest.get("val"));
                row.put("date", latest.get("date"));
            }
            out.add(row);
        }
        return out;
    }

    /** The user's records of that kind in month like (yyyy-MM), ascending by date. */
    private List<JSONObject> month(String kind, String uuid, String like) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : mine(uuid, kind)) {
            if (rec.getString("date").startsWith(like)) {
                JSONObject view = new JSONObject(true);
                view.putAll(rec);
                view.remove("uuid");
                view.remove("kind");
                out.add(view);
            }
        }
        out.sort(BY_DATE);
        return out;
    }

    private static final Comparator<JSONObject> BY_DATE = Comparator.comparing((JSONObject o) -> o.getString("date"))
            .thenComparing(o -> o.getIntValue("id"));

    private List<JSONObject> mine(String uuid, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : records) {
            if (uuid.equals(rec.getString("uuid")) && kind.equals(rec.getString("kind"))) out.add(rec);
        }
        return out;
    }

    private JSONObject findRecord(String uuid, String kind, int id) {
        for (JSONObject rec : mine(uuid, kind)) if (rec.getIntValue("id") == id) return rec;
        return null;
    }

    private JSONObject newRecord(String uuid, String kind) {
        JSONObject rec = new JSONObject(true);
        rec.put("id", ++lastRecordId);
        rec.put("uuid", uuid);
        rec.put("kind", kind);
        records.add(rec);
        return rec;
    }

    /** "165" -> 165, "36.5" -> 36.5, else 501 "参数错误：val". */
    private static Number number(String text) {
        String t = text.trim();
        if (t.matches("-?\\d{1,9}")) return Integer.valueOf(t);
        if (t.matches("-?\\d+\\.\\d+")) return Double.valueOf(t);
        throw new Refusal(501, "参数错误：val");
    }

    // ---- uploads and seed ---------------------------------------------------------------------

    private static String contentType(String name) {
        String ext = extension(name).substring(1);
        return "image/" + (Arrays.asList("png", "gif", "webp", "bmp").contains(ext) ? ext : "jpeg");
    }

    /** ".png" etc. from a file name, lower case; ".jpg" when there is none. */
    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? (ext.equals(".jpeg") ? ".jpg" : ext) : ".jpg";
    }

    private List<JSONObject> seedList(String key) {
        return seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    /** Items whose key equals value; all of them when value is null. Always a new list. */
    private static List<JSONObject> where(List<JSONObject> items, String key, Integer value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) if (value == null || value.equals(o.getInteger(key))) out.add(o);
        return out;
    }

    /** Page of 10; page counts from 1, missing or below 1 = 1. */
    private static List<JSONObject> page(List<JSONObject> items, ApiRequest r) {
        int from = (Math.max(1, r.integer("page", 1)) - 1) * PAGE_SIZE;
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    private static String readSeed() throws IOException {
        byte[] data = resource("seed.json");
        if (data == null) throw new IllegalStateException("seed.json not found (classpath /seed.json or stubs/api/seed.json)");
        return new String(data, StandardCharsets.UTF_8);
    }

    /** A file of the seed data (seed.json, upload/...) from the classpath or stubs/api; null when absent. */
    private static byte[] resource(String name) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/" + name);
        for (String f : new String[]{"stubs/api/" + name, name}) {
            if (in == null && new File(f).isFile()) in = new FileInputStream(f);
        }
        if (in == null) return null;
        try (InputStream closing = in) {
            return ApiRequest.readAll(closing);
        }
    }
}
