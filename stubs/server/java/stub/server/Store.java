// Stands in for the app backend's storage: users, sessions, contents, relations and messages kept in memory, and the JSON its beans read.
package stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds every user, session, content, comment, relation and message in memory maps and lists; only
 * versions.json and the apk files it names are read from disk, once, in the constructor. One
 * counter, starting above 1000, hands out the ids of users, contents, comments and messages and
 * the names of kept uploads. Relations are kind/a/b rows: likes, follows and the like are set and
 * unset there, and their counts are recounted from those rows each time a JSON map is built.
 * Deleting a user or a content also removes the comments and relation rows that point at it, and
 * deleting a user removes that user's messages too. page() cuts any list into pages of ten for the
 * list endpoints.
 */
final class Store {
    static final int PAGE_SIZE = 10;
    /** Constants.SY_APP_KEY of the app: the one-key lookup encrypts the phone number with it. */
    static final String SY_APP_KEY = "YOUR_SY_APP_KEY";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refused request: its code and its message reach the app's failure callback. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Upload {
        final String filename, type;
        final byte[] bytes;

        Upload(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One entry of versions.json (a JSON array, may be empty); apk names a file beside it, served at /files/<apk>. */
    static final class Version {
        long id;
        int csType = 1;
        int versionCode;
        String versionName = "", content = "", apk = "";
    }

    static final class User {
        long id, created;
        String phone, nickname, account, avatar = "", background = "", address = "", gender = "",
                signature = "", birthday = "", appKey = "";
        int deviceState = 1;
        final Map<String, Long> seen = new HashMap<>();
    }

    static final class Post {
        long id, uid, created;
        int viewType, browseNum, locationState;
        String text, address, city, cityArea, cityAreaShort, lat, lon, attractions, deviceName,
                cover = "", coverWidth = "-1", coverHeight = "-1";
        final List<Map<String, Object>> media = new ArrayList<>();
    }

    static final class Comment {
        long id, postId, uid, parent, replyTo, created;
        String text;
    }

    static final class Msg {
        long id, from, to, postId, created;
        int type;
        String text;
        boolean read;
    }

    /** One relation row: kind "like", "forward", "collect" (user, content), "follow" (user, user), "clike" (user, comment). */
    static final class Rel {
        final String kind;
        final long a, b;

        Rel(String kind, long a, long b) {
            this.kind = kind;
            this.a = a;
            this.b = b;
        }
    }

    final Map<String, Upload> files = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Rel> rels = new ArrayList<>();
    /** What the app reported: open-app, logins, feedback, share feedback, reports, history. */
    final List<Map<String, Object>> records = new ArrayList<>();
    final List<Version> versions = new ArrayList<>();
    private final Random random = new Random();
    private long seq = 1000;

    Store(File dataDir) {
        File list = new File(dataDir, "versions.json");
        if (!list.isFile()) return;
        try (Reader in = Files.newBufferedReader(list.toPath(), StandardCharsets.UTF_8)) {
            Version[] read = new Gson().fromJson(in, Version[].class);
            if (read != null) versions.addAll(Arrays.asList(read));
            for (Version v : versions) {
                File apk = new File(dataDir, v.apk);
                if (!v.apk.isEmpty() && apk.isFile())
                    files.put(v.apk, new Upload(v.apk, "application/vnd.android.package-archive",
                            Files.readAllBytes(apk.toPath())));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + list, e);
        }
    }

    static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    long nextId() {
        return ++seq;
    }

    // ---- sessions and users

    String newSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        return code;
    }

    User viewer(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.nickname = "用户" + u.id;
        u.account = "yun" + u.id;
        u.created = System.currentTimeMillis();
        users.put(u.id, u);
        message(0, -1, u.id, 0, "欢迎加入！发布你的第一条动态，让附近的人看到你。");
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new Fail(1, "用户不存在");
        return u;
    }

    Post post(long id) {
        Post p = posts.get(id);
        if (p == null) throw new Fail(1, "内容不存在或已删除");
        return p;
    }

    void deleteUser(User u) {
        tokens.values().removeIf(id -> id == u.id);
        users.remove(u.id);
        for (Post p : new ArrayList<>(posts.values())) if (p.uid == u.id) deletePost(p);
        removeComments(c -> c.uid == u.id);
        rels.removeIf(r -> r.a == u.id || r.kind.equals("follow") && r.b == u.id);
        msgs.removeIf(m -> m.from == u.id || m.to == u.id);
    }

    void deletePost(Post p) {
        posts.remove(p.id);
        rels.removeIf(r -> r.b == p.id && !r.kind.equals("follow") && !r.kind.equals("clike"));
        removeComments(c -> c.postId == p.id);
    }

    private void removeComments(Predicate<Comment> which) {
        comments.values().removeIf(which);
        comments.values().removeIf(c -> c.parent != 0 && !comments.containsKey(c.parent));
        rels.removeIf(r -> r.kind.equals("clike") && !comments.containsKey(r.b));
    }

