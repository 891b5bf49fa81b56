/*
 * Stand-in for the app's game server (the REST API behind service/api/*.java), which is not part of
 * this project: a small in-memory server, JDK only, that lets the app and its tests run locally.
 * Start: java stubs/gameserver/GameServer.java [port]   (default 18080, listens on 127.0.0.1 only)
 * From tests: GameServer.start(port) ... stop().
 * Replies use the field names of the app's model classes (model/entity, model/response); dates are
 * epoch milliseconds; errors are {"success":false,"message":...} with a 4xx status.
 */
package gameserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class GameServer {

    public static final int DEFAULT_PORT = 18080;
    static final long DAY = 86400000L;
    /** How many photos one user may post to one quest (Quest.picturesRemaining counts down from it). */
    static final int PICS_PER_USER = 3;
    static final String COOKIE = "JSESSIONID";
    static final int SESSION_SECONDS = 30 * 86400;
    static final double LOCAL_KM = 50;
    static final int ANDROID_VERSION = 1;
    static final Object EMPTY = new Object();

    // ---------------------------------------------------------------- state

    static class User {
        long id, createAt, lastloginAt;
        String username, email, password, name, firstName, lastName, birthday, avatarImg, avatarUrl;
        String website, corporateName, address, timezone, gcmToken, admToken, fbDisplayName, twDisplayName;
        int coin, maxHistoryCoin;
        Double latitude, longitude;
        Map<String, String> links = new HashMap<>();   // provider -> token linked by social connect/oauth
    }

    static class Quest {
        long id, beginDate, creationDate, creatorId;
        String name, description, banner, winnerReward, address, instagram;
        String[] hashtags;
        int duration, winnerNums, winnerCoin, status = 2;
        Integer cashValue;
        Double latitude, longitude;
        boolean settled;
    }

    static class Photo {
        long id, questId, userId, created;
        String content, image;
        boolean winner;
        int views;
        List<Vote> votes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Vote { long id, photoId, voterId, created, updated; double rating; }
    static class Comment { long id, photoId, userId, created; String content; }
    static class Reward { long id, questId, userId, photoId, created, expires; }
    static class Spam { long id, photoId, created; Long reporterId; String category; }
    static class News { long id, pubDate, domainId; int key; Long userId; String image; Map<String, Object> items; }
    static class Img { byte[] bytes; String type; }

    HttpServer http;
    final Map<String, Long> seqs = new HashMap<>();   // one id sequence per kind
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Quest> quests = new LinkedHashMap<>();
    final Map<Long, Photo> photos = new LinkedHashMap<>();
    final Map<Long, Reward> rewards = new LinkedHashMap<>();
    final List<Spam> spam = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final Map<String, Img> images = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();

    // ---------------------------------------------------------------- start / stop / test access

    public static GameServer start(int port) throws IOException {
        GameServer s = new GameServer();
        s.seed();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets everything and seeds again, so that each test starts from the same data. */
    public synchronized void reset() {
        seqs.clear();
        users.clear();
        quests.clear();
        photos.clear();
        rewards.clear();
        spam.clear();
        news.clear();
        images.clear();
        sessions.clear();
        seed();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Game server stand-in listening on http://127.0.0.1:" + s.port());
    }

    public synchronized long addUser(String username, String email, String password) {
        return newUser(username, email, password, now()).id;
    }

    /** Adds a quest by the sponsor account; a null latitude/longitude makes it global. */
    public synchronized long addQuest(String name, long beginDate, int durationDays, Double latitude, Double longitude) {
        return newQuest(name, "A quest added by a test.", beginDate, durationDays, 1, 10, null, "prize", latitude, longitude, null).id;
    }

    /** Adds a photo by the user to the quest, posted now; returns its id. */
    public synchronized long addPhoto(String username, long questId, String content) {
        return postPhoto(byName(username), quests.get(questId), content, png(240, 240, new Color(0x6D4C41)), now()).id;
    }

    public synchronized Long userId(String username) {
        User u = byName(username);
        return u == null ? null : u.id;
    }

    public synchronized int coins(String username) {
        return byName(username).coin;
    }

    public synchronized String pushToken(String username) {
        User u = byName(username);
        return u.gcmToken != null ? u.gcmToken : u.admToken;
    }

    public synchronized int photoCount(long questId) {
        return photosIn(questId).size();
    }

    public synchronized int commentCount(long photoId) {
        return photos.get(photoId).comments.size();
    }

    public synchronized List<String> spamCategories(long photoId) {
        List<String> out = new ArrayList<>();
        for (Spam s : spam) if (s.photoId == photoId) out.add(s.category);
        return out;
    }

    // ---------------------------------------------------------------- seed data

    void seed() {
        long now = now();
        User studio = newUser("questory", "studio@questdroid.example", "questory123", now - 60 * DAY);
        studio.corporateName = "Questory Studio";
        studio.website = "https://questory.example";
        studio.avatarImg = png(64, 64, new Color(0x1E88E5));
        User alice = newUser("alice", "alice@questdroid.example", "alice123", now - 40 * DAY);
        alice.avatarImg = png(64, 64, new Color(0xE53935));
        User bob = newUser("bob", "bob@questdroid.example", "bob123", now - 40 * DAY);
        bob.avatarImg = png(64, 64, new Color(0x43A047));
        User carol = newUser("carol", "carol@questdroid.example", "carol123", now - 35 * DAY);
        carol.avatarImg = png(64, 64, new Color(0x8E24AA));

        Quest city = newQuest("City Lights", "Capture your city after dark: neon, traffic trails, lit windows.",
                now - 3 * DAY, 14, 3, 50, 25, "gift card", null, null, "#citylights");
        newQuest("Street Food", "Show us the best street food around you.",
                now - DAY, 7, 1, 30, 10, "dinner voucher", null, null, "#streetfood");
        Quest fog = newQuest("Golden Gate Fog", "The bridge in the fog, from any angle.",
                now - 2 * DAY, 10, 2, 20, null, "T-shirt", 37.8199, -122.4783, "#goldengatefog");
        fog.address = "San Francisco, CA";
        Quest autumn = newQuest("Autumn Leaves", "Colours of the fall.",
                now - 30 * DAY, 10, 2, 40, 15, "photo book", null, null, "#autumnleaves");

        long t = now - 28 * DAY;
        Photo a1 = postPhoto(alice, autumn, "Maple carpet", png(240, 240, new Color(0xEF6C00)), t);
        Photo b1 = postPhoto(bob, autumn, "Park bench", png(240, 240, new Color(0xA1887F)), t + 3600000);
        Photo c1 = postPhoto(carol, autumn, "Red and gold", png(240, 240, new Color(0xC62828)), t + 7200000);
        rate(bob, a1, 5, t + DAY);
        rate(carol, a1, 4, t + DAY);
        rate(alice, b1, 3, t + 2 * DAY);
        rate(alice, c1, 4, t + 2 * DAY);
        comment(carol, a1, "Lovely colours!", t + 2 * DAY);
        Photo b2 = postPhoto(bob, city, "Neon on 5th", png(240, 240, new Color(0x3949AB)), now - 2 * DAY);
        postPhoto(carol, city, "Light trails", png(240, 240, new Color(0x00897B)), now - DAY);
        postPhoto(carol, fog, "Fog bank", png(240, 240, new Color(0x90A4AE)), now - DAY);
        rate(alice, b2, 4, now - DAY);
        comment(alice, b2, "Great shot", now - DAY);
        settle(now);
        // The seed writes its history out of time order; number its news as a server that records
        // them as they happen would, oldest first, so ids grow with pubDate.
        news.sort(Comparator.comparingLong((News n) -> n.pubDate));
        for (int i = 0; i < news.size(); i++) news.get(i).id = i + 1;
    }

    User newUser(String username, String email, String password, long createAt) {
        User u = new User();
        u.id = next("user");
        u.username = username;
        u.email = email;
        u.password = password;
        u.createAt = createAt;
        users.put(u.id, u);
        return u;
    }

    Quest newQuest(String name, String description, long begin, int days, int winners, int coin, Integer cash,
                   String reward, Double lat, Double lng, String tag) {
        Quest q = new Quest();
        q.id = next("quest");
        q.name = name;
        q.description = description;
        q.beginDate = begin;
        q.creationDate = begin;
        q.duration = days;
        q.winnerNums = winners;
        q.winnerCoin = coin;
        q.cashValue = cash;
        q.winnerReward = reward;
        q.latitude = lat;
        q.longitude = lng;
        q.instagram = tag;
        q.hashtags = tag == null ? new String[0] : new String[]{tag, "#questdroid"};
        q.creatorId = byName("questory").id;
        q.banner = png(320, 160, new Color(Math.abs(name.hashCode()) & 0xFFFFFF));
        quests.put(q.id, q);
        addNews(5, begin, null, q.banner, q.id, missionItems(q));
        return q;
    }

    // ---------------------------------------------------------------- game rules

    Photo postPhoto(User u, Quest q, String content, String image, long time) {
        Photo p = new Photo();
        p.id = next("photo");
        p.questId = q.id;
        p.userId = u.id;
        p.content = content;
        p.image = image;
        p.created = time;
        photos.put(p.id, p);
        return p;
    }

    /** Records or changes the user's rating; a first rating gives the rater a coin and tells the owner. */
    Vote rate(User voter, Photo p, double rating, long time) {
        Vote v = voteOf(voter, p);
        boolean first = v == null;
        if (first) {
            v = new Vote();
            v.id = next("vote");
            v.photoId = p.id;
            v.voterId = voter.id;
            v.created = time;
            p.votes.add(v);
            addCoins(voter, 1);
        }
        v.rating = rating;
        v.updated = time;
        if (first && voter.id != p.userId) {
            Quest q = quests.get(p.questId);
            addNews(3, time, p.userId, p.image, p.id, m("quest_id", q.id, "quest_name", q.name, "voter", voter.username, "avgRate", avg(p)));
        }
        return v;
    }

    Comment comment(User u, Photo p, String text, long time) {
        Comment c = new Comment();
        c.id = next("comment");
        c.photoId = p.id;
        c.userId = u.id;
        c.content = text;
        c.created = time;
        p.comments.add(c);
        if (u.id != p.userId) {
            Quest q = quests.get(p.questId);
            addNews(4, time, p.userId, p.image, p.id, m("quest_id", q.id, "quest_name", q.name, "username", u.username));
        }
        return c;
    }

    /** Ends quests whose time is up: best-rated photos win a reward and coins, participants are told. */
    void settle(long now) {
        for (Quest q : quests.values()) {
            long end = end(q);
            if (q.settled || now < end) continue;
            q.settled = true;
            List<Photo> ranked = ranked(photosIn(q.id));
            Set<Long> participants = new LinkedHashSet<>();
            for (Photo p : ranked) participants.add(p.userId);
            for (Long u : participants) addNews(6, end, u, q.banner, q.id, missionItems(q));
            for (Photo p : ranked.subList(0, Math.min(q.winnerNums, ranked.size()))) {
                p.winner = true;
                Reward w = new Reward();
                w.id = next("reward");
                w.questId = q.id;
                w.userId = p.userId;
                w.photoId = p.id;
                w.created = end;
                w.expires = end + 30 * DAY;
                rewards.put(w.id, w);
                addCoins(users.get(p.userId), q.winnerCoin);
                addNews(7, end, p.userId, p.image, w.id, m("cashValue", q.cashValue == null ? null : q.cashValue.toString(),
                        "coins", String.valueOf(q.winnerCoin), "quest_name", q.name, "reward", q.winnerReward, "reward_id", w.id));
            }
        }
    }

    Map<String, Object> missionItems(Quest q) {
        return m("quest_name", q.name, "coins", String.valueOf(q.winnerCoin),
                "reward", q.winnerReward == null ? "" : q.winnerReward, "cashValue", q.cashValue == null ? "" : q.cashValue.toString());
    }

    void addNews(int key, long time, Long userId, String image, long domainId, Map<String, Object> items) {
        News n = new News();
        n.id = next("news");
        n.key = key;
        n.pubDate = time;
        n.userId = userId;
        n.image = image;
        n.domainId = domainId;
        n.items = items;
        news.add(n);
    }

    void addCoins(User u, int coins) {
        u.coin += coins;
        u.maxHistoryCoin = Math.max(u.maxHistoryCoin, u.coin);
    }

    long next(String kind) {
        Long id = seqs.get(kind);
        seqs.put(kind, id = id == null ? 1 : id + 1);
        return id;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long end(Quest q) {
        return q.beginDate + q.duration * DAY;
    }

    int picturesRemaining(Quest q, User u) {
        if (now() >= end(q)) return 0;
        int mine = 0;
        if (u != null) for (Photo p : photosIn(q.id)) if (p.userId == u.id) mine++;
        return Math.max(0, PICS_PER_USER - mine);
    }

    List<Photo> photosIn(long questId) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : photos.values()) if (p.questId == questId) out.add(p);
        return out;
    }

    List<Photo> photosOf(long userId) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : photos.values()) if (p.userId == userId) out.add(p);
        return out;
    }

    static List<Photo> newestFirst(List<Photo> list) {
        list.sort(Comparator.comparingLong((Photo p) -> p.created).reversed());
        return list;
    }

    static List<Photo> ranked(List<Photo> list) {
        list.sort(Comparator.comparingDouble((Photo p) -> avg(p)).thenComparingInt(p -> p.votes.size()).reversed());
        return list;
    }

    static double avg(Photo p) {
        double sum = 0;
        for (Vote v : p.votes) sum += v.rating;
        return p.votes.isEmpty() ? 0 : Math.round(sum / p.votes.size() * 100) / 100.0;
    }

    static Vote voteOf(User u, Photo p) {
        if (u != null) for (Vote v : p.votes) if (v.voterId == u.id) return v;
        return null;
    }

    User byName(String nameOrEmail) {
        for (User u : users.values())
            if (u.username.equalsIgnoreCase(nameOrEmail) || (u.email != null && u.email.equalsIgnoreCase(nameOrEmail))) return u;
        return null;
    }

    String png(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillRect(0, h * 2 / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store(out.toByteArray(), "image/png");
    }

    String store(byte[] bytes, String type) {
        Img img = new Img();
        img.bytes = bytes;
        if (bytes.length > 3 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P') img.type = "image/png";
        else if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) img.type = "image/jpeg";
        else img.type = type != null ? type : "application/octet-stream";
        String uuid = UUID.randomUUID().toString();
        images.put(uuid, img);
        return uuid;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Req {
        String method, path, base;
        Headers headers;
        byte[] body;
        Map<String, List<String>> q = new HashMap<>();
        Map<String, Part> parts = new HashMap<>();
        String[] g = new String[0];
        User me;
        String newSession;

        String p(String k) {
            List<String> v = q.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "Missing parameter " + k);
            return v.trim();
        }

        int i(String k, int def) {
            return p(k) == null ? def : Integer.parseInt(p(k));
        }

        long l(String k, long def) {
            return p(k) == null ? def : Long.parseLong(p(k));
        }

        String size() {
            return "thumb".equals(p("size")) ? "thumb" : "standard";
        }
    }

    static class Part {
        String name, type;
        byte[] data;

        String text() {
            String s = new String(data, StandardCharsets.UTF_8);
            // non-String parts are encoded by the app's JSON converter
            return type != null && type.contains("json") && s.startsWith("\"") ? (String) parse(s) : s;
        }
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        r.body = readAll(ex.getRequestBody());
        form(ex.getRequestURI().getRawQuery(), r.q);
        String ctype = r.headers.getFirst("Content-Type");
        if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
            form(new String(r.body, StandardCharsets.UTF_8), r.q);
        if (ctype != null && ctype.startsWith("multipart/")) multipart(r.body, ctype, r.parts);
        r.me = sessionUser(r.headers);

        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            settle(now());
            Object result = route(r);
            if (result instanceof Img) {
                out = ((Img) result).bytes;
                type = ((Img) result).type;
            } else {
                out = (result == EMPTY ? "" : json(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = json(m("success", false, "message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            code = 400;
            out = json(m("success", false, "message", "Bad number: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = json(m("success", false, "message", e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        if (r.newSession != null) {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.newSession + "; Path=/; Max-Age=" + SESSION_SECONDS
                    + "; Expires=" + f.format(new Date(now() + SESSION_SECONDS * 1000L)));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    User sessionUser(Headers h) {
        List<String> cookies = h.get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String pair : header.split("[;,]")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    Long id = sessions.get(kv[1].replace("\"", ""));
                    if (id != null) return users.get(id);
                }
            }
        }
        return null;
    }

    void login(Req r, User u) {
        r.newSession = UUID.randomUUID().toString().replace("-", "");
        sessions.put(r.newSession, u.id);
        u.lastloginAt = now();
        r.me = u;
    }

    static User need(Req r) {
        if (r.me == null) throw new Fail(401, "Please sign in first.");
        return r.me;
    }

    static boolean at(Req r, String request, String regex) {
        Matcher mt = Pattern.compile(regex).matcher(request);
        if (!mt.matches()) return false;
        r.g = new String[mt.groupCount()];
        for (int i = 0; i < r.g.length; i++) r.g[i] = mt.group(i + 1);
        return true;
    }

    // ---------------------------------------------------------------- routes

    Object route(Req r) {
        String s = r.method + " " + r.path;
        if (at(r, s, "GET /media/([^/_]+)_[^/]*")) {
            Img img = images.get(r.g[0]);
            if (img == null) throw new Fail(404, "No such image.");
            return img;
        }
        if (at(r, s, "GET /misc/client/version")) return m("androidVersion", ANDROID_VERSION);

        // user accounts
        if (at(r, s, "POST /user/login\\.json")) {
            User u = byName(r.need("j_username"));
            if (u == null || !u.password.equals(r.p("j_password"))) return m("success", false);
            login(r, u);
            return m("success", true);
        }
        if (at(r, s, "POST /user/signup")) return signup(r);
        if (at(r, s, "GET /user")) return userJson(r, need(r));
        if (at(r, s, "POST /user")) return updateUser(r);
        if (at(r, s, "POST /user/username/valid")) {
            String name = r.p("username");
            return m("success", true, "valid", name != null && name.trim().length() > 0 && byName(name.trim()) == null);
        }
        if (at(r, s, "POST /user/email/valid")) {
            String email = r.p("email");
            return m("success", true, "valid", email != null && email.contains("@") && byName(email.trim()) == null);
        }
        if (at(r, s, "POST /user/account/exists")) return m("success", byName(r.need("unameOrEmail")) != null);
        if (at(r, s, "POST /user/sent_token")) {
            User u = byName(r.need("email"));
            return m("success", u != null && u.email.equalsIgnoreCase(r.need("email")));
        }
        if (at(r, s, "POST /user/changePw")) {
            User me = need(r);
            if (!me.password.equals(r.p("oldPass"))) throw new Fail(400, "The current password is wrong.");
            me.password = r.need("newPass");
            return userJson(r, me);
        }
        if (at(r, s, "POST /user/token")) {
            User me = need(r);
            if (r.p("gcm_token") != null) me.gcmToken = r.p("gcm_token");
            if (r.p("adm_token") != null) me.admToken = r.p("adm_token");
            return m("success", true);
        }
        if (at(r, s, "POST /user/tzloc")) {
            User me = need(r);
            me.timezone = r.p("timezone");
            me.latitude = Double.valueOf(r.need("latitude"));
            me.longitude = Double.valueOf(r.need("longitude"));
            return userJson(r, me);
        }
        if (at(r, s, "GET /user/rewards")) {
            User me = need(r);
            List<Reward> list = new ArrayList<>();
            for (Reward w : rewards.values()) if (w.userId == me.id) list.add(w);
            list.sort(Comparator.comparingLong((Reward w) -> w.created).reversed());
            return page(r, list, 10, w -> rewardJson(r, w));
        }
        if (at(r, s, "GET /user/([^/]+)/quest")) {
            final User u = user(r.g[0]);
            List<Quest> list = new ArrayList<>();
            for (Quest q : quests.values()) for (Photo p : photosIn(q.id)) if (p.userId == u.id && !list.contains(q)) list.add(q);
            list.sort(Comparator.comparingLong((Quest q) -> q.beginDate).reversed());
            return page(r, list, 10, q -> {
                List<Photo> own = new ArrayList<>();
                for (Photo p : photosIn(q.id)) if (p.userId == u.id) own.add(p);
                return questJson(r, q, newestFirst(own), null);
            });
        }
        if (at(r, s, "GET /user/([^/]+)/questMedia")) {
            long before = r.l("date", Long.MAX_VALUE);
            List<Photo> list = new ArrayList<>();
            for (Photo p : photosOf(user(r.g[0]).id)) if (p.created <= before) list.add(p);
            return page(r, newestFirst(list), 15, p -> photoJson(r, p));
        }
        if (at(r, s, "GET /user/([^/]+)")) return userJson(r, user(r.g[0]));
        if (at(r, s, "GET /reward/(\\d+)")) {
            Reward w = rewards.get(Long.valueOf(r.g[0]));
            if (w == null) throw new Fail(404, "No such reward.");
            return rewardJson(r, w);
        }
        if (at(r, s, "GET /reward/(\\d+)/claim")) {
            Reward w = rewards.get(Long.valueOf(r.g[0]));
            if (w == null) throw new Fail(404, "No such reward.");
            Img page = new Img();
            page.type = "text/html; charset=UTF-8";
            page.bytes = ("<html><body><h1>" + quests.get(w.questId).winnerReward + "</h1><p>Claim your reward.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            return page;
        }
        if (at(r, s, "POST /misc/(p?)picture")) {
            Part f = r.parts.get(r.g[0].isEmpty() ? "pic" : "file_avatar");
            if (f == null || f.data.length == 0) throw new Fail(400, "No picture was sent.");
            User me = r.g[0].isEmpty() ? need(r) : null;
            String uuid = store(f.data, f.type);
            if (me != null) me.avatarImg = uuid;
            return m("s3_url", url(r, uuid, r.size()), "s3_uuid", uuid);
        }

        // quests and photos
        if (at(r, s, "GET /quest")) {
            long before = r.l("date", Long.MAX_VALUE);
            List<Quest> list = new ArrayList<>();
            for (Quest q : quests.values())
                if (q.latitude == null && statusIn(r, q) && q.creationDate <= before) list.add(q);
            list.sort(Comparator.comparingLong((Quest q) -> q.beginDate).reversed());
            return page(r, list, 20, q -> questJson(r, q, null, null));
        }
        if (at(r, s, "GET /quest/local")) {
            final double lat = Double.parseDouble(r.need("latitude")), lng = Double.parseDouble(r.need("longitude"));
            double radius = r.p("distance") == null ? LOCAL_KM : Double.parseDouble(r.p("distance"));
            long before = r.l("date", Long.MAX_VALUE);
            List<Quest> list = new ArrayList<>();
            for (Quest q : quests.values())
                if (q.latitude != null && statusIn(r, q) && q.creationDate <= before && km(q, lat, lng) <= radius) list.add(q);
            list.sort(Comparator.comparingDouble((Quest q) -> km(q, lat, lng)));
            return page(r, list, 20, q -> questJson(r, q, null, km(q, lat, lng)));
        }
        if (at(r, s, "GET /quest/0/questmedia/(\\d+)")) {
            Photo p = photo(r.g[0]);
            p.views++;
            return photoJson(r, p);
        }
        if (at(r, s, "GET /quest/(\\d+)")) return questJson(r, quest(r.g[0]), null, null);
        if (at(r, s, "GET /quest/(\\d+)/media/count")) {
            int count = photosIn(quest(r.g[0]).id).size();
            return m("hasMedia", count > 0, "count", count);
        }
        if (at(r, s, "GET /quest/(\\d+)/comment")) {
            long before = r.l("date", Long.MAX_VALUE);
            List<Photo> list = new ArrayList<>();
            for (Photo p : photosIn(quest(r.g[0]).id)) if (p.created <= before) list.add(p);
            return page(r, newestFirst(list), 15, p -> photoJson(r, p));
        }
        if (at(r, s, "GET /quest/(\\d+)/comment/(\\d+)/votestatus")) {
            Vote v = voteOf(r.me, photo(r.g[1]));
            return v == null ? null : voteJson(r, v, false);
        }
        if (at(r, s, "POST /quest/(\\d+)/comment/(\\d+)/rate")) {
            User me = need(r);
            Photo p = photo(r.g[1]);
            double rating = Double.parseDouble(r.need("rating"));
            if (rating < 0 || rating > 5) throw new Fail(400, "A rating is between 0 and 5.");
            boolean first = voteOf(me, p) == null;
            return voteJson(r, rate(me, p, rating, now()), first);
        }
        if (at(r, s, "POST /quest/(\\d+)/image")) {
            User me = need(r);
            Quest q = quest(r.g[0]);
            Part f = r.parts.get("image_file");
            if (f == null || f.data.length == 0) throw new Fail(400, "No image was sent.");
            if (now() >= end(q)) throw new Fail(400, "This mission has ended.");
            if (picturesRemaining(q, me) == 0) throw new Fail(400, "You have no pictures left for this mission.");
            postPhoto(me, q, r.p("comment"), store(f.data, f.type), now());
            return EMPTY;
        }
        if (at(r, s, "GET /questmedia/recommended")) {
            long before = r.l("date", Long.MAX_VALUE);
            List<Photo> list = new ArrayList<>();
            for (Photo p : photos.values()) if ((r.me == null || p.userId != r.me.id) && p.created <= before) list.add(p);
            return page(r, newestFirst(list), 12, p -> photoJson(r, p));
        }
        if (at(r, s, "GET /questmedia/(\\d+)/comment")) {
            return page(r, photo(r.g[0]).comments, 20, c -> commentJson(r, c));
        }
        if (at(r, s, "POST /questmedia/(\\d+)/comment")) {
            User me = need(r);
            return commentJson(r, comment(me, photo(r.g[0]), r.need("comment"), now()));
        }
        if (at(r, s, "POST /questmedia/(\\d+)/spam")) {
            Photo p = photo(r.g[0]);
            Spam sp = new Spam();
            sp.id = next("spam");
            sp.photoId = p.id;
            sp.reporterId = r.me == null ? null : r.me.id;
            sp.category = r.need("category");
            sp.created = now();
            spam.add(sp);
            return m("id", sp.id, "reportedNum", spamCategories(p.id).size());
        }

        // news feed
        if (at(r, s, "GET /newsfeed/user/all")) {
            User me = need(r);
            long from = r.l("begin_date", 0), to = r.l("end_date", Long.MAX_VALUE);
            List<News> list = new ArrayList<>();
            for (News n : news)
                if ((n.userId == null || n.userId == me.id) && n.pubDate >= from && n.pubDate <= to) list.add(n);
            list.sort(Comparator.comparingLong((News n) -> n.pubDate).reversed());
            return page(r, list, 16, n -> m("id", n.id, "newsKey", n.key, "pubDate", n.pubDate,
                    "imgUrl", url(r, n.image, "thumb"), "domainId", n.domainId, "newsfeedItems", n.items));
        }

        // social accounts
        if (at(r, s, "POST /social/signIn/([^/]+)/connect")) {
            String token = r.p("token") != null ? r.p("token") : r.p("oauth_token");
            for (User u : users.values()) {
                if (token != null && token.equals(u.links.get(r.g[0]))) {
                    login(r, u);
                    return m("success", true, "fbDisplayName", u.fbDisplayName, "twDisplayName", u.twDisplayName);
                }
            }
            return m("success", false);
        }
        if (at(r, s, "POST /social/(oauth2|oauth)/([^/]+)/connect")) {
            User me = need(r);
            String token = r.g[0].equals("oauth2") ? r.need("token") : r.need("oauth_token");
            me.links.put(r.g[1], token);
            if (r.g[1].equals("facebook")) me.fbDisplayName = me.username;
            if (r.g[1].equals("twitter")) me.twDisplayName = me.username;
            return m("success", true, "fbDisplayName", me.fbDisplayName, "twDisplayName", me.twDisplayName);
        }
        if (at(r, s, "GET /social/connect")) {
            User me = need(r);
            return m("fbprofile", me.links.containsKey("facebook") ? m("displayName", me.fbDisplayName) : null,
                    "twprofile", me.links.containsKey("twitter") ? m("displayName", me.twDisplayName) : null);
        }
        if (at(r, s, "DELETE /social/([^/]+)")) {
            User me = need(r);
            me.links.remove(r.g[0]);
            if (r.g[0].equals("facebook")) me.fbDisplayName = null;
            if (r.g[0].equals("twitter")) me.twDisplayName = null;
            return m("success", true);
        }
        throw new Fail(404, "No such endpoint: " + s);
    }

    Object signup(Req r) {
        String username = part(r, "s_username"), email = part(r, "s_email"), password = part(r, "s_password");
        if (username == null || email == null || password == null) throw new Fail(400, "Username, email and password are required.");
        if (byName(username) != null) throw new Fail(400, "This username is taken.");
        if (byName(email) != null) throw new Fail(400, "This email is already registered.");
        User u = newUser(username, email, password, now());
        String birth = part(r, "birth");
        if (birth != null) u.birthday = birth;
        String avatar = part(r, "s_avatar");
        if (avatar != null && images.containsKey(avatar)) u.avatarImg = avatar;
        else u.avatarUrl = avatar;
        login(r, u);
        return userJson(r, u);
    }

    @SuppressWarnings("unchecked")
    Object updateUser(Req r) {
        User me = need(r);
        Map<String, Object> body = (Map<String, Object>) parse(new String(r.body, StandardCharsets.UTF_8));
        String username = (String) body.get("username"), email = (String) body.get("email");
        User other = username == null ? null : byName(username);
        if (other != null && other != me) throw new Fail(400, "This username is taken.");
        other = email == null ? null : byName(email);
        if (other != null && other != me) throw new Fail(400, "This email is already registered.");
        if (username != null) me.username = username;
        if (email != null) me.email = email;
        if (body.get("name") != null) me.name = (String) body.get("name");
        if (body.get("firstName") != null) me.firstName = (String) body.get("firstName");
        if (body.get("lastName") != null) me.lastName = (String) body.get("lastName");
        if (body.get("birthday") != null) me.birthday = (String) body.get("birthday");
        if (body.get("website") != null) me.website = (String) body.get("website");
        if (body.get("address") != null) me.address = (String) body.get("address");
        String avatar = (String) body.get("avatarUrl");
        if (avatar != null && !avatar.equals(avatar(r, me))) {
            me.avatarImg = images.containsKey(avatar) ? avatar : null;
            me.avatarUrl = avatar;
        }
        return m("id", me.id, "apType", "user", "coin", me.coin, "coinHistories", new ArrayList<>(), "collaborations", new ArrayList<>(),
                "confirmed", true, "email", me.email, "firstName", me.firstName, "guest", false, "birthday", me.birthday,
                "lastName", me.lastName, "maxHistoryCoin", me.maxHistoryCoin, "newsfeedCollection", new ArrayList<>(),
                "avatarUrl", avatar(r, me), "username", me.username);
    }

    static String part(Req r, String name) {
        Part p = r.parts.get(name);
        return p == null || p.data.length == 0 ? null : p.text().trim();
    }

    boolean statusIn(Req r, Quest q) {
        return q.status >= r.i("minStatus", Integer.MIN_VALUE) && q.status <= r.i("maxStatus", Integer.MAX_VALUE);
    }

    static double km(Quest q, double lat, double lng) {
        double dLat = Math.toRadians(q.latitude - lat), dLng = Math.toRadians(q.longitude - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(q.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    User user(String idOrName) {
        User u = idOrName.matches("\\d+") ? users.get(Long.valueOf(idOrName)) : byName(idOrName);
        if (u == null) throw new Fail(404, "No such user.");
        return u;
    }

    Quest quest(String id) {
        Quest q = quests.get(Long.valueOf(id));
        if (q == null) throw new Fail(404, "No such mission.");
        return q;
    }

    Photo photo(String id) {
        Photo p = photos.get(Long.valueOf(id));
        if (p == null) throw new Fail(404, "No such photo.");
        return p;
    }

    // ---------------------------------------------------------------- JSON shapes of the app's models

    static String url(Req r, String uuid, String size) {
        return uuid == null ? null : r.base + "/media/" + uuid + "_" + size;
    }

    String avatar(Req r, User u) {
        return u.avatarImg != null ? url(r, u.avatarImg, "standard") : u.avatarUrl;
    }

    Map<String, Object> userJson(Req r, User u) {
        List<Photo> own = photosOf(u.id);
        Set<Long> joined = new LinkedHashSet<>();
        double sum = 0;
        for (Photo p : own) {
            joined.add(p.questId);
            sum += avg(p);
        }
        return m("id", u.id, "username", u.username, "email", u == r.me ? u.email : null, "name", u.name,
                "firstName", u.firstName, "lastName", u.lastName, "coin", u.coin, "maxHistoryCoin", u.maxHistoryCoin,
                "questJoinedTotal", joined.size(), "questMediaTotal", own.size(), "createAt", u.createAt,
                "confirmAt", u.createAt, "lastloginAt", u.lastloginAt == 0 ? null : u.lastloginAt, "birthday", u.birthday,
                "avgRating", own.isEmpty() ? 0.0 : Math.round(sum / own.size() * 100) / 100.0,
                "latitude", u.latitude == null ? 0.0 : u.latitude, "longitude", u.longitude == null ? 0.0 : u.longitude,
                "address", u.address, "apType", "user", "avatarUrl", avatar(r, u), "fbDisplayName", u.fbDisplayName,
                "twDisplayName", u.twDisplayName, "timezone", u.timezone, "website", u.website,
                "corporateName", u.corporateName, "isConfirmed", true, "guest", false);
    }

    Map<String, Object> questJson(Req r, Quest q, List<Photo> relevant, Double distance) {
        int top = r.i("topImage", 3);
        List<Photo> all = photosIn(q.id);
        List<Photo> best = ranked(new ArrayList<>(all));
        Set<Long> people = new LinkedHashSet<>();
        int comments = 0;
        double sum = 0;
        for (Photo p : all) {
            people.add(p.userId);
            comments += p.comments.size();
            sum += avg(p);
        }
        User creator = users.get(q.creatorId);
        boolean overdue = now() >= end(q);
        return m("id", q.id, "name", q.name, "description", q.description, "type", "photo", "hashtags", q.hashtags,
                "address", q.address, "creationDate", q.creationDate, "updateAt", q.creationDate, "beginDate", q.beginDate,
                "overdue", overdue, "duration", q.duration, "isActive", !overdue, "isPublic", true, "status", q.status,
                "creator", userJson(r, creator), "userId", creator.id, "winnerNums", q.winnerNums,
                "winnerReward", q.winnerReward, "cashValue", q.cashValue, "winnerCoin", q.winnerCoin, "category", 1,
                "featured", false, "thumbLogo", url(r, q.banner, "thumb"), "rectBanner", url(r, q.banner, "standard"),
                "latitude", q.latitude, "longitude", q.longitude, "distance", distance,
                "collaborationTotal", people.size(), "questMediaTotal", all.size(),
                "avgRatingForAllComments", all.isEmpty() ? 0.0 : Math.round(sum / all.size() * 100) / 100.0,
                "topFavorQuestMediaList", photoList(r, best, top),
                "relevantTopQuestMediaList", relevant == null ? null : photoList(r, relevant, top),
                "commentNum", comments, "shareNum", 0, "website", creator.website,
                "picturesRemaining", picturesRemaining(q, r.me), "creatorAvatar", avatar(r, creator),
                "socialHandlerMap", q.instagram == null ? null : m("instagram", q.instagram));
    }

    List<Object> photoList(Req r, List<Photo> list, int max) {
        List<Object> out = new ArrayList<>();
        for (Photo p : list.subList(0, Math.min(max, list.size()))) out.add(photoJson(r, p));
        return out;
    }

    Map<String, Object> photoJson(Req r, Photo p) {
        Quest q = quests.get(p.questId);
        Vote mine = voteOf(r.me, p);
        return m("id", p.id, "creation_date", p.created, "update_at", p.created, "creator", userJson(r, users.get(p.userId)),
                "isDelete", false, "isWinner", p.winner, "apType", "image", "quest", m("id", q.id, "name", q.name),
                "content", p.content, "vote", mine == null ? null : voteJson(r, mine, false), "review", false,
                "objectSignedUrl", url(r, p.image, r.size()), "viewTotal", p.views, "commentTotal", p.comments.size(),
                "likeTotal", p.votes.size(), "rateAvg", avg(p), "rateTotal", p.votes.size(),
                "owner", r.me != null && r.me.id == p.userId);
    }

    Map<String, Object> voteJson(Req r, Vote v, boolean isNew) {
        return m("id", v.id, "enabled", true, "creation_date", v.created, "update_at", v.updated,
                "voter", userJson(r, users.get(v.voterId)), "questCommentId", v.photoId, "rating", v.rating,
                "processed", false, "isNewVote", isNew);
    }

    Map<String, Object> commentJson(Req r, Comment c) {
        return m("id", c.id, "creation_date", c.created, "update_at", c.created, "creator", userJson(r, users.get(c.userId)),
                "content", c.content, "isDelete", false, "owner", r.me != null && r.me.id == c.userId);
    }

    Map<String, Object> rewardJson(Req r, Reward w) {
        Photo p = photos.get(w.photoId);
        Img img = images.get(p.image);
        return m("id", w.id, "expired", now() > w.expires, "creation_date", w.created, "expiration_date", w.expires,
                "quest", questJson(r, quests.get(w.questId), null, null),
                "image", m("id", p.id, "extension", img.type.substring(img.type.indexOf('/') + 1), "apType", "image", "uuid", p.image),
                "objectSignedUrl", url(r, p.image, r.size()), "reward_url", r.base + "/reward/" + w.id + "/claim");
    }

    /** One page of a list, with meta as model/entity/Page reads it: page.page counts from 1, number from 0. */
    <T> Map<String, Object> page(Req r, List<T> all, int defaultSize, Function<T, Object> f) {
        int size = Math.max(1, r.i("page.size", defaultSize)), page = Math.max(1, r.i("page.page", 1));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        List<Object> content = new ArrayList<>();
        for (T t : all.subList(from, to)) content.add(f.apply(t));
        int pages = (all.size() + size - 1) / size;
        return m("meta", m("number", page - 1, "size", size, "totalElements", all.size(), "totalPages", pages,
                "numberOfElements", content.size(), "firstPage", page == 1, "lastPage", page >= pages, "sort", null),
                "content", content);
    }

    // ---------------------------------------------------------------- tiny JSON / form / multipart helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection || o instanceof Object[]) {
            sb.append('[');
            String sep = "";
            for (Object e : o instanceof Object[] ? Arrays.asList((Object[]) o) : (Collection<?>) o) {
                sb.append(sep);
                write(sb, e);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Parses JSON into Map, List, String, Double, Boolean or null. */
    static Object parse(String s) {
        return value(s, new int[]{0});
    }

    static Object value(String s, int[] p) {
        skip(s, p);
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            p[0]++;
            skip(s, p);
            if (s.charAt(p[0]) == (obj ? '}' : ']')) {
                p[0]++;
            } else {
                do {
                    if (obj) {
                        String key = (String) value(s, p);
                        skip(s, p);
                        p[0]++; // ':'
                        map.put(key, value(s, p));
                    } else {
                        list.add(value(s, p));
                    }
                    skip(s, p);
                } while (s.charAt(p[0]++) == ',');
            }
            return obj ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (p[0]++; s.charAt(p[0]) != '"'; p[0]++) {
                char ch = s.charAt(p[0]);
                if (ch == '\\') {
                    ch = s.charAt(++p[0]);
                    if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16);
                        p[0] += 4;
                    } else if ("bfnrt".indexOf(ch) >= 0) {
                        ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
                    }
                }
                sb.append(ch);
            }
            p[0]++;
            return sb.toString();
        }
        int start = p[0];
        while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
        String word = s.substring(start, p[0]);
        if (word.equals("null")) return null;
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        return Double.valueOf(word);
    }

    static void skip(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    static void form(String s, Map<String, List<String>> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String key = decode(i < 0 ? kv : kv.substring(0, i)), value = i < 0 ? "" : decode(kv.substring(i + 1));
            List<String> values = into.get(key);
            if (values == null) into.put(key, values = new ArrayList<>());
            values.add(value);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void multipart(byte[] body, String contentType, Map<String, Part> into) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            int end = indexOf(body, next, headersEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            Part part = new Part();
            Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            part.name = nm.find() ? nm.group(1) : "";
            Matcher tm = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            part.type = tm.find() ? tm.group(1).trim() : null;
            part.data = Arrays.copyOfRange(body, headersEnd + 4, end);
            into.put(part.name, part);
            pos = end + 2;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
