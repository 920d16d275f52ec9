/*
 * Serves a wallpaper JSON API, a banner API and PNG pictures from the JDK HttpServer on the
 * loopback address, using eight threads, and routes each request by path prefix. Calls under
 * /api20/hd/ need a token header, and without one they return code 100. The constructor numbers
 * the wallpapers 1 upward, category by category, and gives each one an empty set of liking tokens.
 * The special categories are worked out from that state: 1 is the token's likes, 2 is highest id
 * first, and 3 is most likes, then lowest id, each served in pages of 50. Pictures are solid
 * colours whose hue comes from the id and are drawn on each request, while getScaledWallpaper
 * results are kept under their served path. The methods that read or change likes and banner
 * clicks are synchronized on the server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's wallpaper server and, plainly, for the banner service: JDK only, on
 * 127.0.0.1. It makes its data (categories of plain solid-colour pictures) and does the real work:
 * pages of 50, likes per token, favourite / new / popular computed, pictures really scaled.
 *
 * Run: java stubs/server/standin/WallpapersServer.java [port]   (8072 by default)
 */
public class WallpapersServer {

    static final int PAGE_SIZE = 50;
    static final int ORIGINAL_WIDTH = 1600, ORIGINAL_HEIGHT = 1200;

    /** Ordinary categories: id, English title, Russian title, number of wallpapers. */
    static final Object[][] CATEGORIES = {
            {4, "Nature", "Природа", 120},
            {5, "City", "Город", 8},
            {6, "Space", "Космос", 6},
            {7, "Animals", "Животные", 5},
    };
    static final String[][] SPECIAL = {{"1", "Favourite", "Избранное"}, {"2", "New", "Новые"}, {"3", "Popular", "Популярные"}};

    /** Wallpaper id to its category id, in the order they were added (a higher id is newer). */
    final Map<Integer, Integer> wallpapers = new LinkedHashMap<>();
    /** Wallpaper id to the tokens that like it. */
    final Map<Integer, Set<String>> likes = new HashMap<>();
    /** Scaled pictures made by getScaledWallpaper, by the path they are served at. */
    final Map<String, byte[]> scaled = new ConcurrentHashMap<>();
    final Map<Integer, Integer> bannerClicks = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8072;
        new WallpapersServer().start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    WallpapersServer() {
        int id = 1;
        for (Object[] category : CATEGORIES) {
            for (int i = 0; i < (Integer) category[3]; i++) {
                wallpapers.put(id, (Integer) category[0]);
                likes.put(id++, new HashSet<>());
            }
        }
    }

    void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Matcher m;
        if (path.startsWith("/images/")) {
            byte[] picture = picture(path);
            if (picture == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", picture);
            }
        } else if (path.startsWith("/api_banner/")) {
            banner(exchange, path, query);
        } else if (path.startsWith("/api20/hd/")) {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                json(exchange, "{\"code\":100}");
            } else if (path.equals("/api20/hd/getCategories")) {
                json(exchange, ok(categories(token, null)));
            } else if ((m = match("/api20/hd/getWidgetCategories/(\\d+)", path)) != null) {
                json(exchange, ok(categories(token, Integer.valueOf(m.group(1)))));
            } else if ((m = match("/api20/hd/getWallpapers/(\\d+)", path)) != null) {
                int page = Integer.parseInt(query.getOrDefault("page", "0"));
                json(exchange, ok(page(token, Integer.parseInt(m.group(1)), page)));
            } else if ((m = match("/api20/hd/toggleLike/(\\d+)", path)) != null) {
                json(exchange, toggleLike(token, Integer.valueOf(m.group(1))));
            } else if ((m = match("/api20/hd/getScaledWallpaper/(\\d+)", path)) != null) {
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                json(exchange, scale(Integer.valueOf(m.group(1)), fields.get("width"), fields.get("height")));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- the wallpaper API

    /** All categories, the three special ones first; with widgetId only those three and widgetId. */
    synchronized String categories(String token, Integer widgetId) {
        List<String> items = new ArrayList<>();
        List<Integer> favourite = favourite(token);
        int[] counts = {favourite.size(), wallpapers.size(), wallpapers.size()};
        for (int i = 0; i < SPECIAL.length; i++) {
            items.add(category(SPECIAL[i][0], SPECIAL[i][1], SPECIAL[i][2], counts[i]));
        }
        for (Object[] c : CATEGORIES) {
            if (widgetId == null || widgetId.equals(c[0])) {
                items.add(category(String.valueOf(c[0]), (String) c[1], (String) c[2], (Integer) c[3]));
            }
        }
        return "[" + String.join(",", items) + "]";
    }

    String category(String id, String titleEn, String titleRu, int count) {
        return "{\"id\":" + q(id) + ",\"title_ru\":" + q(titleRu) + ",\"title_en\":" + q(titleEn)
                + ",\"icon_path\":" + q("/images/icon/" + id + ".png") + ",\"thumb\":" + q("/images/category/" + id + ".png")
                + ",\"count_images\":" + q(String.valueOf(count)) + "}";
    }

    synchronized String page(String token, int categoryId, int page) {
        List<Integer> ids;
        if (categoryId == 1) {
            ids = favourite(token);
        } else if (categoryId == 2) {
            ids = new ArrayList<>(wallpapers.keySet());
            ids.sort(Comparator.reverseOrder());
        } else if (categoryId == 3) {
            ids = new ArrayList<>(wallpapers.keySet());
            ids.sort(Comparator.comparing((Integer id) -> -likes.get(id).size()).thenComparing(id -> id));
        } else {
            ids = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : wallpapers.entrySet()) {
                if (e.getValue() == categoryId) {
                    ids.add(e.getKey());
                }
            }
        }
        List<String> items = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(ids.size(), (page + 1) * PAGE_SIZE); i++) {
            int id = ids.get(i);
            items.add("{\"id\":" + q(String.valueOf(id)) + ",\"path\":" + q("images/full/" + id + ".png")
                    + ",\"thumb_path\":" + q("/images/thumb/" + id + ".png") + ",\"thumb_path_big\":" + q("/images/big/" + id + ".png")
                    + ",\"like_count\":" + q(String.valueOf(likes.get(id).size()))
                    + ",\"is_liked\":" + q(likes.get(id).contains(token) ? "1" : "0")
                    + ",\"width\":" + q(String.valueOf(ORIGINAL_WIDTH)) + ",\"height\":" + q(String.valueOf(ORIGINAL_HEIGHT)) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    /** The wallpapers this token likes, newest first. */
    List<Integer> favourite(String token) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Set<String>> e : likes.entrySet()) {
            if (e.getValue().contains(token)) {
                ids.add(e.getKey());
            }
        }
        ids.sort(Comparator.reverseOrder());
        return ids;
    }

