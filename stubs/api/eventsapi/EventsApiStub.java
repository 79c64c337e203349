/*
 * Stand-in for the events REST API that the app reads (that server can't be had here): a small
 * HTTP server on loopback answering each call of MedeniRestApi from stubs/api/data.json.
 * Run alone: see the README.
 */
package eventsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventsApiStub {

    private static final int PAGE_SIZE = 10;

    private static final Pattern ONE = Pattern.compile("/api/v1/(events|venues)/(\\d+)");
    private static final Pattern VENUE_EVENTS = Pattern.compile("/api/v1/venues/(\\d+)/events");

    private final HttpServer server;
    private final JsonObject data;
    private final Map<Integer, JsonObject> types = new HashMap<>();
    private final Map<Integer, JsonObject> regions = new HashMap<>();
    private final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> seenEvents = new HashMap<>();
    private final Map<String, Set<Integer>> seenVenues = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private volatile boolean failing;

    public EventsApiStub(int port, String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement t : data.getAsJsonArray("types")) {
            types.put(t.getAsJsonObject().get("id").getAsInt(), t.getAsJsonObject());
        }
        for (JsonElement r : data.getAsJsonArray("regions")) {
            regions.put(r.getAsJsonObject().get("id").getAsInt(), r.getAsJsonObject());
        }
        for (JsonElement v : data.getAsJsonArray("venues")) {
            JsonObject venue = v.getAsJsonObject().deepCopy();
            venue.add("region", regions.get(venue.remove("region_id").getAsInt()));
            venues.put(venue.get("id").getAsInt(), venue);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * While set, every answer breaks off, as when the network fails.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public synchronized List<Map<String, String>> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized boolean hasSeenVenue(String deviceId, int venueId) {
        return seenVenues.containsKey(deviceId) && seenVenues.get(deviceId).contains(venueId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println("[events-api] " + exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        if (failing) {
            // The headers promise a body that never comes, so the client's read fails.
            exchange.sendResponseHeaders(200, 1);
            exchange.close();
            return;
        }
        Map<String, String> params = parse(query);
        int status = 200;
        Object body;
        synchronized (this) {
            Matcher one = ONE.matcher(path);
            Matcher venueEvents = VENUE_EVENTS.matcher(path);
            if (exchange.getRequestMethod().equals("POST") && path.equals("/api/v1/feedback")) {
                Map<String, String> form = parse(readBody(exchange));
                if (isEmpty(form.get("email")) || isEmpty(form.get("message")) || isEmpty(form.get("device_id"))) {
                    status = 422;
                    body = error("email, message and device_id are required");
                } else {
                    feedback.add(form);
                    System.out.println("[events-api] feedback from " + form.get("email") + ": " + form.get("message"));
                    status = 201;
                    body = wrap(new Gson().toJsonTree(form));
                }
            } else if (path.equals("/api/v1/types")) {
                body = wrap(data.get("types"));
            } else if (path.equals("/api/v1/regions")) {
                body = wrap(data.get("regions"));
            } else if (path.equals("/api/v1/events")) {
                body = page(events(params, 0), params);
            } else if (path.equals("/api/v1/venues")) {
                JsonArray list = new JsonArray();
                int regionId = number(params.get("region_id"));
                for (JsonObject venue : venues.values()) {
                    if (regionId == 0 || venue.getAsJsonObject("region").get("id").getAsInt() == regionId) {
                        list.add(venue);
                    }
                }
                body = page(list, params);
            } else if (venueEvents.matches()) {
                body = page(events(params, Integer.parseInt(venueEvents.group(1))), params);
            } else if (one.matches() && exchange.getRequestMethod().equals("GET")) {
                boolean isEvent = one.group(1).equals("events");
                int id = Integer.parseInt(one.group(2));
                JsonObject found = isEvent ? findEvent(id, params.get("device_id")) : venues.get(id);
                if (found == null) {
                    status = 404;
                    body = error("not found");
                } else {
                    Map<String, Set<Integer>> seen = isEvent ? seenEvents : seenVenues;
                    seen.computeIfAbsent(String.valueOf(params.get("device_id")), k -> new HashSet<>()).add(id);
                    body = wrap(found);
                }
            } else {
                status = 404;
                body = error("not found");
            }
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The events that match the filters (region_id, type_id, the day of datetime; 0 or absent
     * means any), or those of one venue, each as the app reads it, with is_new for the device.
     */
    private JsonArray events(Map<String, String> params, int venueId) {
        int regionId = number(params.get("region_id"));
        int typeId = number(params.get("type_id"));
        String day = params.get("datetime");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject source = e.getAsJsonObject();
            JsonObject venue = venues.get(source.get("venue_id").getAsInt());
            boolean hasType = typeId == 0;
            for (JsonElement t : source.getAsJsonArray("type_ids")) {
                hasType |= t.getAsInt() == typeId;
            }
            if ((venueId == 0 || venue.get("id").getAsInt() == venueId)
                    && (regionId == 0 || venue.getAsJsonObject("region").get("id").getAsInt() == regionId)
                    && hasType
                    && (isEmpty(day) || source.get("datetime").getAsString().startsWith(day.split(" ")[0]))) {
                list.add(event(source, params.get("device_id")));
            }
        }
        return list;
    }

    private JsonObject findEvent(int id, String deviceId) {
        for (JsonElement e : data.getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return event(e.getAsJsonObject(), deviceId);
            }
        }
        return null;
    }

    private JsonObject event(JsonObject source, String deviceId) {
        JsonObject event = source.deepCopy();
        JsonArray eventTypes = new JsonArray();
        for (JsonElement t : event.remove("type_ids").getAsJsonArray()) {
            eventTypes.add(types.get(t.getAsInt()));
        }
        event.add("types", eventTypes);
        event.add("venue", venues.get(event.remove("venue_id").getAsInt()));
        Set<Integer> seen = seenEvents.get(String.valueOf(deviceId));
        event.addProperty("is_new", seen == null || !seen.contains(event.get("id").getAsInt()));
        return event;
    }

    private static JsonObject page(JsonArray list, Map<String, String> params) {
        int page = Math.max(1, number(params.get("page")));
        int lastPage = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.add(list.get(i));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("last_page", lastPage);
        JsonObject body = wrap(items);
        body.add("meta", meta);
        return body;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return body;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static int number(String value) {
        return isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        EventsApiStub stub = new EventsApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/api/data.json");
        System.out.println("[events-api] serving on " + stub.baseUrl());
    }
}
