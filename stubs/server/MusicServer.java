/*
 * MusicServer: a small working replacement for the app's backend (the *.example hosts and their
 * MusicDataInt/...action paths), which can't be had. It is not the original server; it answers
 * each endpoint that the app calls from the data in data.txt (beside this file, read at start and
 * kept in memory) and from the request, keeps what the app writes (follows, song lists, favourites,
 * comments, praises, shares, bindings, profiles, uploads, locations) in memory, and serves the
 * /Resources/... files that the data names (placeholder images, short WAV tones, GB2312 lyrics,
 * a GIF), generated at start or on first request, with HTTP Range and HEAD, and the 应用 page (ShowmApp/).
 *
 * JDK only. Run: java stubs/server/MusicServer.java [port] [dataFile]   (port 80, 127.0.0.1)
 * Every host name means this server; the Host header is ignored. Replies are ActionValue JSON:
 * {resultCode, result, extra, totlePage, page, versions}; JSON payloads travel as JSON strings.
 * With the environment variable CHAT_REGISTER set (a command prefix, e.g. "prosodyctl --config
 * X register"), a user created at run time also gets a chat account: CHAT_REGISTER id localhost pw.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

public class MusicServer {
    static final int PAGE = 20;
    static final String RES = "http://music.example/Resources/";
    static final Map<String, String[]> SCHEMA = new HashMap<>();
    static {
        SCHEMA.put("version", new String[]{"num", "url", "name", "mes"});
        SCHEMA.put("singer", new String[]{"id", "name", "styleId", "origin", "type", "firstEn"});
        SCHEMA.put("special", new String[]{"id", "name", "singerId", "styleId", "release"});
        SCHEMA.put("song", new String[]{"id", "name", "singerId", "specialId", "seconds"});
        SCHEMA.put("style", new String[]{"id", "title", "remark"});
        SCHEMA.put("album", new String[]{"id", "title", "intro", "songIds"});
        SCHEMA.put("user", new String[]{"id", "nickname", "sex", "sign", "place", "latitude", "longitude", "hot"});
        SCHEMA.put("bind", new String[]{"userId", "tp", "uid", "accessToken", "expiredTime"});
        SCHEMA.put("songlist", new String[]{"id", "title", "intro", "userId", "date", "listen", "songIds"});
        SCHEMA.put("follow", new String[]{"userId", "friendId"});
        SCHEMA.put("action", new String[]{"userId", "kind", "resourceType", "resourceId", "time", "message"});
        SCHEMA.put("comment", new String[]{"resourceType", "resourceId", "userId", "content"});
        SCHEMA.put("notice", new String[]{"userId", "nick", "content", "time"});
        SCHEMA.put("ring", new String[]{"id", "name", "styleId", "singerId", "star"});
        SCHEMA.put("cartoon", new String[]{"id", "name", "styleId", "star"});
        SCHEMA.put("ad", new String[]{"id", "title", "sign", "redirectName", "redirectId"});
        SCHEMA.put("app", new String[]{"id", "name", "intro"});
    }
    /** Rows with an id, by type then id (insertion order kept); rows without, by type. */
    static final Map<String, LinkedHashMap<Integer, Map<String, String>>> T = new HashMap<>();
    static final Map<String, List<Map<String, String>>> L = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Set<String> praised = new HashSet<>();
    static final Object LOCK = new Object();
    static int nextId = 1000;
    static final Pattern KNOWN = Pattern.compile(
            "(img/(singer|special|album|songlist|style|ad|user)/[a-z]*\\d+(\\.(jpg|png)|/\\d+)|music/\\d+\\.mp3|lrc/\\d+\\.lrc"
                    + "|ring/\\d+\\.mp3|cartoon/\\d+\\.(jpg|gif)|apk/yueyue\\.apk)");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/data.txt");
        for (String c : new String[]{"server/data.txt", "data.txt"}) if (!Files.exists(data)) data = Path.of(c);
        load(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", MusicServer::handle);
        server.start();
        System.out.println("MusicServer on 127.0.0.1:" + port + " with " + T.get("song").size() + " songs, "
                + T.get("user").size() + " users");
    }

    // ---------------------------------------------------------------- data

    static void load(Path file) throws IOException {
        for (String type : SCHEMA.keySet()) { T.put(type, new LinkedHashMap<>()); L.put(type, new ArrayList<>()); }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String[] names = SCHEMA.get(f[0]);
            if (names == null) throw new IOException("unknown row type: " + line);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < names.length; i++) row.put(names[i], i + 1 < f.length ? f[i + 1] : "");
            add(f[0], row);
        }
        for (Map<String, String> a : L.get("action")) a.put("dynamicId", String.valueOf(nextId++));
    }

    static void add(String type, Map<String, String> row) {
        L.get(type).add(row);
        if (row.containsKey("id")) T.get(type).put(Integer.parseInt(row.get("id")), row);
    }

    static Map<String, String> row(String type, Object id) {
        try {
            return T.get(type).get(Integer.parseInt(String.valueOf(id).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<Map<String, String>> rows(String type) { return new ArrayList<>(T.get(type).values()); }

    static int num(Map<String, String> r, String k) {
        try { return Integer.parseInt(r.get(k)); } catch (Exception e) { return 0; }
    }

    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : (csv == null ? "" : csv).split(",")) if (!s.isBlank()) out.add(Integer.parseInt(s.trim()));
        return out;
    }

    static String abs(String p) { return p == null || p.isEmpty() || p.startsWith("http") ? p : RES + p; }

    // ---------------------------------------------------------------- entities (field names = app getters)

    /** A JSON object from name/value pairs, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> singer(Map<String, String> s, boolean absHead) {
        String id = s.get("id"), head = "img/singer/head" + id + ".jpg";
        return m("singerId", num(s, "id"), "singerName", s.get("name"), "singerType", s.get("type"),
                "singerImage", "img/singer/" + id + ".jpg", "singerOrigin", s.get("origin"),
                "singerHead", absHead ? abs(head) : head, "singerFirstEn", s.get("firstEn"));
    }

    static Map<String, Object> special(Map<String, String> sp) {
        Map<String, String> s = row("singer", sp.get("singerId"));
        return m("specialId", num(sp, "id"), "specialName", s.get("name") + "-" + sp.get("name"),
                "specialImage", "img/special/" + sp.get("id") + ".jpg",
                "specialOrigin", s.get("name") + "的专辑《" + sp.get("name") + "》", "specialRelease", sp.get("release"),
                "specialStyle", sp.get("styleId"), "singerId", num(sp, "singerId"), "singer", singer(s, false));
    }

    static Map<String, Object> song(Map<String, String> so) {
        String id = so.get("id");
        int sec = num(so, "seconds");
        return m("songId", num(so, "id"), "songName", so.get("name"), "songPath", "music/" + id + ".mp3",
                "songLyric", "lrc/" + id + ".lrc", "songTime", String.format("%02d:%02d", sec / 60, sec % 60),
                "songBit", "128kbps", "songStyle", "流行", "songType", "mp3", "specialId", num(so, "specialId"),
                "singerId", num(so, "singerId"), "singer", singer(row("singer", so.get("singerId")), false),
                "special", special(row("special", so.get("specialId"))));
    }

    static Map<String, Object> album(Map<String, String> a) {
        return m("id", num(a, "id"), "specialTitle", a.get("title"), "specialIntro", a.get("intro"),
                "specialImage", "img/album/" + a.get("id") + ".jpg");
    }

    static Map<String, Object> user(Map<String, String> u) {
        String id = u.get("id");
        return m("id", num(u, "id"), "nickname", u.get("nickname"), "sex", u.get("sex"),
                "headImage", abs(u.getOrDefault("headImage", "img/user/head" + id + ".png")), "sign", u.get("sign"),
                "titleImage", abs(u.getOrDefault("titleImage", "img/user/title" + id + ".png")),
                "place", u.get("place"), "hot", num(u, "hot"));
    }

    static long count(String type, String k1, String v1, String k2, String v2) {
        return L.get(type).stream().filter(r -> v1.equals(r.get(k1)) && (k2 == null || v2.equals(r.get(k2)))).count();
    }

    static int shares(String type, String id) {
        return (int) L.get("action").stream().filter(a -> "share".equals(a.get("kind"))
                && type.equals(a.get("resourceType")) && id.equals(a.get("resourceId"))).count();
    }

    static Map<String, Object> songList(Map<String, String> l) {
        String id = l.get("id");
        Map<String, String> u = row("user", l.get("userId"));
        return m("songListId", num(l, "id"), "songListTitle", l.get("title"), "songListIntro", l.get("intro"),
                "songListImage", l.getOrDefault("image", "img/songlist/" + id + ".jpg"),
                "songListNumber", ids(l.get("songIds")).size(), "createUser", u == null ? null : user(u),
                "listen", num(l, "listen"), "comentnum", (int) count("comment", "resourceType", "songList", "resourceId", id),
                "sharenum", shares("songList", id));
    }

    static Map<String, Object> style(Map<String, String> s) {
        return m("id", num(s, "id"), "title", s.get("title"), "remark", s.get("remark"),
                "image", "img/style/" + s.get("id") + ".jpg");
    }

    static Map<String, Object> ring(Map<String, String> r) {
        return m("ringId", num(r, "id"), "ringName", r.get("name"), "ringPath", "ring/" + r.get("id") + ".mp3",
                "ringDownload", num(r, "downloads"), "ringStar", num(r, "star"),
                "singer", singer(row("singer", r.get("singerId")), false));
    }

    static Map<String, Object> cartoon(Map<String, String> c) {
        return m("cartoonId", num(c, "id"), "cartoonName", c.get("name"), "cartoonJpg", "cartoon/" + c.get("id") + ".jpg",
                "cartoonGif", "cartoon/" + c.get("id") + ".gif", "cartoonDownload", num(c, "downloads"),
                "cartoonStar", num(c, "star"));
    }

    static Map<String, Object> ad(Map<String, String> a) {
        return m("id", num(a, "id"), "advertTitle", a.get("title"), "advertImage", "img/ad/" + a.get("id") + ".jpg",
                "advertRedirectSign", a.get("sign"), "advertRedirectName", a.get("redirectName"),
                "advertRedirectId", num(a, "redirectId"));
    }

    /** The resource of a favour, share or dynamic: song, special, specialalbm or songList. */
    static Map<String, Object> resource(String type, String id) {
        switch (String.valueOf(type)) {
            case "song": { Map<String, String> r = row("song", id); return r == null ? null : song(r); }
            case "special": { Map<String, String> r = row("special", id); return r == null ? null : special(r); }
            case "specialalbm": { Map<String, String> r = row("album", id); return r == null ? null : album(r); }
            case "songList": case "songlist": { Map<String, String> r = row("songlist", id); return r == null ? null : songList(r); }
            default: return null;
        }
    }

    static List<Map<String, Object>> bindings(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> b : L.get("bind")) {
            if (!userId.equals(b.get("userId"))) continue;
            out.add(m("tp", b.get("tp"), "uid", b.get("uid"), "accessToken", b.get("accessToken"),
                    "expiredTime", b.get("expiredTime")));
        }
        return out;
    }

    static Set<String> follows(String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, String> f : L.get("follow")) if (userId.equals(f.get("userId"))) out.add(f.get("friendId"));
        return out;
    }

    static Set<String> fans(String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, String> f : L.get("follow")) if (userId.equals(f.get("friendId"))) out.add(f.get("userId"));
        return out;
    }

    static List<Map<String, Object>> users(Collection<String> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) { Map<String, String> u = row("user", id); if (u != null) out.add(user(u)); }
        return out;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String week(String date) {
        try {
            return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (Exception e) {
            return "Monday";
        }
    }

    static double distance(Map<String, String> u, double lat, double lon) {
        try {
            double dl = Double.parseDouble(u.get("latitude")) - lat, dn = Double.parseDouble(u.get("longitude")) - lon;
            return Math.sqrt(dl * dl + dn * dn);
        } catch (Exception e) {
            return 1e9;
        }
    }

    static Map<String, String> newUser(String nickname, String sex, String headImage, String sign, String place) {
        Map<String, String> u = new HashMap<>();
        String id = String.valueOf(nextId++);
        u.put("id", id);
        u.put("nickname", nickname == null || nickname.isEmpty() ? "悦悦用户" + id : nickname);
        u.put("sex", sex == null || sex.isEmpty() ? "男" : sex);
        if (headImage != null && !headImage.isEmpty()) u.put("headImage", headImage);
        u.put("sign", sign == null ? "" : sign);
        u.put("place", place == null ? "" : place);
        u.put("latitude", "39.9");
        u.put("longitude", "116.4");
        u.put("hot", "0");
        add("user", u);
        String reg = System.getenv("CHAT_REGISTER");
        if (reg != null && !reg.isBlank()) {
            List<String> cmd = new ArrayList<>(Arrays.asList(reg.trim().split("\\s+")));
            cmd.addAll(List.of(id, "localhost", "pw" + id));
            try {
                new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start().waitFor();
            } catch (Exception e) {
                System.err.println("chat registration failed: " + e);
            }
        }
        return u;
    }

    // ---------------------------------------------------------------- JSON writer

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(o, b);
        return b.toString();
    }

    static void json(Object o, StringBuilder b) {
        if (o == null) b.append("null");
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                json(e, b);
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default: if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
                }
            }
            b.append('"');
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Resources/")) serveFile(ex, path.substring("/Resources/".length()));
            else if (path.startsWith("/MusicDataInt/")) {
                Map<String, String> p = params(ex);
                Map<String, Object> reply;
                synchronized (LOCK) {
                    reply = action(path.substring("/MusicDataInt/".length()), p);
                }
                if (reply == null) send(ex, 404, "text/plain", "404 no such action".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json;charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ShowmApp")) send(ex, 200, "text/html;charset=UTF-8", appPage());
            else send(ex, 404, "text/plain", "404".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** 应用 (ShowmApp/): a plain page listing the data file's app rows. */
    static byte[] appPage() {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>应用推荐</title></head><body><h3>应用推荐</h3><ul>");
        for (Map<String, String> a : rows("app")) b.append("<li><b>").append(a.get("name")).append("</b> ").append(a.get("intro")).append("</li>");
        return b.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Query string and url-encoded or multipart body, merged; a name's leading '?' is dropped. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, p);
        else form(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            while (k.startsWith("?")) k = k.substring(1);
            p.put(k, v);
        }
    }

    /** Fields go into p; the bytes of a file part go under "@" + its name. */
    static final Map<String, byte[]> uploads = new HashMap<>();

    static void multipart(byte[] body, String ct, Map<String, String> p) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        byte[] delim = ("--" + ct.substring(bi + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            int he = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (he < 0 || he > end) break;
            String head = new String(body, start, he - start, StandardCharsets.UTF_8);
            int ds = he + 4, de = end;
            for (int k = 0; k < 2 && de - 2 >= ds && body[de - 2] == '\r' && body[de - 1] == '\n'; k++) de -= 2;
            java.util.regex.Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                byte[] data = Arrays.copyOfRange(body, ds, de);
                if (head.contains("filename=")) p.put("@" + nm.group(1), Base64.getEncoder().encodeToString(data));
                else p.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- Resources

    static void serveFile(HttpExchange ex, String rel) throws IOException {
        byte[] data;
        synchronized (files) {
            data = files.get(rel);
            if (data == null && KNOWN.matcher(rel).matches()) files.put(rel, data = generate(rel));
        }
        if (data == null) { send(ex, 404, "text/plain", "404".getBytes(StandardCharsets.UTF_8)); return; }
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") ? "image/jpeg"
                : rel.endsWith(".gif") ? "image/gif" : rel.endsWith(".mp3") ? "audio/x-wav"
                : rel.endsWith(".lrc") ? "text/plain;charset=GB2312" : "application/octet-stream";
        int from = 0, to = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).trim().split("-", -1);
            try {
                if (ab[0].isEmpty()) from = Math.max(0, data.length - Integer.parseInt(ab[1]));
                else {
                    from = Integer.parseInt(ab[0]);
                    if (!ab[1].isEmpty()) to = Math.min(to, Integer.parseInt(ab[1]));
                }
                if (from > to || from >= data.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    send(ex, 416, "text/plain", new byte[0]);
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            } catch (NumberFormatException ignored) {
                from = 0;
                to = data.length - 1;
            }
        }
        int len = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len);
        try (OutputStream o = ex.getResponseBody()) { o.write(data, from, len); }
    }

    static byte[] generate(String rel) throws IOException {
        int h = rel.hashCode();
        if (rel.endsWith(".lrc")) {
            Map<String, String> s = row("song", rel.replaceAll("\\D", ""));
            String name = s == null ? "悦悦音乐" : s.get("name");
            String singer = s == null ? "" : row("singer", s.get("singerId")).get("name");
            String text = "[ti:" + name + "]\r\n[ar:" + singer + "]\r\n[al:悦悦音乐]\r\n[00:00.00]" + name + "\r\n[00:00.50]演唱："
                    + singer + "\r\n[00:01.00]悦悦音乐 伴你左右\r\n[00:01.50]谢谢收听\r\n";
            return text.getBytes(Charset.forName("GB2312"));
        }
        if (rel.endsWith(".mp3") || rel.endsWith(".apk")) return wav(440 + Math.floorMod(h, 400));
        BufferedImage img = new BufferedImage(rel.startsWith("img/user/title") ? 320 : 96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Math.floorMod(h, 0xffffff)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, rel.endsWith(".gif") ? "gif" : rel.endsWith(".jpg") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** About 2 s of a sine tone, 8 kHz 16-bit mono PCM in a RIFF/WAVE container. */
    static byte[] wav(int hz) {
        int rate = 8000, n = rate * 2, dataLen = n * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(dataLen);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    // ---------------------------------------------------------------- actions

    static Map<String, Object> av(int code, Object result, Object extra, int pages) {
        return m("resultCode", code, "result", result == null ? "" : result instanceof String ? result : json(result),
                "extra", extra == null ? "" : extra instanceof String ? extra : json(extra), "totlePage", pages,
                "page", pages, "versions", L.get("version").isEmpty() ? "1.0" : L.get("version").get(0).get("num"));
    }

    static Map<String, Object> ok(Object result) { return av(200, result, null, 1); }

    static int pages(int n) { return Math.max(1, (n + PAGE - 1) / PAGE); }

    static <T> Map<String, Object> paged(List<T> all, Map<String, String> p, Function<T, Object> f) {
        int page = Math.max(1, intp(p, "page", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) out.add(f.apply(all.get(i)));
        return av(200, out, null, pages(all.size()));
    }

    static <T> Map<String, Object> all(List<T> all, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : all) out.add(f.apply(t));
        return ok(out);
    }

    static int intp(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return def; }
    }

    static String sp(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null) return p.get(k);
        return "";
    }

    static List<Map<String, String>> where(String type, String k, String v) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : T.get(type).values()) if (v.equals(r.get(k))) out.add(r);
        return out;
    }

    /** Items grouped by a date in chunks of 2 or 3 (the app's adapters read two per date). */
    static List<Map<String, Object>> byDate(List<Map<String, Object>> items, List<String> dates, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        int n = items.size();
        if (n < 2) return out;
        for (int i = 0; i < n; ) {
            int take = (n - i == 3 || (i / 2) % 3 == 2 && n - i >= 5) ? 3 : 2;
            if (n - i < 4 && n - i != 2) take = n - i;
            out.add(m("date", dates.get(i), "week", week(dates.get(i)), key, new ArrayList<>(items.subList(i, i + take))));
            i += take;
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> action(String path, Map<String, String> p) {
        String uid = sp(p, "userId", "userid");
        switch (path) {
            case "social/openFirePswd.action": return ok("pw" + uid.trim());
            case "social/location.action": {
                Map<String, String> u = row("user", uid);
                if (u == null) return av(500, "no such user", null, 1);
                if (p.containsKey("latitude")) u.put("latitude", p.get("latitude"));
                if (p.containsKey("longitude")) u.put("longitude", p.get("longitude"));
                if (p.containsKey("location")) u.put("place", p.get("location"));
                return ok("200");
            }
            case "versions.action": {
                Map<String, String> v = L.get("version").get(0);
                // The app opens its update dialog on any non-empty result: only a newer version answers.
                if (dbl(p, "version") >= dbl(v, "num")) return ok("");
                return ok(m("versionsNum", v.get("num"), "versionsUrl", RES + v.get("url"), "versionsName", v.get("name"),
                        "versionsMes", v.get("mes")));
            }
            case "advertisement.action": return all(rows("ad"), MusicServer::ad);
            case "yycount.action": case "listen.action": case "download.action": case "feedback.action":
                return ok("200");
            case "song!getNewSong.action": {
                List<Map<String, String>> all = rows("song");
                Collections.reverse(all);
                return paged(all, p, MusicServer::song);
            }
            case "song!getSongBySongNameOrSingerName.action": {
                String q = sp(p, "parameter").trim();
                List<Map<String, String>> hit = new ArrayList<>();
                for (Map<String, String> s : T.get("song").values())
                    if (!q.isEmpty() && (s.get("name").contains(q) || row("singer", s.get("singerId")).get("name").contains(q)))
                        hit.add(s);
                if (hit.isEmpty()) return av(200, "404", null, 0);
                return paged(hit, p, MusicServer::song);
            }
            case "song!getSingerSong.action": return paged(where("song", "singerId", sp(p, "singerId")), p, MusicServer::song);
            case "singer.action": {
                List<Map<String, String>> all = where("singer", "styleId", sp(p, "singerStyleId"));
                if (all.isEmpty()) return av(200, "404", null, 0);
                return paged(all, p, s -> singer(s, true));
            }
            case "singer!findByName.action": {
                String q = sp(p, "name", "singerName", "parameter");
                List<Map<String, String>> all = new ArrayList<>();
                for (Map<String, String> s : T.get("singer").values()) if (!q.isEmpty() && s.get("name").contains(q)) all.add(s);
                if (all.isEmpty()) return av(200, "404", null, 0);
                return paged(all, p, s -> singer(s, true));
            }
            case "singerspecial.action": return all(where("special", "singerId", sp(p, "singerId")), MusicServer::special);
            case "specialAlbm!getClassicalsSpecialAlbm.action": return paged(rows("album"), p, MusicServer::album);
            case "specialAlbm!getClassicalsSong.action": case "song!getRecommendSong.action": case "song!getClassicalsSong.action": {
                Map<String, String> a = row("album", sp(p, "specialAlbmId", "recommendId", "id"));
                if (a == null) a = rows("album").get(0);
                List<Object> songs = new ArrayList<>();
                for (int id : ids(a.get("songIds"))) songs.add(song(row("song", id)));
                return av(200, album(a), songs, 1);
            }
            case "specialAlbm!getHotHitsSpecialAlbm.action": {
                List<Map<String, Object>> items = new ArrayList<>();
                List<String> dates = new ArrayList<>();
                int i = 0;
                for (Map<String, String> a : T.get("album").values()) {
                    items.add(album(a));
                    dates.add(String.format("2013-12-%02d", 30 - i++ / 2));
                }
                return paged(byDate(items, dates, "spcialList"), p, g -> g);
            }
            case "special.action": return paged(rows("special"), p, MusicServer::special);
            case "specialStyle.action": return paged(rows("style"), p, MusicServer::style);
            case "special!findByStyle.action": return paged(where("special", "styleId", sp(p, "styleId")), p, MusicServer::special);
            case "songlist/genericsonglist.action": return generic(p);
            case "songlist/findbyuser.action": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> l : where("songlist", "userId", uid)) out.add(songList(l));
                return ok(out);
            }
            case "songlist/newsonglist.action": {
                if (row("user", uid) == null) return av(500, "no such user", null, 1);
                Map<String, String> l = new HashMap<>();
                l.put("id", String.valueOf(nextId++));
                l.put("title", sp(p, "name").isEmpty() ? "新建歌单" : p.get("name"));
                l.put("intro", "");
                l.put("userId", uid);
                l.put("date", now().substring(0, 10));
                l.put("listen", "0");
                l.put("songIds", "");
                String img = sp(p, "imageurl");
                if (!img.isEmpty() && !"null".equals(img)) l.put("image", img);
                add("songlist", l);
                return ok(songList(l));
            }
            case "songlist/delete.action": {
                Map<String, String> l = row("songlist", p.get("id"));
                if (l == null) return av(500, "no such song list", null, 1);
                T.get("songlist").remove(num(l, "id"));
                L.get("songlist").remove(l);
                return ok("200");
            }
            case "songlist/deleteSong.action": {
                Map<String, String> l = row("songlist", p.get("id"));
                if (l == null) return av(500, "no such song list", null, 1);
                List<Integer> keep = ids(l.get("songIds"));
                keep.removeAll(ids(sp(p, "deleteIds")));
                l.put("songIds", join(keep));
                return ok("200");
            }
            case "songlist/updatesonglist.action": {
                Map<String, String> l = row("songlist", p.get("id"));
                if (l == null) return av(500, "no such song list", null, 1);
                if (p.get("name") != null) l.put("title", p.get("name"));
                if (p.get("intro") != null) l.put("intro", p.get("intro"));
                String img = p.get("imageurl");
                if (img != null && !img.isEmpty() && !"null".equals(img))
                    l.put("image", img.startsWith(RES) ? img.substring(RES.length()) : img);
                return ok(songList(l));
            }
            case "songlist/addsong.action": {
                Map<String, String> l = row("songlist", p.get("id"));
                Map<String, String> s = row("song", p.get("songid"));
                if (l == null || s == null) return av(500, "no such song list or song", null, 1);
                List<Integer> list = ids(l.get("songIds"));
                if (list.contains(num(s, "id"))) return av(500, "歌曲已存在", null, 1);
                list.add(num(s, "id"));
                l.put("songIds", join(list));
                return ok("200");
            }
            case "songlist/updatelisten.action": {
                Map<String, String> l = "songlist".equalsIgnoreCase(sp(p, "type")) ? row("songlist", p.get("id")) : null;
                if (l != null) l.put("listen", String.valueOf(num(l, "listen") + 1));
                return ok("200");
            }
            case "social/favorSingerSong.action": {
                Map<String, String> l = row("songlist", p.get("songListId"));
                List<Map<String, String>> songs = where("song", "singerId", sp(p, "singerId"));
                if (l == null || songs.isEmpty()) return av(500, "no such song list or singer", null, 1);
                List<Integer> list = ids(l.get("songIds"));
                int before = list.size();
                for (Map<String, String> s : songs.subList(0, Math.min(50, songs.size())))
                    if (!list.contains(num(s, "id"))) list.add(num(s, "id"));
                if (list.size() == before) return av(500, "歌曲已存在", null, 1);
                l.put("songIds", join(list));
                return ok("200");
            }
            case "social/addFavor.action": case "social/addShare.action": {
                boolean share = path.endsWith("addShare.action");
                String type = sp(p, "resourceType"), id = sp(p, "resourceId");
                if (row("user", uid) == null || resource(type, id) == null) return av(500, "no such user or resource", null, 1);
                if (!share) for (Map<String, String> a : L.get("action"))
                    if ("favor".equals(a.get("kind")) && uid.equals(a.get("userId")) && type.equals(a.get("resourceType"))
                            && id.equals(a.get("resourceId"))) return av(500, "已收藏", null, 1);
                Map<String, String> a = new HashMap<>();
                a.put("userId", uid);
                a.put("kind", share ? "share" : "favor");
                a.put("resourceType", "songlist".equals(type) ? "songList" : type);
                a.put("resourceId", id);
                a.put("time", now());
                a.put("message", sp(p, "message"));
                a.put("dynamicId", String.valueOf(nextId++));
                L.get("action").add(a);
                return ok("200");
            }
            case "social/findFavor.action": {
                List<Map<String, Object>> groups = new ArrayList<>();
                Map<String, Map<String, Object>> byDay = new LinkedHashMap<>();
                List<Map<String, String>> acts = new ArrayList<>(L.get("action"));
                acts.sort((a, b) -> b.get("time").compareTo(a.get("time")));
                for (Map<String, String> a : acts) {
                    if (!"favor".equals(a.get("kind")) || !uid.equals(a.get("userId"))) continue;
                    Map<String, Object> res = resource(a.get("resourceType"), a.get("resourceId"));
                    if (res == null) continue;
                    String day = a.get("time").substring(0, 10);
                    Map<String, Object> g = byDay.computeIfAbsent(day, d -> {
                        Map<String, Object> m = m("date", d, "week", week(d), "resources", new ArrayList<>());
                        groups.add(m);
                        return m;
                    });
                    ((List<Object>) g.get("resources")).add(m("resourceType", a.get("resourceType"), "resource", res));
                }
                if (groups.isEmpty()) return av(200, "[]", null, 1);
                return paged(groups, p, g -> g);
            }
            case "ring.action": return all(where("ring", "styleId", sp(p, "ringStyleId")), MusicServer::ring);
            case "cartoon.action": return all(where("cartoon", "styleId", sp(p, "cartoonStyleId")), MusicServer::cartoon);
            case "ring!download.action": case "cartoon!download.action": {
                boolean ring = path.startsWith("ring");
                Map<String, String> r = row(ring ? "ring" : "cartoon", sp(p, ring ? "ringId" : "cartoonId"));
                if (r == null) return av(500, "0", null, 1);
                r.put("downloads", String.valueOf(num(r, "downloads") + 1));
                return ok(r.get("downloads"));
            }
            case "yuediantai/findhot.action": case "yuediantai/dynamic.action": {
                List<Map<String, String>> lists = rows("songlist");
                if (path.endsWith("dynamic.action")) {
                    Set<String> f = uid.isEmpty() ? null : follows(uid);
                    lists.removeIf(l -> f != null && !f.contains(l.get("userId")));
                } else lists.sort((a, b) -> num(b, "listen") - num(a, "listen"));
                lists.sort((a, b) -> b.get("date").compareTo(a.get("date")));
                List<Map<String, Object>> items = new ArrayList<>();
                List<String> dates = new ArrayList<>();
                for (Map<String, String> l : lists) { items.add(songList(l)); dates.add(l.get("date")); }
                List<Map<String, Object>> groups = byDate(items, dates, "resources");
                if (groups.isEmpty()) return av(200, "[]", null, 1);
                return paged(groups, p, g -> g);
            }
            case "yuediantai/near.action": {
                double lat = dbl(p, "latitude"), lon = dbl(p, "longitude");
                List<Map<String, String>> lists = rows("songlist");
                lists.sort(Comparator.comparingDouble(l -> {
                    Map<String, String> u = row("user", l.get("userId"));
                    return u == null ? 1e9 : distance(u, lat, lon);
                }));
                return paged(lists, p, MusicServer::songList);
            }
            case "yuediantai/hotuser.action": {
                List<Map<String, String>> us = rows("user");
                us.sort((a, b) -> num(b, "hot") - num(a, "hot"));
                return paged(us, p, MusicServer::user);
            }
            case "searchuser.action": {
                String q = sp(p, "keyword").trim();
                List<Map<String, String>> hit = new ArrayList<>();
                for (Map<String, String> u : T.get("user").values())
                    if (!q.isEmpty() && (u.get("nickname").contains(q) || u.get("id").equals(q))) hit.add(u);
                return paged(hit, p, MusicServer::user);
            }
            case "social/near.action": {
                double lat = dbl(p, "latitude"), lon = dbl(p, "longitude");
                String sex = sp(p, "sex");
                List<Map<String, String>> us = rows("user");
                us.removeIf(u -> u.get("id").equals(uid) || (!sex.isEmpty() && !sex.equals(u.get("sex"))));
                us.sort(Comparator.comparingDouble(u -> distance(u, lat, lon)));
                return paged(us, p, MusicServer::user);
            }
            case "social/follows.action": return paged(users(follows(uid)), p, m -> m);
            case "social/fans.action": return paged(users(fans(uid)), p, m -> m);
            case "social/follow.action": {
                String fid = sp(p, "friendId");
                if (row("user", uid) == null || row("user", fid) == null) return av(500, "用户不存在", null, 1);
                if (follows(uid).contains(fid)) return av(500, "已关注此用户", null, 1);
                Map<String, String> f = new HashMap<>();
                f.put("userId", uid);
                f.put("friendId", fid);
                L.get("follow").add(f);
                Map<String, String> n = new HashMap<>();
                n.put("userId", fid);
                n.put("nick", row("user", uid).get("nickname"));
                n.put("content", "关注了你");
                n.put("time", now());
                L.get("notice").add(n);
                return ok("关注成功");
            }
            case "social/cancelfollow.action": {
                String fid = sp(p, "friendId");
                boolean gone = L.get("follow").removeIf(f -> uid.equals(f.get("userId")) && fid.equals(f.get("friendId")));
                return gone ? ok("取消关注成功") : av(500, "未关注此用户", null, 1);
            }
            case "social/counts.action": {
                return ok(m("favorCount", (int) count("action", "userId", uid, "kind", "favor"),
                        "fansCount", fans(uid).size(), "followCount", follows(uid).size()));
            }
            case "social/dynamic.action": {
                Set<String> who = new HashSet<>(follows(uid));
                who.add(uid);
                String begin = sp(p, "beginTime");
                List<Map<String, String>> acts = new ArrayList<>();
                for (Map<String, String> a : L.get("action"))
                    if (who.contains(a.get("userId")) && (begin.isEmpty() || a.get("time").compareTo(begin) > 0)) acts.add(a);
                acts.sort((a, b) -> b.get("time").compareTo(a.get("time")));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, String> a : acts) {
                    Map<String, Object> res = resource(a.get("resourceType"), a.get("resourceId"));
                    if (res == null) continue;
                    Map<String, String> u = row("user", a.get("userId"));
                    out.add(m("dynamicId", num(a, "dynamicId"),
                            "praise", (int) praised.stream().filter(k -> k.startsWith(a.get("dynamicId") + ":")).count(),
                            "comment", (int) count("comment", "resourceType", a.get("resourceType"), "resourceId", a.get("resourceId")),
                            "action", (u == null ? "" : u.get("nickname")) + ("share".equals(a.get("kind")) ? "分享了" : "收藏了"),
                            "resourceType", a.get("resourceType"), "dynamicTime", a.get("time"), "resource", res,
                            "message", a.get("message"), "user", u == null ? null : user(u)));
                }
                if (out.isEmpty()) return av(200, "[]", null, 1);
                return begin.isEmpty() ? paged(out, p, m -> m) : ok(out);
            }
            case "social/findComments.action": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> c : L.get("comment")) {
                    if (!sp(p, "resourceType").equalsIgnoreCase(c.get("resourceType")) || !sp(p, "resourceId").equals(c.get("resourceId"))) continue;
                    Map<String, String> u = row("user", c.get("userId"));
                    out.add(m("headImage", u == null ? "" : user(u).get("headImage"),
                            "nickname", u == null ? "" : u.get("nickname"), "content", c.get("content")));
                }
                return out.isEmpty() ? av(200, "[]", null, 1) : ok(out);
            }
            case "social/addComment.action": {
                if (row("user", uid) == null || sp(p, "content").isEmpty()) return av(500, "no user or empty comment", null, 1);
                Map<String, String> c = new HashMap<>();
                c.put("resourceType", "songlist".equals(sp(p, "resourceType")) ? "songList" : sp(p, "resourceType"));
                c.put("resourceId", sp(p, "resourceId"));
                c.put("userId", uid);
                c.put("content", p.get("content"));
                L.get("comment").add(c);
                return ok("200");
            }
            case "social/addPraise.action": {
                String key = sp(p, "dynamicId") + ":" + uid;
                return praised.add(key) ? ok("200") : av(500, "已赞过", null, 1);
            }
            case "social/findNotice.action": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> n : L.get("notice")) {
                    if (!uid.equals(n.get("userId"))) continue;
                    out.add(m("nick", n.get("nick"), "content", n.get("content"), "create_time", n.get("time")));
                }
                return out.isEmpty() ? av(200, "[]", null, 1) : ok(out);
            }
            case "social/findNick.action": {
                Map<String, String> u = row("user", uid);
                return u == null ? av(500, "", null, 1) : ok(u.get("nickname"));
            }
            case "thirdparty/weiboinyy.action": {
                Set<String> mine = follows(uid);
                List<Object> all = new ArrayList<>(), followed = new ArrayList<>();
                for (Map<String, String> b : L.get("bind")) {
                    if (!"sina".equals(b.get("tp")) || b.get("userId").equals(uid)) continue;
                    Map<String, String> u = row("user", b.get("userId"));
                    if (u == null) continue;
                    Map<String, Object> m = m("userId", num(u, "id"), "uid", b.get("uid"), "nickname", u.get("nickname"));
                    all.add(m);
                    if (mine.contains(u.get("id"))) followed.add(m);
                }
                return av(200, followed, all, 1);
            }
            case "social/thirdpartylogin.action": {
                String tp = sp(p, "tp"), tuid = sp(p, "uid");
                Map<String, String> b = binding(tp, tuid);
                Map<String, String> u;
                if (b != null) {
                    u = row("user", b.get("userId"));
                    b.put("accessToken", sp(p, "accessToken"));
                    b.put("expiredTime", sp(p, "expiredTime"));
                } else {
                    u = newUser(p.get("nickname"), p.get("sex"), p.get("headImage"), p.get("sign"), p.get("place"));
                    bind(u.get("id"), p);
                }
                return av(200, user(u), bindings(u.get("id")), 1);
            }
            case "social/bind.action": {
                Map<String, String> u = row("user", uid);
                if (u == null) return av(500, "", null, 1);
                Map<String, String> b = binding(sp(p, "tp"), sp(p, "uid"));
                if (b != null && !b.get("userId").equals(uid)) return av(500, user(u), bindings(uid), 1);
                L.get("bind").removeIf(x -> uid.equals(x.get("userId")) && sp(p, "tp").equals(x.get("tp")));
                bind(uid, p);
                return av(200, user(u), bindings(uid), 1);
            }
            case "social/unbind.action": {
                Map<String, String> b = binding(sp(p, "tp"), sp(p, "uid"));
                if (b == null) return av(500, "", null, 1);
                L.get("bind").remove(b);
                return av(200, user(row("user", b.get("userId"))), bindings(b.get("userId")), 1);
            }
            case "social/bindList.action": {
                Map<String, String> u = row("user", uid);
                return u == null ? av(500, "", "[]", 1) : av(200, user(u), bindings(uid), 1);
            }
            case "social/updateuser.action": {
                Map<String, String> u = row("user", uid);
                if (u == null) return av(500, "用户不存在", null, 1);
                for (String k : new String[]{"headImage", "titleImage", "nickname", "sex", "place", "sign"})
                    if (p.get(k) != null) u.put(k, p.get(k));
                return av(200, user(u), bindings(uid), 1);
            }
            case "upload.action": {
                String b64 = p.get("@upload");
                String type = sp(p, "type");
                if (b64 == null) return av(500, "no upload part", null, 1);
                String rel = "upload/" + type + "_" + uid + "_" + (nextId++) + ".jpg";
                synchronized (files) { files.put(rel, Base64.getDecoder().decode(b64)); }
                if ("songList".equals(type)) return ok(rel);
                Map<String, String> u = row("user", uid);
                if (u == null) return av(500, "用户不存在", null, 1);
                u.put("title".equals(type) ? "titleImage" : "headImage", rel);
                return av(200, user(u), bindings(uid), 1);
            }
            default: return null;
        }
    }

    static Map<String, Object> generic(Map<String, String> p) {
        String type = sp(p, "type"), id = sp(p, "id");
        List<Integer> songIds = new ArrayList<>();
        Map<String, Object> head;
        String rtype;
        if ("special".equals(type)) {
            Map<String, String> s = row("special", id);
            if (s == null) return av(500, "null", "null", 1);
            head = special(s);
            rtype = "special";
            for (Map<String, String> so : where("song", "specialId", id)) songIds.add(num(so, "id"));
        } else if ("specialalbm".equals(type)) {
            Map<String, String> a = row("album", id);
            if (a == null) return av(500, "null", "null", 1);
            head = album(a);
            rtype = "specialalbm";
            songIds = ids(a.get("songIds"));
        } else {
            Map<String, String> l = row("songlist", id);
            if (l == null) return av(500, "null", "null", 1);
            head = songList(l);
            rtype = "songList";
            songIds = ids(l.get("songIds"));
        }
        if (!"songList".equals(rtype)) {
            final String rt = rtype;
            head.put("listen", 0);
            head.put("comentnum", (int) count("comment", "resourceType", rt, "resourceId", id));
            head.put("sharenum", shares(rt, id));
            head.put("songListNumber", songIds.size());
        }
        int page = Math.max(1, intp(p, "page", 1));
        List<Object> songs = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(songIds.size(), page * PAGE); i++) {
            Map<String, String> s = row("song", songIds.get(i));
            if (s != null) songs.add(song(s));
        }
        return av(200, head, songs.isEmpty() ? "null" : songs, pages(songIds.size()));
    }

    static Map<String, String> binding(String tp, String uid) {
        for (Map<String, String> b : L.get("bind")) if (tp.equals(b.get("tp")) && uid.equals(b.get("uid"))) return b;
        return null;
    }

    static void bind(String userId, Map<String, String> p) {
        Map<String, String> b = new HashMap<>();
        b.put("userId", userId);
        b.put("tp", sp(p, "tp"));
        b.put("uid", sp(p, "uid"));
        b.put("accessToken", sp(p, "accessToken"));
        b.put("expiredTime", sp(p, "expiredTime"));
        L.get("bind").add(b);
    }

    static double dbl(Map<String, String> p, String k) {
        try { return Double.parseDouble(p.get(k)); } catch (Exception e) { return 0; }
    }

    static String join(List<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (int i : ids) b.append(b.length() == 0 ? "" : ",").append(i);
        return b.toString();
    }
}
