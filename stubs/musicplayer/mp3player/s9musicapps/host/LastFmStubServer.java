/*
 * Stand-in for the Last.fm web API (ws.audioscrobbler.com/2.0/), which the tests and the start command
 * can't reach. A small HTTP server on 127.0.0.1 (a free port) that answers method=artist.getinfo in
 * Last.fm's JSON shape ({"artist": {"name", "url", "image": [{"#text": url, "size": ...}]}}, errors as
 * {"error": n, "message": ...}) from a data file: a JSON object mapping artist names (matched ignoring
 * case) to an image URL or an array of URLs (small, medium, large, extralarge, mega); one URL serves every
 * size. A URL that starts with "/" is one of this server's: it serves the files beside the data file.
 * Point the app at it with LastFmClient.PREF_BASE_URL = getBaseUrl() and any non-empty PREF_API_KEY.
 */
package musicplayer.mp3player.s9musicapps.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LastFmStubServer {

    private static final String[] SIZES = {"small", "medium", "large", "extralarge", "mega"};

    private final HttpServer server;
    private final File folder;
    private final JSONObject artists;

    private LastFmStubServer(File dataFile) throws Exception {
        folder = dataFile.getAbsoluteFile().getParentFile();
        artists = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2.0/", this::answerApi);
        server.createContext("/", this::answerFile);
    }

    /** Starts a server that answers from the given data file. */
    public static LastFmStubServer start(File dataFile) throws Exception {
        LastFmStubServer stub = new LastFmStubServer(dataFile);
        stub.server.start();
        return stub;
    }

    /** The API address to give the client, e.g. http://127.0.0.1:41234/2.0/ */
    public String getBaseUrl() {
        return getHost() + "/2.0/";
    }

    public void stop() {
        server.stop(0);
    }

    private String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            String key = params.get("api_key");
            String name = params.get("artist");
            if (key == null || key.isEmpty()) {
                status = 403;
                answer.put("error", 10).put("message", "Invalid API key - You must be granted a valid key by last.fm");
            } else if (!"artist.getinfo".equalsIgnoreCase(params.get("method"))) {
                status = 400;
                answer.put("error", 3).put("message", "Invalid Method - No method with that name in this package");
            } else if (name == null || findArtist(name) == null) {
                status = 404;
                answer.put("error", 6).put("message", "The artist you supplied could not be found");
            } else {
                answer.put("artist", describe(findArtist(name)));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String findArtist(String name) {
        for (Iterator<String> keys = artists.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(name.trim())) {
                return key;
            }
        }
        return null;
    }

    private JSONObject describe(String name) throws Exception {
        Object value = artists.get(name);
        JSONArray urls = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
        JSONArray images = new JSONArray();
        for (int i = 0; i < SIZES.length; i++) {
            String url = urls.getString(Math.min(i, urls.length() - 1));
            images.put(new JSONObject().put("#text", url.startsWith("/") ? getHost() + url : url).put("size", SIZES[i]));
        }
        return new JSONObject().put("name", name)
                .put("url", "https://www.last.fm/music/" + name.replace(' ', '+'))
                .put("image", images);
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
