/*
 * Stand-in for the servers the app calls and can't reach here: the app's backend
 * (203.0.113.10 / 203.0.113.35, /MP3Downloader/...), the MP3 sites (mp3.li, mp3s.nadruhou.net,
 * www.myfreemp3.cc with its downloads at 94.102.56.238) and YouTube's video info with its stream
 * URLs. Used by the tests and the start command: it listens on a loopback port and is set as the
 * JVM's HTTP proxy, so requests keep their absolute URLs and are routed here by host and path.
 *
 * Every answer is computed from the request and the files of the data dir (stubs/data by default;
 * '#' lines and blank lines are skipped):
 *   new_config.json          served as it is
 *   artists.txt              id|name|song^song^...   (empty songs: an artist without songs)
 *   top.txt                  artist|song             (this year's top list)
 *   favorite_artists.txt     name                    (ids from artists.txt; a name not there has none)
 *   lyrics/<artist>/<song>/<lang>.txt                (en.txt = the English text)
 *   portraits/<artist>.png                           (served as images/<b64>/<0-3>.jpg)
 *   catalogue.txt            title|m:ss|file         (track n = line n; files in audio/)
 *   videos.txt               id|title|itag|type|file (a line per stream)
 * Audio goes out at most at System property standin.rate bytes/s (default 40960; 0 = unbounded);
 * standin.ranges=false sends whole files whatever the Range, standin.length=false no length.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Runs one shared HTTP server on a loopback ephemeral port and sets it as the JVM's HTTP proxy, so
 * each plain-HTTP request arrives with its absolute URL; handle takes the host from that URL or
 * from the Host header, and route picks a reply by host and path. The reply builders read the data
 * dir on each request, so a setDataDir call or a file edit applies to the next request. Routes
 * return a Reply that handle writes, null for 404, or SENT when audio has already written headers
 * and body itself; a RuntimeException in a route becomes a 500.
 */
public class StandIn {
    public static final long DEFAULT_RATE = 40960;
    private static final Charset CP1250 = Charset.forName("windows-1250");
    private static StandIn instance;

    private final HttpServer server;
    private volatile File dataDir = new File(System.getProperty("standin.data", "stubs/data"));

    /** An answer: status, content type and body (null body: status only). */
    private record Reply(int code, String type, byte[] body) {
        static Reply text(String type, String s, Charset cs) { return new Reply(200, type, s.getBytes(cs)); }
        static Reply plain(String s) { return text("text/plain; charset=UTF-8", s, StandardCharsets.UTF_8); }
        static Reply html(String s) { return text("text/html; charset=UTF-8", s, StandardCharsets.UTF_8); }
        static Reply status(int code) { return new Reply(code, "text/plain", (code + "\n").getBytes()); }
    }

    /** Returned by a route that has sent its answer itself (audio: Range, bounded rate). */
    private static final Reply SENT = new Reply(0, null, null);

