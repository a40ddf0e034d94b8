// Stands in for the app's backend (the hosts behind Api.URL and the two login hosts) and for the one-key sign-in service's phone lookup: HTTP, request parsing and the endpoints.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stub.server.Store.Comment;
import stub.server.Store.Fail;
import stub.server.Store.Msg;
import stub.server.Store.Post;
import stub.server.Store.Upload;
import stub.server.Store.User;

/**
 * The app's endpoints under /api/&lt;path&gt; (form posts, open-app as a GET query, uploads as multipart), the one-key
 * lookup at /open/flashsdk/mobile-query and the uploaded files at /files/&lt;name&gt;, all on 127.0.0.1.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String AUTH = "请先登录";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    /** One request: its text fields (query, form or multipart), its file parts and its session token. */
    static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        String token, base;

        String str(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        long num(String key) {
            try {
                return Long.parseLong(str(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int page() {
            return (int) num("page");
        }

        Upload file(String key) {
            List<Upload> l = files.get(key);
            return l == null || l.isEmpty() ? null : l.get(0);
        }
    }

    private StubServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port); the versions come from the folder named by the system property yun.server.data (default stubs/server/data). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer s = new StubServer(http, pool, new Store(new File(System.getProperty("yun.server.data", "stubs/server/data"))));
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to give the app as yun.server. */
    public String address() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last SMS code made for the phone and not yet used, or null. */
    public String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** The fields of each request of this kind that was recorded (logins, open-app, feedback, share/feedback, report, history/save), oldest first. */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> recorded(String kind) {
        synchronized (store) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, Object> r : store.records) if (kind.equals(r.get("kind"))) out.add((Map<String, String>) r.get("fields"));
            return out;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8421);
        System.out.println("Backend stand-in listening on " + s.address());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Req r = parse(ex);
            if (path.replaceAll("/+$", "").equals("/open/flashsdk/mobile-query")) {
                // The phone number comes from Store.phoneFor on the token itself, so nothing is
                // resolved through a carrier the way a real one-key sign-in lookup does. The
                // tradeNo is simply the current nanoTime in hex, and fanqizha is always 0.
                String token = r.str("token");
                if (token.isEmpty()) reply(ex, 400001, "token不能为空", null);
                else reply(ex, 200000, "成功", Store.map("tradeNo", Long.toHexString(System.nanoTime()),
                        "mobileName", Store.encrypt(Store.phoneFor(token)), "tag", "", "fanqizha", 0));
                return;
            }
            if (!path.startsWith("/api/")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = path.substring("/api/".length()).replaceAll("/+$", "");
            int code = 0;
            String message;
            Object data = null;
            try {
                synchronized (store) {
                    data = route(name, r);
                }
                message = okMessage(name);
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
            }
            reply(ex, code, message, data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "服务器错误: " + e, null);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        byte[] out = GSON.toJson(Store.map("code", code, "message", message, "data", data)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    /** Serves an uploaded file, honouring a single "Range: bytes=a-b" so a player can seek. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        Upload f = store.files.get(name);
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] b = f.bytes;
        int from = 0, to = b.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) from = Math.max(0, b.length - Integer.parseInt(m.group(2)));
            else {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        ex.getResponseHeaders().set("Content-Type", f.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (!head) ex.getResponseBody().write(b, from, to - from + 1);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find())
            multipart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.fields);
        r.token = r.fields.get("token");
        if (r.token == null) r.token = ex.getRequestHeaders().getFirst("token");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body on its boundary: parts with a filename are files, the others text fields. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start), headEnd = indexOf(b, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (name != null && filename != null) {
                Matcher ct = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                String type = URLConnection.guessContentTypeFromName(filename);
                if (type == null && ct.find()) type = ct.group(1);
                r.files.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(new Upload(filename, type != null ? type : "application/octet-stream", data));
            } else if (name != null) r.fields.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- endpoints

    private static String okMessage(String path) {
        switch (path) {
            case "report": return "举报成功";
            case "feedback": return "提交成功";
            case "content/delete": return "删除成功";
            case "user-collect/save": return "收藏成功";
            case "user-collect/cancel": return "已取消收藏";
            case "follow-user": return "关注成功";
            case "follow-user/cancel": return "已取消关注";
            default: return "success";
        }
    }

    private static User me(User viewer) {
        if (viewer == null) throw new Fail(401, AUTH);
        return viewer;
    }

    private Object route(String path, Req r) {
        Store s = store;
        User v = s.viewer(r.token);
        switch (path) {
            case "send-sms": {
                String phone = r.str("phoneNum");
                if (phone.isEmpty()) throw new Fail(1, "请输入手机号");
                // The code is only printed to standard output and kept in store.smsCodes, where
                // smsCode can read it back. No text message is sent, unlike a real SMS service.
                System.out.println("[SMS stand-in] code for " + phone + ": " + s.newSmsCode(phone));
                return null;
            }
            case "sms-login": {
                String phone = r.str("phoneNum"), code = s.smsCodes.get(phone);
                if (code == null || !code.equals(r.str("verifyCode"))) throw new Fail(1, "验证码错误");
                s.smsCodes.remove(phone);
                return login(phone, r, path);
            }
            case "login":
                if (r.str("phoneNum").isEmpty()) throw new Fail(1, "手机号不能为空");
                return login(r.str("phoneNum"), r, path);
            case "login-out":
                me(v);
                s.tokens.remove(r.token);
                return true;
            case "account-logout":
                s.deleteUser(me(v));
                return true;
            case "open-app":
            case "feedback":
            case "share/feedback":
                record(path, r, v);
                return true;
            case "report":
                me(v);
                record(path, r, v);
                s.message(0, -1, v.id, 0, "我们已收到你的举报，会尽快核实处理。");
                return true;

            case "user/get":
                return s.userJson(me(v), v);
            case "user/get-user":
                return s.userJson(r.num("uid") == 0 ? me(v) : s.user(r.num("uid")), v);
            case "user/check-nickname":
                nickname(me(v), r.str("nickname"));
                return true;
            case "user/check-account":
                account(me(v), r.str("customAccount"));
                return true;
            case "user/update-nickname": return update(me(v), r, "nickname");
            case "user/update-account": return update(me(v), r, "customAccount");
            case "user/update-signature": return update(me(v), r, "signature");
            case "user/update-gender": return update(me(v), r, "gender");
            case "user/update-birthday": return update(me(v), r, "birthday");
            case "user/update-address": return update(me(v), r, "address");
            case "user/set-device-state": return update(me(v), r, "deviceState");
            case "user/update":
                return update(me(v), r, "nickname", "customAccount", "signature", "gender", "birthday", "address", "deviceState");
            case "user/update-avatar":
                return me(v).avatar = keepFile(r, "avatar");
            case "user/update-background":
                return me(v).background = keepFile(r, "background");

            case "home": return feed(s.posts(p -> true, false), r, v);
            case "home/down": return feed(s.posts(p -> true, true), r, v);
            case "home/video": return feed(s.posts(p -> p.viewType == 2, false), r, v);
            case "home/video-down": return feed(s.posts(p -> p.viewType == 2, true), r, v);
            case "home/follow-list":
                return pageOf(v == null ? Collections.<Post>emptyList() : s.posts(p -> s.has("follow", v.id, p.uid), true), r, v);
            case "location": return feed(s.posts(local(r), false), r, v);
            case "location/down": return feed(s.posts(local(r), true), r, v);
            case "location/nearby": {
                String lon = r.str("lon"), lat = r.str("lat");
                List<Post> near = s.posts(p -> p.locationState == 1 && !Double.isNaN(Store.km(lon, lat, p.lon, p.lat)), true);
                near.sort(Comparator.comparingDouble(p -> Store.km(lon, lat, p.lon, p.lat)));
                return feed(near, r, v);
            }
            case "location/user-check":
                me(v).seen.put(r.str("city"), System.currentTimeMillis());
                return true;
            case "location/get-new": {
                String city = r.str("city");
                long since = me(v).seen.containsKey(city) ? v.seen.get(city) : v.created;
                return s.posts.values().stream().anyMatch(p -> p.locationState == 1 && p.uid != v.id
                        && !city.isEmpty() && city.equals(p.city) && p.created > since);
            }

            case "content/get":
                return s.postJson(s.post(r.num("contentId")), v, null, null);
            case "content/my-list": {
                long uid = me(v).id;
                return pageOf(s.posts(p -> p.uid == uid, true), r, v);
            }
            case "content/list": {
                long uid = s.user(r.num("uid")).id;
                return pageOf(s.posts(p -> p.uid == uid, true), r, v);
            }
            case "content/my-like-list": return pageOf(related("like", me(v).id), r, v);
            case "content/like-list": return pageOf(related("like", s.user(r.num("uid")).id), r, v);
            case "user-collect/content-list": return pageOf(related("collect", me(v).id), r, v);
            case "content/delete": {
                Post p = s.post(r.num("id") != 0 ? r.num("id") : r.num("contentId"));
                if (p.uid != me(v).id) throw new Fail(1, "只能删除自己发布的内容");
                s.deletePost(p);
                return true;
            }
            case "history/save":
                s.post(r.num("contentId")).browseNum++;
                record(path, r, v);
                return true;
            case "content/save-image": {
                List<Upload> images = r.files.get("images");
                if (images == null) throw new Fail(1, "请选择图片");
                Post p = newPost(me(v), r, 1);
                for (Upload f : images)
                    p.media.add(Store.map("id", s.nextId(), "viewUrl", s.keep(r.base, f), "type", 1, "cover", "", "videoDuration", 0));
                p.cover = (String) p.media.get(0).get("viewUrl");
                return "" + p.id;
            }
            case "content/save-video": {
                Upload video = r.file("video"), cover = r.file("cover");
                if (video == null) throw new Fail(1, "请选择视频");
                Post p = newPost(me(v), r, 2);
                if (cover != null) {
                    p.cover = s.keep(r.base, cover);
                    String[] size = Store.size(cover);
                    p.coverWidth = size[0];
                    p.coverHeight = size[1];
                }
                p.media.add(Store.map("id", s.nextId(), "viewUrl", s.keep(r.base, video), "type", 2, "cover", p.cover,
                        "videoDuration", r.num("duration")));
                return "" + p.id;
            }
            case "file/upload": {
                me(v);
                List<String> urls = new ArrayList<>();
                for (List<Upload> l : r.files.values()) for (Upload f : l) urls.add(s.keep(r.base, f));
                return urls.size() == 1 ? urls.get(0) : urls;
            }

            case "content/user-like":
            case "content/cancel-like": {
                Post p = s.post(r.num("contentId"));
                if (path.endsWith("user-like")) {
                    if (s.set("like", me(v).id, p.id)) s.message(2, v.id, p.uid, p.id, "赞了你的作品");
                } else s.unset("like", me(v).id, p.id);
                Map<String, Object> json = s.postJson(p, v, null, null);
                return Store.map("likeNum", json.get("likeNum"), "likeUserList", ((Map<?, ?>) json.get("data")).get("likeUserList"));
            }
            case "content/user-forward":
            case "content/cancel-forward": {
                Post p = s.post(r.num("contentId"));
                if (!path.endsWith("user-forward")) s.unset("forward", me(v).id, p.id);
                else if (s.set("forward", me(v).id, p.id)) s.message(0, v.id, p.uid, p.id, "云推了你的作品");
                return Store.map("forwardNum", s.froms("forward", p.id).size());
            }
            case "user-collect/save":
                if (s.set("collect", me(v).id, s.post(r.num("contentId")).id))
                    s.message(2, v.id, s.posts.get(r.num("contentId")).uid, r.num("contentId"), "收藏了你的作品");
                return true;
            case "user-collect/cancel":
                s.unset("collect", me(v).id, r.num("contentId"));
                return true;

            case "content-comment/list": {
                long id = s.post(r.num("contentId")).id;
                List<Comment> top = s.comments.values().stream().filter(c -> c.postId == id && c.parent == 0)
                        .sorted(Comparator.comparingLong((Comment c) -> c.id).reversed()).collect(Collectors.toList());
                return Store.page(top, r.page(), c -> s.commentJson(c, v));
            }
            case "content-comment/reply-list": {
                long id = r.num("commentId");
                List<Comment> replies = s.comments.values().stream().filter(c -> c.parent == id && id != 0).collect(Collectors.toList());
                return Store.page(replies, r.page(), c -> s.replyJson(c, v, true));
            }
            case "content-comment/save": {
                Post p = s.post(r.num("contentId"));
                Comment c = comment(me(v), p, r.str("comment"));
                s.message(1, v.id, p.uid, p.id, "评论了你：" + c.text);
                return true;
            }
            case "content-comment/save-reply": {
                Post p = s.post(r.num("contentId"));
                Comment parent = s.comments.get(r.num("commentId")), to = s.comments.get(r.num("replyId"));
                if (parent == null || parent.parent != 0 || parent.postId != p.id) throw new Fail(1, "评论不存在或已删除");
                Comment c = comment(me(v), p, r.str("replyContent"));
                c.parent = parent.id;
                c.replyTo = to != null && to.parent == parent.id ? to.id : 0;
                s.message(1, v.id, c.replyTo != 0 ? to.uid : parent.uid, p.id, "回复了你：" + c.text);
                return true;
            }
            case "content-comment/save-like-user":
            case "content-comment/cancel-like-user": {
                Comment c = s.comments.get(r.num("commentId"));
                if (c == null) throw new Fail(1, "评论不存在或已删除");
                if (path.endsWith("save-like-user")) {
                    if (s.set("clike", me(v).id, c.id)) s.message(2, v.id, c.uid, c.postId, "赞了你的评论");
                } else s.unset("clike", me(v).id, c.id);
                return true;
            }

            case "follow-user": {
                me(v);
                User target = s.user(r.num("followUid"));
                if (target.id == v.id) throw new Fail(1, "不能关注自己");
                if (s.set("follow", v.id, target.id)) s.message(3, v.id, target.id, 0, "关注了你");
                return true;
            }
            case "follow-user/cancel":
                s.unset("follow", me(v).id, r.num("followUid"));
                return true;
            case "follow-user/list":
                return Store.page(s.tos("follow", me(v).id), r.page(), id -> s.userJson(s.users.get(id), v));
            case "follow-user/fans-list":
                return Store.page(s.froms("follow", me(v).id), r.page(), id -> s.userJson(s.users.get(id), v));

            case "message/get": {
                int type = (int) r.num("messageType");
                long uid = me(v).id;
                List<Msg> mine = new ArrayList<>();
                for (Msg m : s.msgs) if (m.to == uid && m.type == type) mine.add(0, m);
                Map<String, Object> page = Store.page(mine, r.page(), m -> s.msgJson(m, v));
                for (Msg m : mine) m.read = true;
                return page;
            }
            case "message/total-unread-count":
                return s.unread(me(v).id, -1);
            case "message/unread-count": {
                int[] n = new int[4];
                for (int t = 0; t < 4; t++) n[t] = s.unread(me(v).id, t);
                return Store.map("0", n[0], "1", n[1], "2", n[2], "3", n[3], "notice", n[0], "comment", n[1],
                        "like", n[2], "fans", n[3], "total", n[0] + n[1] + n[2] + n[3]);
            }

            case "search": {
                String keyword = r.str("keyword").trim();
                return Store.map("keyword", keyword, "contentList", Store.page(found(keyword), 1, p -> s.postJson(p, v, null, null)),
                        "userList", Store.page(users(keyword, v), 1, u -> u).get("list"));
            }
            case "search/content-list": return feed(found(r.str("keyword").trim()), r, v);
            case "search/smart": return Store.page(users(r.str("keyword").trim(), v), r.page(), u -> u).get("list");

            case "app-version/check":
            case "app-version/check-version": {
                long type = r.fields.containsKey("csType") ? r.num("csType") : 1;
                Store.Version best = null;
                for (Store.Version x : s.versions)
                    if (x.csType == type && x.versionCode > r.num("csVersion") && (best == null || x.versionCode > best.versionCode)) best = x;
                if (best == null) return Store.map("id", 0);
                return Store.map("id", best.id, "csType", best.csType, "versionCode", best.versionCode,
                        "versionName", best.versionName, "content", best.content, "versionUrl", r.base + "/files/" + best.apk);
            }
            default:
                throw new Fail(404, "接口不存在: " + path);
        }
    }

    private String login(String phone, Req r, String kind) {
        User u = store.userByPhone(phone);
        if (!r.str("appKey").isEmpty()) u.appKey = r.str("appKey");
        record(kind, r, u);
        return store.newToken(u);
    }

    private void record(String kind, Req r, User v) {
        Map<String, String> fields = new HashMap<>(r.fields);
        fields.remove("token");
        store.records.add(Store.map("kind", kind, "uid", v == null ? 0 : v.id, "time", Store.time(System.currentTimeMillis()), "fields", fields));
    }

    private String keepFile(Req r, String part) {
        Upload f = r.file(part);
        if (f == null) throw new Fail(1, "请选择图片");
        return store.keep(r.base, f);
    }

    private Object update(User u, Req r, String... keys) {
        for (String key : keys) {
            if (!r.fields.containsKey(key)) continue;
            String value = r.str(key);
            switch (key) {
                case "nickname": u.nickname = nickname(u, value); break;
                case "customAccount": u.account = account(u, value); break;
                case "signature":
                    if (value.length() > 100) throw new Fail(1, "签名不能超过100个字");
                    u.signature = value;
                    break;
                case "gender":
                    if (!value.matches("male|female|")) throw new Fail(1, "性别不正确");
                    u.gender = value;
                    break;
                case "birthday":
                    if (!Store.isDate(value)) throw new Fail(1, "生日格式不正确");
                    u.birthday = value;
                    break;
                case "address": u.address = value; break;
                default: u.deviceState = (int) r.num(key);
            }
        }
        return true;
    }

    private String nickname(User u, String value) {
        String name = value.trim();
        if (name.length() < 2 || name.length() > 20) throw new Fail(1, "昵称长度为2-20个字");
        for (User o : store.users.values()) if (o != u && o.nickname.equals(name)) throw new Fail(1, "昵称已被使用");
        return name;
    }

    private String account(User u, String value) {
        if (!value.matches("[A-Za-z0-9_.]{4,16}")) throw new Fail(1, "账号为4-16位字母、数字、下划线或点");
        for (User o : store.users.values()) if (o != u && o.account.equalsIgnoreCase(value)) throw new Fail(1, "账号已存在");
        return value;
    }

    private Post newPost(User u, Req r, int viewType) {
        Post p = new Post();
        p.id = store.nextId();
        p.uid = u.id;
        p.viewType = viewType;
        p.created = System.currentTimeMillis();
        p.text = r.str("content");
        p.locationState = (int) r.num("locationState");
        p.deviceName = r.str("deviceName");
        p.city = r.str("city");
        p.address = r.str("address");
        p.cityArea = r.str("cityArea");
        p.cityAreaShort = r.str("cityAreaShort");
        p.lat = r.str("lat");
        p.lon = r.str("lon");
        p.attractions = r.str("attractions");
        store.posts.put(p.id, p);
        return p;
    }

    private Comment comment(User u, Post p, String text) {
        if (text.trim().isEmpty()) throw new Fail(1, "评论内容不能为空");
        Comment c = new Comment();
        c.id = store.nextId();
        c.postId = p.id;
        c.uid = u.id;
        c.text = text;
        c.created = System.currentTimeMillis();
        store.comments.put(c.id, c);
        return c;
    }

    /** The contents the user liked or collected, most recent first. */
    private List<Post> related(String kind, long uid) {
        List<Post> out = new ArrayList<>();
        for (long id : store.tos(kind, uid)) if (store.posts.containsKey(id)) out.add(store.posts.get(id));
        return out;
    }

    private Predicate<Post> local(Req r) {
        String city = r.str("city");
        return p -> p.locationState == 1 && !city.isEmpty() && city.equals(p.city);
    }

    private List<Post> found(String keyword) {
        if (keyword.isEmpty()) return new ArrayList<>();
        return store.posts(p -> Store.contains(p.text, keyword) || Store.contains(p.attractions, keyword)
                || Store.contains(p.city, keyword), true);
    }

    private List<Object> users(String keyword, User v) {
        List<Object> out = new ArrayList<>();
        if (keyword.isEmpty()) return out;
        for (User u : store.users.values())
            if (Store.contains(u.nickname, keyword) || Store.contains(u.account, keyword)) out.add(store.userJson(u, v));
        return out;
    }

    private Map<String, Object> pageOf(List<Post> posts, Req r, User v) {
        return Store.page(posts, r.page(), p -> store.postJson(p, v, r.str("lon"), r.str("lat")));
    }

    /** A DataPageBean: the page and whether a valid token came along. */
    private Map<String, Object> feed(List<Post> posts, Req r, User v) {
        return Store.map("pageResult", pageOf(posts, r, v), "isLogin", v != null);
    }
}
