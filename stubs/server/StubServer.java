/*
 * Stands in for the app's REST server (campaign list, block list, leader board) and for the YouTube
 * Data API's videos list, on this machine's loopback address only. Every answer is computed from
 * the request over the rows of data.tsv beside this file (its format is described at its top); the
 * rows' thumbnails and avatars all get image.png, a plain placeholder.
 * Run from the project root: java stubs/server/StubServer.java [port]
 * The default port is the one in src/main/res/values/config.xml.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static final int PORT = 8089;
    static final String[] CAMPAIGN = {"campaign_id", "campaign_title", "campaign_url", "campaign_image", "campaign_type", "campaign_created"};
    static final String[] USER = {"user_id", "user_name", "total_task", "user_profile"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Reads stubs/server/data.tsv (relative to the working directory) and starts serving it.
     */
    public static HttpServer start(int port) throws IOException {
        Map<String, List<String[]>> rows = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] row = line.split("\t");
                rows.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
            }
        }
        // Users ranked by total_task, highest first; the block list is the blocked ones in that order.
        List<String[]> ranked = new ArrayList<>(rows.get("user"));
        ranked.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
        // Type 1 of the leader board: users ranked by their coins, which stand in total_task's place.
        List<String[]> byCoins = new ArrayList<>();
        for (String[] user : rows.get("user")) {
            String[] row = user.clone();
            row[3] = user[6];
            byCoins.add(row);
        }
        byCoins.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
        List<String[]> blocked = new ArrayList<>();
        for (String[] user : ranked) {
            if (user[5].equals("1")) {
                blocked.add(user);
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/campaign_list", ex -> page(ex, params(ex), rows.get("campaign"), CAMPAIGN, 20));
        server.createContext("/api/block_list", ex -> page(ex, params(ex), blocked, USER, 10));
        server.createContext("/api/leaderboard", ex -> {
            Map<String, String> params = params(ex);
            page(ex, params, "1".equals(params.get("type")) ? byCoins : ranked, USER, 10);
        });
        server.createContext("/youtube/v3/videos", ex -> videos(ex, rows.get("video")));
        byte[] image = Files.readAllBytes(Paths.get("stubs/server/image.png"));
        for (String path : new String[] {"/vi/", "/avatars/"}) {
            server.createContext(path, ex -> {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, image.length);
                ex.getResponseBody().write(image);
                ex.close();
            });
        }
        server.start();
        return server;
    }

    /**
     * Answers {"ResultData":[...]} with at most size rows from the form field start.
     */
    static void page(HttpExchange ex, Map<String, String> params, List<String[]> rows, String[] names, int size) throws IOException {
        int start = Integer.parseInt(params.getOrDefault("start", "0"));
        StringBuilder json = new StringBuilder("{\"ResultData\":[");
        for (int i = start; i < Math.min(start + size, rows.size()); i++) {
            json.append(i > start ? ",{" : "{");
            for (int f = 0; f < names.length; f++) {
                json.append(f > 0 ? "," : "").append(quote(names[f])).append(':').append(quote(rows.get(i)[f + 1]));
            }
            json.append('}');
        }
        send(ex, json.append("]}").toString());
    }

    /**
     * Answers a videoListResponse with the videos whose id is in the id parameter; none found, an
     * empty items list. The snippet comes only when part names it.
     */
    static void videos(HttpExchange ex, List<String[]> videos) throws IOException {
        Map<String, String> params = params(ex);
        List<String> ids = Arrays.asList(params.getOrDefault("id", "").split(","));
        boolean snippet = Arrays.asList(params.getOrDefault("part", "").split(",")).contains("snippet");
        StringBuilder items = new StringBuilder();
        for (String[] video : videos) {
            if (ids.contains(video[1])) {
                items.append(items.length() > 0 ? "," : "").append("{\"kind\":\"youtube#video\",\"id\":").append(quote(video[1]));
                if (snippet) {
                    items.append(",\"snippet\":{\"title\":").append(quote(video[2])).append(",\"channelId\":").append(quote(video[3]))
                            .append(",\"thumbnails\":{\"medium\":{\"url\":").append(quote(video[4])).append("}}}");
                }
                items.append('}');
            }
        }
        send(ex, "{\"kind\":\"youtube#videoListResponse\",\"items\":[" + items + "]}");
    }

    /**
     * The query's and the form body's fields.
     */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
