// Stand-in for the beach API server, which is not on this machine: a small HTTP server on
// localhost that answers what the app's ApiClient asks, from the beaches in
// apiserver/beaches.json and the placeholder photos in apiserver/images/.
package com.taltevio.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BeachApiServer {

    /** The port config_api_url names. */
    public static final int PORT = 18089;
    private static final int SCORE_THRESHOLD = 6;
    private static final String AUGUST = "8";

    private static final String[][] FACT_FLAGS = {
            {"shower", "fact.infrastructure.showers"},
            {"gastronomy", "fact.infrastructure.gastronomy"},
            {"rest_room", "fact.infrastructure.rest_rooms"},
            {"beach_furniture", "fact.infrastructure.beach_furniture"},
            {"attendant", "fact.infrastructure.attendant"},
            {"nude_beach", "fact.interests.nude_beach"},
            {"handicapped_accessible", "fact.interests.handicapped_accessible"},
            {"dogs", "fact.interests.dogs"},
            {"lgbt", "fact.interests.lgbt"},
    };
    private static final String[][] SPORT_FLAGS = {
            {"sport_kiting", "interview_kitesurfen"},
            {"sport_windsurfing", "interview_windsurfen"},
            {"sport_surfing", "interview_wellenreiten"},
            {"sport_diving", "interview_tauchen"},
    };
    private static final Map<String, String> GROUP_SCORES = new HashMap<>();

    static {
        GROUP_SCORES.put("relax", "interview_entspannung");
        GROUP_SCORES.put("family", "interview_familien");
        GROUP_SCORES.put("sport", "interview_wassersport");
        GROUP_SCORES.put("party", "interview_party");
    }

    private final HttpServer server;
    private final List<JsonObject> beaches = new ArrayList<>();
    /** Place ids (orte…) by place name, in the order the beaches name them. */
    private final Map<String, String> places = new LinkedHashMap<>();

    public BeachApiServer(int port) throws IOException {
        String base = "http://localhost:" + port;
        String data = new String(read("apiserver/beaches.json"), StandardCharsets.UTF_8).replace("{base}", base);
        for (JsonElement element : JsonParser.parseString(data).getAsJsonArray()) {
            JsonObject beach = element.getAsJsonObject();
            beaches.add(beach);
            String city = beach.get("city").getAsString();
            if (!places.containsKey(city)) {
                places.put(city, "orte" + (places.size() + 1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static BeachApiServer start(int port) throws IOException {
        BeachApiServer apiServer = new BeachApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Beach API stand-in on http://localhost:" + (args.length > 0 ? args[0] : PORT) + "/api");
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = BeachApiServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.length == 2 && path[0].equals("images")) {
                byte[] image = read("apiserver/images/" + path[1]);
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            } else if (path.length == 3 && path[0].equals("api") && (path[2].equals("beaches") || path[2].equals("search"))) {
                sendJson(exchange, 200, list(params));
            } else if (path.length == 4 && path[0].equals("api") && path[2].equals("beaches")) {
                JsonObject beach = find(path[3]);
                sendJson(exchange, beach == null ? 404 : 200, beach == null ? new JsonObject() : beach);
            } else if (path.length == 3 && path[0].equals("api") && path[2].equals("suggestions")) {
                sendJson(exchange, 200, suggestions(params.get("input")));
            } else {
                sendJson(exchange, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, new JsonObject());
        }
    }

    /** The first value of each parameter wins. */
    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!params.containsKey(key)) {
                    params.put(key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        return params;
    }

    private JsonObject find(String id) {
        for (JsonObject beach : beaches) {
            if (beach.get("id").getAsString().equals(id)) {
                return beach;
            }
        }
        return null;
    }

    private JsonObject list(Map<String, String> params) {
        final Map<JsonObject, Double> distances = new HashMap<>();
        boolean hasPosition = params.containsKey("geo_location_lat") && params.containsKey("geo_location_lon");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject beach : beaches) {
            if (!matches(beach, params)) {
                continue;
            }
            if (hasPosition) {
                JsonObject geo = beach.getAsJsonObject("geo_location");
                double distance = distance(Double.parseDouble(params.get("geo_location_lat")), Double.parseDouble(params.get("geo_location_lon")),
                        geo.get("lat").getAsDouble(), geo.get("lon").getAsDouble());
                if (params.containsKey("radius") && distance > Double.parseDouble(params.get("radius"))) {
                    continue;
                }
                distances.put(beach, distance);
            }
            found.add(beach);
        }
        if (hasPosition) {
            found.sort(Comparator.comparing(distances::get));
        }
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int size = params.containsKey("size") ? Integer.parseInt(params.get("size")) : 20;
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
            array.add(flatten(found.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", found.size());
        result.add("beaches", array);
        return result;
    }

    private static boolean matches(JsonObject beach, Map<String, String> params) {
        String input = params.get("input");
        if (input != null && !contains(beach, input.toLowerCase(Locale.ROOT))) {
            return false;
        }
        if (params.containsKey("city") && !params.get("city").equalsIgnoreCase(beach.get("city").getAsString())) {
            return false;
        }
        if (required(params, "highlight") && !beach.get("strand_beliebterurlaubsort").getAsBoolean()) {
            return false;
        }
        if (required(params, "insider") && !beach.get("strand_tipp").getAsBoolean()) {
            return false;
        }
        for (String[] flag : FACT_FLAGS) {
            if (required(params, flag[0]) && !"yes".equals(fact(beach, flag[1]))) {
                return false;
            }
        }
        for (String[] flag : SPORT_FLAGS) {
            if (required(params, flag[0]) && augustScore(beach, flag[1]) < SCORE_THRESHOLD) {
                return false;
            }
        }
        if (required(params, "parking") && beach.get("parkmoeglichket_bis").getAsInt() <= 0) {
            return false;
        }
        String groups = params.get("group_filter");
        if (groups != null && !groups.isEmpty()) {
            boolean any = false;
            for (String group : groups.split(",")) {
                String key = GROUP_SCORES.get(group);
                any |= key != null && augustScore(beach, key) >= SCORE_THRESHOLD;
            }
            return any;
        }
        return true;
    }

    private static boolean contains(JsonObject beach, String text) {
        for (String key : new String[]{"title", "city", "area"}) {
            if (beach.get(key).getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** 1 means required; 0 or absent asks for nothing. */
    private static boolean required(Map<String, String> params, String name) {
        return "1".equals(params.get(name));
    }

    private static String fact(JsonObject beach, String label) {
        for (JsonElement group : beach.getAsJsonArray("facts")) {
            for (JsonElement fact : group.getAsJsonObject().getAsJsonArray("facts")) {
                if (label.equals(fact.getAsJsonObject().get("label").getAsString())) {
                    return fact.getAsJsonObject().get("value").getAsString();
                }
            }
        }
        return null;
    }

    private static int augustScore(JsonObject beach, String key) {
        JsonObject scores = beach.getAsJsonObject(key);
        return scores == null || !scores.has(AUGUST) ? 0 : scores.get(AUGUST).getAsInt();
    }

    /** Metres between two positions on a sphere of the earth's mean radius. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A beach of a list, with the keys the app's Beach reads. */
    private static JsonObject flatten(JsonObject beach) {
        JsonObject flat = new JsonObject();
        for (String key : new String[]{"id", "area", "title", "city", "score", "strand_statement", "strand_tipp", "strand_beliebterurlaubsort"}) {
            if (beach.has(key)) {
                flat.add(key, beach.get(key));
            }
        }
        JsonObject geo = beach.getAsJsonObject("geo_location");
        flat.add("geo_location.lat", geo.get("lat"));
        flat.add("geo_location.lon", geo.get("lon"));
        JsonObject image = beach.getAsJsonObject("image_default");
        flat.add("image_default.url", image.get("url"));
        flat.add("image_default.title", image.get("title"));
        for (String key : new String[]{"interview_entspannung", "interview_wassersport", "interview_party", "interview_familien", "interview_ruhe"}) {
            if (beach.has(key)) {
                flat.addProperty(key + ".08", augustScore(beach, key));
            }
        }
        JsonArray inspectors = beach.getAsJsonArray("inspectors");
        if (inspectors != null && inspectors.size() > 0) {
            flat.add("inspector_image", inspectors.get(0).getAsJsonObject().get("image_url"));
            flat.add("basic_team.1", inspectors.get(0).getAsJsonObject().get("name"));
        }
        return flat;
    }

    /** Beaches and places whose names hold the text, the matched part in bold. */
    private JsonArray suggestions(String input) {
        JsonArray array = new JsonArray();
        if (input == null || input.trim().isEmpty()) {
            return array;
        }
        String text = input.trim().toLowerCase(Locale.ROOT);
        for (JsonObject beach : beaches) {
            String title = beach.get("title").getAsString();
            if (title.toLowerCase(Locale.ROOT).contains(text)) {
                array.add(suggestion(beach.get("id").getAsString(), bold(title, text), beach.get("city").getAsString()));
            }
        }
        for (Map.Entry<String, String> place : places.entrySet()) {
            if (place.getKey().toLowerCase(Locale.ROOT).contains(text)) {
                array.add(suggestion(place.getValue(), bold(place.getKey(), text), place.getKey()));
            }
        }
        return array;
    }

    private JsonObject suggestion(String id, String title, String city) {
        JsonObject suggestion = new JsonObject();
        suggestion.addProperty("id", id);
        suggestion.addProperty("title", title);
        suggestion.add("city", poi(places.get(city), city));
        suggestion.add("area", poi("area1", "Fuerteventura"));
        suggestion.add("country", poi("country1", "Spain"));
        return suggestion;
    }

    private static JsonObject poi(String id, String title) {
        JsonObject poi = new JsonObject();
        poi.addProperty("id", id);
        poi.addProperty("title", title);
        return poi;
    }

    private static String bold(String name, String text) {
        int start = name.toLowerCase(Locale.ROOT).indexOf(text);
        return name.substring(0, start) + "<b>" + name.substring(start, start + text.length()) + "</b>" + name.substring(start + text.length());
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