    synchronized String toggleLike(String token, Integer id) {
        Set<String> tokens = likes.get(id);
        if (tokens == null) {
            return "{\"code\":1}";
        }
        boolean liked = tokens.add(token) || !tokens.remove(token);
        return ok("{\"id\":" + q(String.valueOf(id)) + ",\"is_like\":" + q(liked ? "1" : "0")
                + ",\"like_count\":" + q(String.valueOf(tokens.size())) + "}");
    }

    String scale(Integer id, String width, String height) {
        if (!wallpapers.containsKey(id) || width == null || height == null) {
            return "{\"code\":1}";
        }
        int w = Integer.parseInt(width.trim());
        int h = Integer.parseInt(height.trim());
        String path = "images/scaled/" + id + "_" + w + "x" + h + ".png";
        scaled.put("/" + path, png(scaled(original(id), w, h)));
        return ok("{\"image\":" + q(path) + "}");
    }

    // ---------------------------------------------------------------- pictures

    /** The picture at a path, made from the wallpaper's or category's colour; null when unknown. */
    byte[] picture(String path) {
        if (scaled.containsKey(path)) {
            return scaled.get(path);
        }
        Matcher m = match("/images/(full|thumb|big|category|icon)/(\\d+)\\.png", path);
        if (m == null) {
            return null;
        }
        int id = Integer.parseInt(m.group(2));
        switch (m.group(1)) {
        case "category":
            return png(solid(categoryColor(id), 320, 240));
        case "icon":
            return png(solid(categoryColor(id).darker(), 32, 32));
        default:
            if (!wallpapers.containsKey(id)) {
                return null;
            }
            BufferedImage original = original(id);
            if (m.group(1).equals("thumb")) {
                return png(scaled(original, 160, 120));
            } else if (m.group(1).equals("big")) {
                return png(scaled(original, 480, 360));
            }
            return png(original);
        }
    }

    BufferedImage original(int id) {
        return solid(Color.getHSBColor((id * 0.137f) % 1f, 0.7f, 0.9f), ORIGINAL_WIDTH, ORIGINAL_HEIGHT);
    }

    static Color categoryColor(int id) {
        return Color.getHSBColor((id * 0.23f) % 1f, 0.6f, 0.8f);
    }

    static BufferedImage solid(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    static BufferedImage scaled(BufferedImage source, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return image;
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- banner service

    synchronized void banner(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        int bannerId = 1;
        if (path.equals("/api_banner/banner.png")) {
            send(exchange, 200, "image/png", png(solid(new Color(0x1A237E), 480, 120)));
            return;
        } else if (path.equals("/api_banner/api/RegisterClick")) {
            bannerId = Integer.parseInt(query.getOrDefault("banner", "0"));
            bannerClicks.merge(bannerId, 1, Integer::sum);
        } else if (!path.equals("/api_banner/api/GetData")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        json(exchange, "{\"success\":true,\"data\":{\"image\":" + q(base + "/api_banner/banner.png")
                + ",\"color\":\"FFEB3B\",\"text\":" + q("More wallpapers every day")
                + ",\"link\":" + q("https://example.com/") + ",\"banner\":" + bannerId
                + ",\"clicks\":" + bannerClicks.getOrDefault(bannerId, 0) + "}}");
    }

    // ---------------------------------------------------------------- helpers

    static String ok(String data) {
        return "{\"code\":0,\"data\":" + data + "}";
    }

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String q(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }

    static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
