/*
 * Local stand-in for RetroGuide Player's outside servers: the pairing service, the media server
 * (pair check, lineup, schedules, EPG, Pluto URLs, weather and radar, M3U playlists and the media
 * they all name, as generated sound) and the update server (release JSON and APK). JDK only;
 * every answer is computed from the files in stubs/data and the clock. Start:
 * java stubs/StubServer.java [port]   (default 8765), then run the app with
 * -Dretroguide.pairing=URL -Dretroguide.media=URL -Dretroguide.updates=URL, all set to
 * http://127.0.0.1:PORT. "{base}" in a data file stands for that address.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {
    private final Path data;
    private final String base;

    private StubServer(Path data, String base) {
        this.data = data;
        this.base = base;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/data");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(data, "http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", stub::handle);
        // Media downloads stay open while the player buffers, so each request gets its own thread.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("stub server on " + stub.base);
    }

    private void handle(HttpExchange ex) throws IOException {
        // A server address may carry a path ("http://host/b"), so only what follows it counts.
        String path = ex.getRequestURI().getPath().replaceFirst("^/.*?(?=/api/)", "");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/pair/resolve")) {
                resolvePin(ex, query.getOrDefault("pin", ""));
            } else if (path.equals("/api/pair/check")) {
                checkServer(ex, query.getOrDefault("url", ""));
            } else if (path.equals("/api/lineup")) {
                send(ex, 200, "application/json", text("channels.json").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/channel/")) {
                String schedule = schedules(hours(query)).get(path.substring("/api/channel/".length()));
                sendJson(ex, schedule == null ? 404 : 200, schedule == null ? "{\"error\":\"unknown channel\"}" : schedule);
            } else if (path.equals("/api/schedules")) {
                StringBuilder out = new StringBuilder("{\"schedules\":{");
                String sep = "";
                for (Map.Entry<String, String> e : schedules(hours(query)).entrySet()) {
                    out.append(sep).append(quote(e.getKey())).append(':').append(e.getValue());
                    sep = ",";
                }
                sendJson(ex, 200, out.append("}}").toString());
            } else if (path.equals("/api/epg")) {
                sendJson(ex, 200, epg());
            } else if (path.equals("/api/pluto")) {
                sendJson(ex, 200, text("pluto.json"));
            } else if (path.equals("/api/weather")) {
                sendJson(ex, 200, text("weather.json"));
            } else if (path.equals("/api/weather/extra")) {
                sendJson(ex, 200, text("weather_extra.json"));
            } else if (path.equals("/radar.png")) {
                send(ex, 200, "image/png", radar());
            } else if (path.startsWith("/media/") && mediaSeconds(path) > 0) {
                sendWav(ex, mediaSeconds(path), path.hashCode());
            } else if (path.matches("/[\\w-]+\\.m3u") && Files.exists(data.resolve(path.substring(1)))) {
                send(ex, 200, "audio/x-mpegurl", text(path.substring(1)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/retroguide/release.json")) {
                sendJson(ex, 200, release());
            } else if (path.equals("/RetroGuidePlayer.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(data.resolve("RetroGuidePlayer.apk")));
            } else {
                sendJson(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            sendJson(ex, 500, "{\"error\":" + quote(String.valueOf(e)) + "}");
        }
    }

    /** pins.properties maps a PIN to "url|name|epgUrl"; a wrong PIN gets 404 with an error. */
    private void resolvePin(HttpExchange ex, String pin) throws IOException {
        String entry = properties("pins.properties").get(pin.trim());
        if (entry == null) {
            sendJson(ex, 404, "{\"ok\":false,\"error\":\"Provider PIN not recognized. Check the PIN and try again.\"}");
            return;
        }
        String[] parts = entry.split("\\|", -1);
        sendJson(ex, 200, "{\"ok\":true,\"url\":" + quote(parts[0]) + ",\"name\":" + quote(parts.length > 1 ? parts[1] : "")
                + ",\"epgUrl\":" + quote(parts.length > 2 ? parts[2] : "") + "}");
    }

    /** A server is known when its address is on this server or is listed in servers.properties. */
    private void checkServer(HttpExchange ex, String url) throws IOException {
        String clean = url.replaceAll("/+$", "");
        Map<String, String> servers = properties("servers.properties");
        String name = clean.startsWith(base) ? "Stub Media Server" + clean.substring(base.length()) : servers.get(clean);
        if (name == null) {
            sendJson(ex, 404, "{\"ok\":false,\"error\":\"No RetroGuide server answers at " + clean.replace("\"", "") + ".\"}");
            return;
        }
        sendJson(ex, 200, "{\"ok\":true,\"url\":" + quote(clean) + ",\"name\":" + quote(name)
                + ",\"epgUrl\":" + quote(base + "/api/epg") + "}");
    }

    private static int hours(Map<String, String> query) {
        return Integer.parseInt(query.getOrDefault("hours", "6"));
    }

    /**
     * schedules.properties maps a channel id to "title|seconds" items separated by ";". Each
     * schedule is anchored at the start of the current UTC day, with its items repeated until they
     * cover the hours asked for past now; an item is a commercial when its title starts with "Break".
     */
    private Map<String, String> schedules(int hours) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        long anchor = now - now % 86400;
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : properties("schedules.properties").entrySet()) {
            List<String> items = new ArrayList<>();
            String[] program = e.getValue().split(";");
            long end = anchor;
            for (int i = 0; end < now + hours * 3600L || i % program.length != 0; i++) {
                String[] p = program[i % program.length].split("\\|");
                int seconds = Integer.parseInt(p[1].trim());
                boolean commercial = p[0].trim().startsWith("Break");
                items.add("{\"t\":" + quote(p[0].trim()) + ",\"u\":" + quote(base + "/media/" + e.getKey() + "/" + i + ".wav")
                        + ",\"d\":" + seconds + ",\"a\":" + (commercial ? 1 : 0) + "}");
                end += seconds;
            }
            out.put(e.getKey(), "{\"anchor\":" + anchor + ",\"items\":[" + String.join(",", items) + "]}");
        }
        return out;
    }

    /**
     * epg.properties maps a channel's guide name to "title|minutes" shows separated by ";"; the
     * listings run from the start of the current hour for six hours.
     */
    private String epg() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        long start = now - now % 3600;
        StringBuilder out = new StringBuilder("{\"programs\":{");
        String sep = "";
        for (Map.Entry<String, String> e : properties("epg.properties").entrySet()) {
            String[] shows = e.getValue().split(";");
            List<String> rows = new ArrayList<>();
            long t = start;
            for (int i = 0; t < start + 6 * 3600; i++) {
                String[] s = shows[i % shows.length].split("\\|");
                long end = t + Long.parseLong(s[1].trim()) * 60;
                rows.add("[" + t + "," + end + "," + quote(s[0].trim()) + ",\"\"]");
                t = end;
            }
            out.append(sep).append(quote(e.getKey())).append(":[").append(String.join(",", rows)).append(']');
            sep = ",";
        }
        return out.append("}}").toString();
    }

    /** The radar: one solid block a minute, its place moving with the clock. */
    private static byte[] radar() throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(20, 40, 90));
        g.fillRect(0, 0, 320, 240);
        g.setColor(new Color(40, 200, 60));
        long minute = System.currentTimeMillis() / 60000;
        g.fillOval((int) (minute % 240), 80, 80, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * How long the sound at a media address plays: a schedule item's address ("/media/ID/N.wav")
     * as long as its item, an address that the lineup, the Pluto map or a playlist names as a live
     * stream of an hour, and any other address 0 (unknown).
     */
    private int mediaSeconds(String path) throws IOException {
        Matcher item = Pattern.compile("/media/([\\w-]+)/(\\d{1,6})\\.wav").matcher(path);
        if (item.matches()) {
            String program = properties("schedules.properties").get(item.group(1));
            if (program == null) {
                return 0;
            }
            String[] items = program.split(";");
            return Integer.parseInt(items[Integer.parseInt(item.group(2)) % items.length].split("\\|")[1].trim());
        }
        try (var files = Files.list(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (name.equals("channels.json") || name.equals("pluto.json") || name.endsWith(".m3u")) {
                    Matcher named = Pattern.compile("\\{base}(/media/[^\"\\s]+)").matcher(Files.readString(file));
                    while (named.find()) {
                        if (named.group(1).equals(path)) {
                            return 3600;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * A PCM WAV file (8-bit mono, 22.05 kHz) of the given length, written as it is sent: a steady
     * tone whose pitch follows the address. A player that seeks gets the whole file and skips ahead.
     * At this rate the player's 1 MiB loads stay under its 60 s buffer, which keeps playback going
     * under Robolectric, whose audio track takes sound as fast as it is written.
     */
    private static void sendWav(HttpExchange ex, int seconds, int pitch) throws IOException {
        int rate = 22050;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + seconds * rate)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(seconds * rate);
        byte[] second = new byte[rate];
        int hz = 220 + Math.floorMod(pitch, 12) * 20;
        for (int i = 0; i < rate; i++) {
            second[i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / rate));
        }
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, 44L + (long) seconds * rate);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(header.array());
            for (int s = 0; s < seconds; s++) {
                out.write(second);
            }
        } catch (IOException closed) {
            // The player stopped reading (a new tune or a release) and closed the connection.
        }
    }

    /** release.properties gives code and version; sha256 is computed from the APK served. */
    private String release() throws Exception {
        Map<String, String> release = properties("release.properties");
        byte[] apk = Files.readAllBytes(data.resolve("RetroGuidePlayer.apk"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            hex.append(String.format("%02x", b));
        }
        return "{\"code\":" + Integer.parseInt(release.get("code")) + ",\"version\":" + quote(release.get("version"))
                + ",\"sha256\":\"" + hex + "\",\"apkUrl\":" + quote(base + "/RetroGuidePlayer.apk") + "}";
    }

    private String text(String name) throws IOException {
        return Files.readString(data.resolve(name)).replace("{base}", base);
    }

    /** key=value lines in file order; # starts a comment. */
    private Map<String, String> properties(String name) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : text(name).split("\n")) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                out.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String quote(String s) {
        Matcher m = Pattern.compile("[\"\\\\\\p{Cntrl}]").matcher(s);
        StringBuilder out = new StringBuilder("\"");
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(String.format("\\u%04x", (int) m.group().charAt(0))));
        }
        m.appendTail(out);
        return out.append('"').toString();
    }

    private static void sendJson(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