    private StandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger n = new AtomicInteger();
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // started from a daemon thread, the dispatcher thread is a daemon too: it never keeps a JVM alive
        Thread starter = new Thread(server::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized StandIn start() {
        if (instance == null) {
            try {
                instance = new StandIn();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() { return server.getAddress().getPort(); }

    public void setDataDir(File dir) { dataDir = dir; }

    public static void main(String[] args) throws InterruptedException {
        StandIn s = start();
        System.out.println("stand-in listening on 127.0.0.1:" + s.port() + " (data: " + s.dataDir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Reply r;
            try {
                r = route(ex, host.toLowerCase(Locale.ROOT), uri);
            } catch (RuntimeException e) {
                r = Reply.status(500);
            }
            if (r == SENT) return;
            if (r == null) r = Reply.status(404);
            ex.getResponseHeaders().set("Content-Type", r.type());
            if (isHead(ex) || r.body() == null) {
                // HEAD keeps the Content-Length of the body it would have sent, while -1 tells
                // HttpServer that no body follows.
                if (r.body() != null) ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body().length));
                ex.sendResponseHeaders(r.code(), -1);
            } else {
                // In HttpServer a length of -1 means no body, so an empty body is sent with -1; 0
                // would start chunked encoding.
                ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
                ex.getResponseBody().write(r.body());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private Reply route(HttpExchange ex, String host, URI uri) throws IOException {
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        if (host.equals("203.0.113.10") || host.equals("203.0.113.35")) {
            if (!path.startsWith("/MP3Downloader/")) return null;
            String p = path.substring("/MP3Downloader/".length());
            return switch (p) {
                case "new_config.json" -> config();
                case "GetInterprets.php" -> interprets(q.getOrDefault("q", ""));
                case "GetSongs.php" -> songs(q.getOrDefault("q", ""));
                case "GetFavorites.php" -> Reply.plain(rows("top.txt").stream()
                        .map(r -> r[0] + ";" + r[1]).collect(Collectors.joining("@")));
                case "GetFavoritesArtists.php" -> favoriteArtists();
                case "GetLyrics.php" -> lyricsSearch(q.getOrDefault("q", ""));
                default -> p.startsWith("images/") ? image(p.substring("images/".length())) : null;
            };
        }
        switch (host) {
            case "mp3.li":
                if (path.equals("/index.php")) return mp3li(q.getOrDefault("q", ""));
                if (path.startsWith("/save/")) {
                    String[] t = track(path.substring(6));
                    return t == null ? null : Reply.html("<html><head><title>" + esc(t[0]) + "</title><script>"
                            + "document.location.href='http://mp3.li/files/" + t[2] + "';</script></head>"
                            + "<body>Your download starts now.</body></html>");
                }
                if (path.startsWith("/files/")) return audioOfTrack(ex, path.substring(7));
                return null;
            case "mp3s.nadruhou.net":
                if (path.startsWith("/detail/")) return nadruhouDetail(path.substring(8));
                if (path.startsWith("/download/")) return audioOfTrack(ex, path.substring(10));
                return path.length() > 1 ? nadruhouSearch(decode(uri.getRawPath().substring(1))) : null;
            case "www.myfreemp3.cc":
                return path.startsWith("/mp3/") ? myfreemp3(decode(uri.getRawPath().substring(5))) : null;
            case "94.102.56.238": {
                String[] t = path.equals("/dvv.php") ? track(q.getOrDefault("q", "").replaceFirst("/$", "")) : null;
                return t == null ? null : audio(ex, new File(dataDir, "audio/" + t[2]), mime(t[2]));
            }
            case "www.youtube.com":
            case "youtube.com":
                return path.equals("/get_video_info") ? videoInfo(q.getOrDefault("video_id", "")) : null;
            default:
                return host.endsWith(".googlevideo.com") && path.equals("/videoplayback") ? stream(ex, q) : null;
        }
    }

    // ---- backend ----

    private Reply config() throws IOException {
        File f = new File(dataDir, "new_config.json");
        return f.isFile() ? new Reply(200, "application/json; charset=UTF-8", Files.readAllBytes(f.toPath())) : null;
    }

    private Reply interprets(String text) throws IOException {
        String t = text.toLowerCase(Locale.ROOT);
        Matcher m = Pattern.compile("\"db_interpret_limit\"\\s*:\\s*(\\d+)").matcher(read("new_config.json"));
        int limit = m.find() ? Integer.parseInt(m.group(1)) : 100;
        List<String> out = new ArrayList<>();
        for (String[] a : rows("artists.txt")) {
            if (t.isEmpty() || !a[1].toLowerCase(Locale.ROOT).contains(t)) continue;
            List<String> songs = songsOf(a);
            // An artist without songs still gives one row, with -1 as the song.
            for (String s : songs.isEmpty() ? List.of("-1") : songs) out.add(a[1] + ";" + a[0] + ";" + s);
        }
        return Reply.plain(String.join("@", out.subList(0, Math.min(limit, out.size()))));
    }

    private Reply songs(String id) throws IOException {
        for (String[] a : rows("artists.txt"))
            if (a[0].equals(id.trim())) return Reply.plain(String.join("^", songsOf(a)));
        return Reply.plain("");
    }

    private Reply favoriteArtists() throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String[] a : rows("artists.txt")) ids.put(a[1], a[0]);
        return Reply.plain(rows("favorite_artists.txt").stream()
                .map(r -> r[0] + (ids.containsKey(r[0]) ? "^" + ids.get(r[0]) : "")).collect(Collectors.joining("@")));
    }

    /** Songs with an English text whose artist or title contains the query. */
    private Reply lyricsSearch(String text) {
        String t = text.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (File[] song : lyricsSongs()) {
            String artist = song[0].getName(), title = song[1].getName();
            if (new File(song[1], "en.txt").isFile() && (artist + "\n" + title).toLowerCase(Locale.ROOT).contains(t))
                out.add(artist + ";" + title);
        }
        return Reply.plain(String.join("@", out));
    }

    /** images/<b64 artist>/<b64 song>[__lang].dat or images/<b64 artist>/<0-3>.jpg */
    private Reply image(String p) throws IOException {
        for (File[] song : lyricsSongs()) {
            String prefix = b64(song[0].getName()) + "/" + b64(song[1].getName());
            if (!p.startsWith(prefix) || !p.endsWith(".dat")) continue;
            String rest = p.substring(prefix.length(), p.length() - 4);
            // An empty rest means the English text, a __xx suffix picks that language, and
            // anything else skips this song.
            String lang = rest.isEmpty() ? "en" : rest.startsWith("__") ? rest.substring(2) : null;
            File f = lang == null || !lang.matches("[a-z]{2}") ? null : new File(song[1], lang + ".txt");
            if (f != null && f.isFile())
                return new Reply(200, "text/plain; charset=UTF-8", Files.readAllBytes(f.toPath()));
        }
        File[] portraits = new File(dataDir, "portraits").listFiles((d, n) -> n.endsWith(".png"));
        for (File f : portraits == null ? new File[0] : portraits) {
            String artist = f.getName().substring(0, f.getName().length() - 4);
            if (p.matches(Pattern.quote(b64(artist) + "/") + "[0-3]\\.jpg"))
                return new Reply(200, "image/png", Files.readAllBytes(f.toPath()));
        }
        return null;
    }

    /** Each {artist dir, song dir} under lyrics/. */
    private List<File[]> lyricsSongs() {
        List<File[]> out = new ArrayList<>();
        File[] artists = new File(dataDir, "lyrics").listFiles(File::isDirectory);
        if (artists == null) return out;
        Arrays.sort(artists);
        for (File a : artists) {
            File[] songs = a.listFiles(File::isDirectory);
            if (songs == null) continue;
            Arrays.sort(songs);
            for (File s : songs) out.add(new File[]{a, s});
        }
        return out;
    }

    /** Base64 of the US-ASCII bytes as android.util.Base64.DEFAULT gives it, trimmed. */
    static String b64(String s) {
        // The MIME encoder breaks lines at 76 characters with '\n' only and adds no line end after
        // the last line.
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(s.getBytes(StandardCharsets.US_ASCII));
    }

    // ---- MP3 sites ----

    /** Catalogue rows whose title holds every word of the query (none for a blank query). */
    private List<Integer> matches(String query) throws IOException {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String[]> cat = rows("catalogue.txt");
        List<Integer> out = new ArrayList<>();
        // A blank query splits to a single empty word, which every title contains, so it returns
        // no rows instead.
        if (words[0].isEmpty()) return out;
        for (int i = 0; i < cat.size(); i++) {
            String title = cat.get(i)[0].toLowerCase(Locale.ROOT);
            if (Arrays.stream(words).allMatch(title::contains)) out.add(i);
        }
        return out;
    }

    /** Track number n (from 1) as {title, duration, file}, or null. */
    private String[] track(String n) throws IOException {
        List<String[]> cat = rows("catalogue.txt");
        try {
            int i = Integer.parseInt(n.trim());
            return i >= 1 && i <= cat.size() ? cat.get(i - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply mp3li(String query) throws IOException {
        List<String[]> cat = rows("catalogue.txt");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(query)).append(" - mp3.li</title></head><body>\n<div id=\"popular\"><h3>Popular now</h3>")
                .append("<ul class=\"playlist\">");
        for (String[] t : cat.subList(0, Math.min(3, cat.size())))
            b.append("<li><span class=\"title\">").append(esc(t[0])).append("</span></li>");
        b.append("</ul></div>\n<div id=\"results\"><h2>Results for \"").append(esc(query))
                .append("\"</h2><ul class=\"playlist\">\n");
        for (int i : matches(query)) {
            String[] t = cat.get(i);
            b.append("<li><span class=\"duration\">").append(esc(t[1])).append("</span> <span class=\"song_title\">")
                    .append(esc(t[0])).append("</span> <a class=\"save_button\" href=\"http://mp3.li/save/")
                    .append(i + 1).append("\">Save</a></li>\n");
        }
        return Reply.html(b.append("</ul></div></body></html>\n").toString());
    }

    private Reply nadruhouSearch(String query) throws IOException {
        List<String[]> cat = rows("catalogue.txt");
        StringBuilder b = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; "
                + "charset=windows-1250\"><title>").append(esc(query)).append(" - mp3s</title></head><body>\n");
        for (int i : matches(query)) {
            String[] t = cat.get(i);
            b.append("<div id=\"obsahmp3\"><a href=\"http://mp3s.nadruhou.net/detail/").append(i + 1).append("\">")
                    .append(esc(t[0])).append("</a> <span class=\"delka\">").append(esc(t[1])).append("</span></div>\n");
        }
        return Reply.text("text/html; charset=windows-1250", b.append("</body></html>\n").toString(), CP1250);
    }

    private Reply nadruhouDetail(String n) throws IOException {
        String[] t = track(n);
        if (t == null) return null;
        long size = new File(dataDir, "audio/" + t[2]).length();
        String page = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1250\"><title>"
                + esc(t[0]) + "</title></head><body>\n<div id=\"uprt\"><table>"
                + "<tr><td>N\u00e1zev</td><td>" + esc(t[0]) + "</td></tr>"
                + "<tr><td>D\u00e9lka</td><td>" + esc(t[1]) + "</td></tr>"
                + "<tr><td>Velikost</td><td>" + size + " B</td></tr></table></div>\n"
                + "<a title=\"st\u00e1hnout\" href=\"http://mp3s.nadruhou.net/download/" + t[2] + "\">St\u00e1hnout MP3</a>\n"
                + "</body></html>\n";
        return Reply.text("text/html; charset=windows-1250", page, CP1250);
    }

    private Reply myfreemp3(String query) throws IOException {
        List<String[]> cat = rows("catalogue.txt");
        StringBuilder b = new StringBuilder("<html><head><title>").append(esc(query))
                .append(" mp3</title></head><body><div id=\"result\">\n<ul class=\"playlist\">\n");
        for (int i : matches(query)) {
            String[] t = cat.get(i);
            b.append("<li><a class=\"info\" data-aid=\"").append(i + 1).append("\">").append(esc(t[0]))
                    .append("</a> <span class=\"duration\">").append(esc(t[1])).append("</span></li>\n");
        }
        return Reply.html(b.append("</ul></div></body></html>\n").toString());
    }

    /** A catalogue file by name (only files the catalogue lists). */
    private Reply audioOfTrack(HttpExchange ex, String file) throws IOException {
        for (String[] t : rows("catalogue.txt"))
            if (t[2].equals(file)) return audio(ex, new File(dataDir, "audio/" + file), mime(file));
        return null;
    }

    // ---- YouTube ----

    private Reply videoInfo(String id) throws IOException {
        List<String[]> streams = rows("videos.txt").stream().filter(v -> v[0].equals(id)).toList();
        if (streams.isEmpty())
            return Reply.text("application/x-www-form-urlencoded", "status=fail&errorcode=150&reason="
                    + enc("This video is not available here."), StandardCharsets.UTF_8);
        String map = streams.stream().map(v -> "url=" + enc(streamUrl(v)) + "&type=" + enc(v[3])
                + "&sig=" + signature(v[0], v[2])).collect(Collectors.joining(","));
        return Reply.text("application/x-www-form-urlencoded", "status=ok&video_id=" + enc(id) + "&title=" + enc(streams.get(0)[1])
                + "&url_encoded_fmt_stream_map=" + enc(map), StandardCharsets.UTF_8);
    }

    private static String streamUrl(String[] v) {
        return "http://r1.googlevideo.com/videoplayback?id=" + enc(v[0]) + "&itag=" + enc(v[2]);
    }

    /** The stream's signature: a hash of video id and itag. */
    static String signature(String id, String itag) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(("standin:" + id + ":" + itag).getBytes(StandardCharsets.UTF_8));
            // The first 16 bytes of the SHA-256 as 32 hex digits, which the next line splits
            // 16.16.
            String hex = String.format("%032X", new java.math.BigInteger(1, Arrays.copyOf(h, 16)));
            return hex.substring(0, 16) + "." + hex.substring(16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply stream(HttpExchange ex, Map<String, String> q) throws IOException {
        for (String[] v : rows("videos.txt")) {
            if (!v[0].equals(q.get("id")) || !v[2].equals(q.get("itag"))) continue;
            if (!signature(v[0], v[2]).equals(q.get("signature"))) return Reply.status(403);
            return audio(ex, new File(dataDir, "audio/" + v[4]), v[3].split(";")[0].trim());
        }
        return null;
    }

    // ---- audio: Content-Length, Range, bounded rate ----

    private Reply audio(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) return null;
        byte[] data = Files.readAllBytes(f.toPath());
        int len = data.length, from = 0, to = len - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null || !flag("standin.ranges") ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                // A suffix range counts from the end: bytes=-100 of a 1000-byte file gives from
                // 900, to 999.
                from = Math.max(0, len - Integer.parseInt(m.group(2)));
            } else {
                from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
                // An end past the file is cut to its last byte; a start past it gives 416 below.
                if (!m.group(2).isEmpty()) to = (int) Math.min(Long.parseLong(m.group(2)), len - 1);
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                return new Reply(416, "text/plain", null);
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        int count = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (isHead(ex)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return SENT;
        }
        // With standin.length=false the length is 0, which HttpServer sends chunked, with no
        // Content-Length.
        ex.sendResponseHeaders(code, flag("standin.length") ? count : 0);
        long rate = rate();
        // At the default 40960 bytes/s a chunk is 40960/20 = 2048 bytes, about 50 ms of data; the
        // 256 and 8192 bounds hold for very low or high rates.
        int chunk = rate > 0 ? (int) Math.max(256, Math.min(8192, rate / 20)) : 65536;
        OutputStream out = ex.getResponseBody();
        long t0 = System.nanoTime();
        for (int sent = 0; sent < count; ) {
            int n = Math.min(chunk, count - sent);
            if (rate > 0) { // wait until sending n more bytes keeps the average at most the rate
                // Each chunk's deadline is counted from t0, not from the last write, so a late
                // write is made up by shorter waits: at 40960 bytes/s, 8192 bytes are due 200 ms
                // after t0.
                long wait = t0 + (sent + n) * 1_000_000_000L / rate - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IOException(e);
                    }
                }
            }
            out.write(data, from + sent, n);
            out.flush();
            sent += n;
        }
        return SENT;
    }

    private static long rate() {
        try {
            return Long.parseLong(System.getProperty("standin.rate", String.valueOf(DEFAULT_RATE)).trim());
        } catch (NumberFormatException e) {
            return DEFAULT_RATE;
        }
    }

    private static boolean flag(String name) { return !"false".equals(System.getProperty(name)); }

    private static String mime(String file) { return file.endsWith(".m4a") ? "audio/mp4" : "audio/mpeg"; }

    // ---- helpers ----

    private static boolean isHead(HttpExchange ex) { return ex.getRequestMethod().equalsIgnoreCase("HEAD"); }

    private List<String> songsOf(String[] artist) {
        return artist.length < 3 || artist[2].isBlank() ? List.of() : Arrays.asList(artist[2].split("\\^"));
    }

    private String read(String name) throws IOException {
        File f = new File(dataDir, name);
        return f.isFile() ? Files.readString(f.toPath(), StandardCharsets.UTF_8) : "";
    }

    /** The '|'-separated rows of a data file, without comments and blank lines. */
    private List<String[]> rows(String name) throws IOException {
        // Splitting with -1 keeps trailing empty fields, so "id|name|" gives three fields with an
        // empty songs field.
        return read(name).lines().filter(l -> !l.isBlank() && !l.startsWith("#"))
                .map(l -> l.split("\\|", -1)).collect(Collectors.toList());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // A malformed escape such as %zz makes URLDecoder throw; the raw text is then kept
            // with + turned to a space.
            return s.replace('+', ' ');
        }
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
