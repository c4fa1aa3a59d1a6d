// Stands in for the app's album list/content, AI chat and device-verification servers, which cannot be had here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * One HTTP server for every host the app calls. The app reaches it as its HTTP proxy, so requests
 * arrive with absolute-form targets and are routed by path alone. Albums come from albums.json,
 * registered devices from devices.json (class-path resources beside this class); covers and audio
 * are a one-colour PNG and a second of silence, made here.
 */
public class StandInServer {
    private static final String MEDIA = "http://albums.vendor.example/media/";
    /** Words that ask to play something; the longer ones first. */
    private static final String[] PLAY_WORDS = {"我想听", "我要听", "放一首", "来一首", "唱一首", "播放", "唱"};

    private final HttpServer server;
    /** type -> album contents in the album server's field names. */
    private final Map<String, List<JsonObject>> types = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Set<String> media = new HashSet<>();
    private final JsonArray devices;
    private final byte[] wav;

    private StandInServer(int port) throws IOException {
        JsonObject data = read("albums.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> type : data.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                JsonObject album = content(type.getKey(), e.getAsJsonObject());
                list.add(album);
                albums.put(album.get("album_id").getAsString(), album);
            }
            types.put(type.getKey(), list);
        }
        devices = read("devices.json").getAsJsonArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000),
                AudioFileFormat.Type.WAVE, out);
        wav = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points this JVM's HTTP clients (OkHttp, HttpURLConnection) at this server as their proxy. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server on 127.0.0.1:" + s.port() + ". Point the app at it with"
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + " (or useAsProxy() in the same JVM).");
    }

    /** An album entry of albums.json as the album content answer; tracks come from "tracks" or "pattern" x "count". */
    private JsonObject content(String type, JsonObject a) {
        String id = a.get("id").getAsString();
        JsonArray tracks = new JsonArray();
        int count = a.has("pattern") ? a.get("count").getAsInt() : a.getAsJsonArray("tracks").size();
        for (int i = 0; i < count; i++) {
            JsonArray given = a.has("pattern") ? null : a.getAsJsonArray("tracks").get(i).getAsJsonArray();
            JsonObject track = new JsonObject();
            track.addProperty("track_title", given == null ? String.format(a.get("pattern").getAsString(), i + 1) : given.get(0).getAsString());
            track.addProperty("play_url", MEDIA + "audio/" + id + "_" + (i + 1) + ".wav");
            track.addProperty("track_duration", given == null ? a.get("duration").getAsString() : given.get(1).getAsString());
            tracks.add(track);
            media.add("/media/audio/" + id + "_" + (i + 1) + ".wav");
        }
        media.add("/media/cover/" + id + ".png");
        JsonObject album = new JsonObject();
        album.addProperty("album_id", id);
        album.addProperty("album_title", a.get("title").getAsString());
        album.addProperty("album_type", type);
        album.addProperty("album_author", a.get("author").getAsString());
        album.addProperty("album_intro", a.get("intro").getAsString());
        album.addProperty("cover_url_large", MEDIA + "cover/" + id + ".png");
        album.add("data", tracks);
        return album;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (media.contains(path)) {
                boolean png = path.endsWith(".png");
                send(ex, 200, png ? "image/png" : "audio/wav", png ? png(path) : wav);
                return;
            }
            if (!Arrays.asList("/web/albumtype/", "/web/albumresource/", "/speech/chat/", "/bluetooth/verify/").contains(path)) {
                throw new Failure(404, "no such path: " + path);
            }
            if (!"POST".equals(ex.getRequestMethod())) throw new Failure(405, "POST only");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject answer;
            switch (path) {
                case "/web/albumtype/": answer = albumList(json(body)); break;
                case "/web/albumresource/": answer = albumContent(json(body)); break;
                case "/speech/chat/": answer = chat(json(formField(body, "parameters"))); break;
                default: answer = verify(json(body));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e instanceof Failure ? e.getMessage() : "bad request: " + e.getMessage());
            send(ex, e instanceof Failure ? ((Failure) e).status : 400, "application/json; charset=utf-8",
                    error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {type, page (from 1), page_size} -> one page of that type's albums with total_page and total_num. */
    private JsonObject albumList(JsonObject request) {
        String type = need(request, "type").getAsString();
        int page = need(request, "page").getAsInt();
        int size = need(request, "page_size").getAsInt();
        List<JsonObject> list = types.get(type);
        if (list == null) throw new Failure(404, "no such type: " + type);
        if (page < 1 || size < 1) throw new Failure(400, "page and page_size start at 1");
        JsonArray data = new JsonArray();
        for (long i = (long) (page - 1) * size; i < Math.min(list.size(), (long) page * size); i++) {
            JsonObject album = new JsonObject();
            for (String field : new String[]{"album_title", "cover_url_large", "album_id"}) {
                album.add(field, list.get((int) i).get(field));
            }
            data.add(album);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("total_page", (list.size() + size - 1) / size);
        answer.addProperty("total_num", list.size());
        return answer;
    }

    private JsonObject albumContent(JsonObject request) {
        String id = need(request, "album_id").getAsString();
        JsonObject album = albums.get(id);
        if (album == null) throw new Failure(404, "no such album: " + id);
        return album;
    }

    /** {name, address} -> verfiycode 20003 when the pair is registered in devices.json, else 20004. */
    private JsonObject verify(JsonObject request) {
        String name = need(request, "name").getAsString();
        String address = need(request, "address").getAsString();
        boolean registered = false;
        for (JsonElement e : devices) {
            JsonObject device = e.getAsJsonObject();
            registered |= device.get("name").getAsString().equals(name) && device.get("address").getAsString().equalsIgnoreCase(address);
        }
        JsonObject data = new JsonObject();
        data.addProperty("verfiycode", registered ? 20003 : 20004);
        data.addProperty("message", registered ? "设备验证通过" : "设备未登记：" + name + " " + address);
        JsonObject answer = new JsonObject();
        answer.addProperty("result_code", 1);
        answer.add("data", data);
        return answer;
    }

    /**
     * {text} -> a request to play (a word of PLAY_WORDS) gives service 30006 with the tracks whose
     * title or album title holds the rest of the text; anything else is talk, service 30000.
     */
    private JsonObject chat(JsonObject request) {
        String text = need(request, "text").getAsString().trim();
        JsonObject answer = new JsonObject();
        if (text.isEmpty()) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "text is empty");
            return answer;
        }
        String word = null;
        for (String w : PLAY_WORDS) {
            if (text.contains(w)) { word = w; break; }
        }
        String reply;
        if (word != null) {
            String wanted = text.substring(text.indexOf(word) + word.length()).replaceAll("[\\p{P}\\s]", "")
                    .replaceFirst("^(给我|请|一首|一个|一下|首|个)+", "").replaceFirst("(吧|呀|啊)+$", "");
            JsonArray songs = new JsonArray();
            for (JsonObject album : albums.values()) {
                for (JsonElement e : album.getAsJsonArray("data")) {
                    JsonObject track = e.getAsJsonObject();
                    String title = track.get("track_title").getAsString();
                    if (wanted.isEmpty() || !(title.contains(wanted) || album.get("album_title").getAsString().contains(wanted))) continue;
                    JsonObject song = new JsonObject();
                    song.addProperty("songName", title);
                    song.addProperty("artist", album.get("album_author").getAsString());
                    song.addProperty("musicUrl", track.get("play_url").getAsString());
                    song.addProperty("album", album.get("album_title").getAsString());
                    songs.add(song);
                }
            }
            answer.addProperty("service", 30006);
            answer.add("data", songs);
            reply = songs.size() == 0 ? "没有找到“" + wanted + "”" : "为你播放" + songs.get(0).getAsJsonObject().get("songName").getAsString();
        } else {
            answer.addProperty("service", 30000);
            reply = talk(text);
        }
        answer.addProperty("code", 0);
        answer.addProperty("text", reply);
        answer.addProperty("tts", reply);
        return answer;
    }

    private static String talk(String text) {
        LocalDateTime now = LocalDateTime.now();
        if (text.contains("几点") || text.contains("时间")) {
            return String.format("现在是%d点%02d分", now.getHour(), now.getMinute());
        }
        if (text.contains("几号") || text.contains("星期") || text.contains("日期")) {
            return String.format("今天是%d月%d日，星期%s", now.getMonthValue(), now.getDayOfMonth(),
                    "一二三四五六日".charAt(now.getDayOfWeek().getValue() - 1));
        }
        return "你说的是“" + text + "”。想听故事或儿歌，就说“播放”加上名字吧。";
    }

    private static JsonElement need(JsonObject request, String field) {
        JsonElement value = request.get(field);
        if (value == null || value.isJsonNull()) throw new Failure(400, "missing field: " + field);
        return value;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "body is not a JSON object");
        }
    }

    private static String formField(String body, String name) {
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        } catch (IOException e) {
            throw new Failure(400, "bad form body");
        }
        throw new Failure(400, "missing form field: " + name);
    }

    /** A 64x64 PNG in one colour picked by the path, so covers tell apart. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonElement read(String resource) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(resource);
        if (in == null) throw new IOException("resource standin/server/" + resource + " not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An answer with an HTTP error status. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