    // ---- relations

    boolean has(String kind, long a, long b) {
        for (Rel r : rels) if (r.kind.equals(kind) && r.a == a && r.b == b) return true;
        return false;
    }

    /** Adds the relation if it is absent; true when it was added. */
    boolean set(String kind, long a, long b) {
        if (has(kind, a, b)) return false;
        rels.add(new Rel(kind, a, b));
        return true;
    }

    void unset(String kind, long a, long b) {
        rels.removeIf(r -> r.kind.equals(kind) && r.a == a && r.b == b);
    }

    /** The a-sides related to b, newest relation first. */
    List<Long> froms(String kind, long b) {
        List<Long> out = new ArrayList<>();
        for (int i = rels.size() - 1; i >= 0; i--) if (rels.get(i).kind.equals(kind) && rels.get(i).b == b) out.add(rels.get(i).a);
        return out;
    }

    /** The b-sides related to a, newest relation first. */
    List<Long> tos(String kind, long a) {
        List<Long> out = new ArrayList<>();
        for (int i = rels.size() - 1; i >= 0; i--) if (rels.get(i).kind.equals(kind) && rels.get(i).a == a) out.add(rels.get(i).b);
        return out;
    }

    int commentNum(Post p) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == p.id && c.parent == 0) n++;
        return n;
    }

    // ---- messages

    void message(int type, long from, long to, long postId, String text) {
        if (from == to || !users.containsKey(to)) return;
        Msg m = new Msg();
        m.id = nextId();
        m.type = type;
        m.from = from;
        m.to = to;
        m.postId = postId;
        m.text = text;
        m.created = System.currentTimeMillis();
        msgs.add(m);
    }

    int unread(long uid, int type) {
        int n = 0;
        for (Msg m : msgs) if (m.to == uid && !m.read && (type < 0 || m.type == type)) n++;
        return n;
    }

    // ---- uploads

    String keep(String base, Upload f) {
        String name = f.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        name = nextId() + ext;
        files.put(name, f);
        return base + "/files/" + name;
    }

    /** The picture's width and height (JPEG or PNG header) as integer strings, "-1" when unknown. */
    static String[] size(Upload f) {
        byte[] b = f.bytes;
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
            return new String[]{"" + int32(b, 16), "" + int32(b, 20)};
        for (int i = 2; b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && i + 9 < b.length && (b[i] & 0xff) == 0xff; ) {
            int marker = b[i + 1] & 0xff;
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc)
                return new String[]{"" + int16(b, i + 7), "" + int16(b, i + 5)};
            i += 2 + int16(b, i + 2);
        }
        return new String[]{"-1", "-1"};
    }

    private static int int16(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }

    private static int int32(byte[] b, int i) {
        return int16(b, i) << 16 | int16(b, i + 2);
    }

    // ---- one-key lookup

    /** A made-up mobile number, the same for the same one-key token. */
    static String phoneFor(String token) {
        byte[] h = md5(token);
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | (h[i] & 0xff);
        return "13" + String.format(Locale.ROOT, "%09d", Math.floorMod(v, 1_000_000_000L));
    }

    /** AES/CBC/PKCS5Padding with key and IV from md5(SY_APP_KEY) as hex, output as lowercase hex (what AESUtils.decrypt reads). */
    static String encrypt(String text) {
        try {
            String k = hex(md5(SY_APP_KEY));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(k.substring(16).getBytes(StandardCharsets.UTF_8)));
            return hex(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- lists

    static <T> Map<String, Object> page(List<T> all, int page, Function<T, Object> json) {
        int p = Math.max(1, page);
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        List<Object> rows = all.subList(from, Math.min(all.size(), from + PAGE_SIZE)).stream().map(json).collect(Collectors.toList());
        return map("results", rows, "list", rows, "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "totalCount", all.size(), "pageIndex", p, "pageSize", PAGE_SIZE);
    }

    int score(Post p) {
        return froms("like", p.id).size() * 3 + commentNum(p) * 2 + froms("forward", p.id).size() * 2 + p.browseNum;
    }

    /** The contents that pass, newest first or hottest first. */
    List<Post> posts(Predicate<Post> which, boolean newest) {
        List<Post> out = posts.values().stream().filter(which).collect(Collectors.toList());
        Comparator<Post> byNew = Comparator.comparingLong((Post p) -> p.id).reversed();
        out.sort(newest ? byNew : Comparator.comparingInt(this::score).reversed().thenComparing(byNew));
        return out;
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static double number(String s) {
        try {
            return s == null || s.isEmpty() ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km, NaN when a point is missing. */
    static double km(String lon1, String lat1, String lon2, String lat2) {
        double a1 = Math.toRadians(number(lat1)), a2 = Math.toRadians(number(lat2));
        double dLat = a2 - a1, dLon = Math.toRadians(number(lon2) - number(lon1));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    static boolean isDate(String s) {
        try {
            return LocalDate.parse(s).toString().equals(s);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- JSON of the beans (UserBean, DataListBean, CommentBean, SecondCommentBean, MsgDataBean)

    Map<String, Object> userJson(User u, User viewer) {
        int likes = 0;
        for (Post p : posts.values()) if (p.uid == u.id) likes += froms("like", p.id).size();
        int fans = froms("follow", u.id).size();
        boolean follow = viewer != null && has("follow", viewer.id, u.id);
        boolean mutual = follow && has("follow", u.id, viewer.id);
        return map("uid", u.id, "id", u.id, "nickname", u.nickname, "avatar", u.avatar, "background", u.background,
                "customAccount", u.account, "address", u.address, "gender", u.gender, "signature", u.signature,
                "birthday", u.birthday, "deviceState", u.deviceState, "fansNum", fans,
                "data", map("likeNum", likes, "fansNum", fans, "followNum", tos("follow", u.id).size(),
                        "isFollow", follow, "isMutualFollow", mutual, "followInfo", mutual ? "已互关" : "",
                        "isAuthor", viewer != null && viewer.id == u.id));
    }

    Map<String, Object> postJson(Post p, User viewer, String lon, String lat) {
        boolean mine = viewer != null && viewer.id == p.uid;
        double km = km(lon, lat, p.lon, p.lat);
        List<Object> likers = new ArrayList<>();
        for (long id : froms("like", p.id)) if (users.containsKey(id)) likers.add(userJson(users.get(id), viewer));
        Map<String, Object> data = map("isFollow", viewer == null || mine ? null : has("follow", viewer.id, p.uid),
                "isLike", viewer != null && has("like", viewer.id, p.id),
                "isCollect", viewer != null && has("collect", viewer.id, p.id),
                "user", userJson(users.get(p.uid), viewer), "forwardUser", null, "isAuthor", mine,
                "isForward", viewer != null && has("forward", viewer.id, p.id),
                "likeUserList", likers, "contentViewList", p.media);
        return map("id", p.id, "contentId", p.id, "uid", p.uid, "viewType", p.viewType, "content", p.text,
                "cover", p.cover, "coverWidth", p.coverWidth, "coverHeight", p.coverHeight,
                "createdTime", time(p.created), "updatedTime", time(p.created), "address", p.address,
                "city", p.city, "cityArea", p.cityArea, "cityAreaShort", p.cityAreaShort, "lat", p.lat, "lon", p.lon,
                "attractions", p.attractions, "locationState", p.locationState, "deviceName", p.deviceName,
                "distance", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1f", km),
                "browseNum", p.browseNum, "likeNum", froms("like", p.id).size(), "commentNum", commentNum(p),
                "forwardNum", froms("forward", p.id).size(), "state", 0, "data", data);
    }

    Map<String, Object> commentJson(Comment c, User viewer) {
        int replies = 0;
        for (Comment r : comments.values()) if (r.parent == c.id) replies++;
        return map("id", c.id, "contentId", c.postId, "comment", c.text, "likeNum", froms("clike", c.id).size(),
                "createdTime", time(c.created), "commentUid", c.uid,
                "data", map("user", userJson(users.get(c.uid), viewer), "isAuthor", viewer != null && viewer.id == c.uid,
                        "isLike", viewer != null && has("clike", viewer.id, c.id), "commentReplyCount", replies));
    }

    Map<String, Object> replyJson(Comment c, User viewer, boolean withTarget) {
        Comment to = withTarget && c.replyTo != 0 ? comments.get(c.replyTo) : null;
        return map("id", c.id, "contentId", c.postId, "commentId", c.parent, "replyContent", c.text,
                "createdTime", time(c.created), "uid", c.uid,
                "data", map("user", userJson(users.get(c.uid), viewer), "isAuthor", viewer != null && viewer.id == c.uid,
                        "toReplyInfo", to == null ? null : replyJson(to, viewer, false)));
    }

    /** One message row in a shape both MsgDataBean (types 0-2) and DataListBean (type 3) read. */
    Map<String, Object> msgJson(Msg m, User viewer) {
        User from = users.get(m.from);
        Map<String, Object> sender = from != null ? userJson(from, viewer)
                : map("uid", -1, "id", -1, "nickname", "系统通知", "avatar", "", "data", map());
        Post p = posts.get(m.postId);
        return map("id", m.id, "uid", m.from, "contentId", m.postId, "title", from == null ? "系统通知" : "",
                "message", m.text, "messageType", "" + m.type, "createdTime", time(m.created),
                "updatedTime", time(m.created),
                "isMutualFollow", from != null && has("follow", viewer.id, from.id) && has("follow", from.id, viewer.id),
                "data", map("user", sender, "content", p == null ? null : postJson(p, viewer, null, null),
                        "isAuthor", from != null && from.id == viewer.id,
                        "isFollow", from == null ? null : has("follow", viewer.id, from.id),
                        "contentViewList", new ArrayList<>(), "likeUserList", new ArrayList<>()));
    }
}
