/*
 * A small working replacement for the railway API (api.railwayapi.com), which can't be had here.
 * It answers every path the app calls, over http on 127.0.0.1:80 and https on 127.0.0.1:443, and
 * computes each answer from the request and its own data file, railway-data.json beside this
 * file (read again whenever the file changes). A hosts file maps the API's host name to this
 * machine, so the app's URLs stay as they are. Unknown input gets response_code "204" or an
 * empty list, with HTTP status 200, as the API does.
 */
package railwayapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request path is split into name/value pairs after its first segment, which picks the
 * handler; all handlers read the shared data object, which answer re-reads from disk first
 * whenever the file's timestamp moves, under one class lock. start must run once, with the
 * keystore and password system properties set, before the listeners serve anything, while answer
 * can also be called directly without them. Fares, travel times, seat counts and delays here are
 * worked out from the data file's stops, per-km rates and bookings, and today's date and time are
 * taken in India's time zone.
 */
public final class RailwayApiServer {

    /** The order of the between answer's classes array, which the app reads by position. */
    static final String[] CLASS_ORDER = {"1A", "SL", "2A", "FC", "CC", "3A", "2S", "EC"};
    /** Rupees per kilometre for each class, and the reservation charge added to every fare. */
    static final Map<String, Double> RATE = new HashMap<>();
    static final int RESERVATION_CHARGE = 40;
    static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static {
        RATE.put("1A", 4.2);
        RATE.put("EC", 3.1);
        RATE.put("2A", 2.5);
        RATE.put("FC", 2.0);
        RATE.put("3A", 1.8);
        RATE.put("CC", 1.4);
        RATE.put("SL", 0.6);
        RATE.put("2S", 0.35);
    }

    private static HttpServer http;
    private static HttpsServer https;
    private static File dataFile;
    private static long loadedAt;
    private static JSONObject data;

    private RailwayApiServer() {
    }

    /** Starts both listeners once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("railwayapi.running") != null) {
            return;
        }
        dataFile = new File(System.getProperty("railwayapi.data", "stubs/railwayapi/railwayapi/railway-data.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", RailwayApiServer::handle);
        http.start();

        char[] password = System.getProperty("railwayapi.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("railwayapi.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", RailwayApiServer::handle);
        https.start();
        System.setProperty("railwayapi.running", "true");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            http.stop(0);
            https.stop(0);
        }));
    }

    private static void handle(HttpExchange exchange) {
        try {
            byte[] body = answer(exchange.getRequestURI().getPath()).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** Answers one path: /<what>/<name>/<value>/.../apikey/<key>/. */
    public static synchronized JSONObject answer(String path) throws Exception {
        reloadIfChanged();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        Map<String, String> p = new HashMap<>();
        for (int i = 1; i + 1 < parts.length; i += 2) {
            p.put(parts[i], parts[i + 1]);
        }
        switch (parts[0]) {
            case "suggest_train": return suggestTrain(p.get("trains"));
            case "suggest_station": return suggestStation(p.get("name"));
            case "code_to_name": return codeToName(p.get("code"));
            case "route": return route(p.get("train"));
            case "between": return between(p.get("source"), p.get("dest"), p.get("date"));
            case "fare": return fare(p);
            case "check_seat": return checkSeat(p);
            case "arrivals": return arrivals(p.get("station"), Integer.parseInt(p.get("hours")), LocalTime.now(ZONE));
            case "cancelled": return cancelled(p.get("date"));
            case "rescheduled": return rescheduled(p.get("date"));
            case "pnr_status": return pnrStatus(p.get("pnr"));
            default: return code("404");
        }
    }

    private static void reloadIfChanged() throws Exception {
        if (data == null || dataFile.lastModified() != loadedAt) {
            loadedAt = dataFile.lastModified();
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject code(String responseCode) throws JSONException {
        return new JSONObject().put("response_code", responseCode);
    }

    private static JSONObject station(String code) throws JSONException {
        JSONArray stations = data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
                return stations.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject train(String number) throws JSONException {
        JSONArray trains = data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            if (trains.getJSONObject(i).getString("number").equals(number)) {
                return trains.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject nameAndCode(String code) throws JSONException {
        return new JSONObject().put("code", code).put("name", station(code).getString("name"));
    }

    /** The index of the train's stop at the station, or -1. Stops are [code, arr, dep, km, day]. */
    private static int stopIndex(JSONObject train, String code) throws JSONException {
        JSONArray stops = train.getJSONArray("stops");
        for (int i = 0; i < stops.length(); i++) {
            if (stops.getJSONArray(i).getString(0).equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    static JSONObject suggestTrain(String text) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray trains = data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            if (train.getString("number").startsWith(text) || contains(train.getString("name"), text)) {
                found.put(new JSONObject().put("number", train.getString("number")).put("name", train.getString("name")));
            }
        }
        return code("200").put("total", found.length()).put("trains", found);
    }

    static JSONObject suggestStation(String text) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray stations = data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            if (contains(station.getString("name"), text) || station.getString("code").startsWith(text.toUpperCase(Locale.US))) {
                found.put(new JSONObject().put("fullname", station.getString("name")).put("code", station.getString("code")));
            }
        }
        return code("200").put("total", found.length()).put("station", found);
    }

    private static boolean contains(String name, String text) {
        return name.toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US));
    }

    static JSONObject codeToName(String code) throws JSONException {
        JSONObject station = station(code);
        if (station == null) {
            return code("204").put("stations", new JSONArray());
        }
        return code("200").put("stations", new JSONArray().put(new JSONObject().put("code", station.getString("code"))
                .put("fullname", station.getString("name")).put("lat", station.getDouble("lat")).put("lng", station.getDouble("lng"))));
    }

    static JSONObject route(String number) throws JSONException {
        JSONObject train = train(number);
        if (train == null) {
            return code("204").put("route", new JSONArray());
        }
        JSONArray route = new JSONArray();
        JSONArray stops = train.getJSONArray("stops");
        for (int i = 0; i < stops.length(); i++) {
            JSONArray stop = stops.getJSONArray(i);
            route.put(new JSONObject().put("no", i + 1).put("code", stop.getString(0))
                    .put("fullname", station(stop.getString(0)).getString("name"))
                    .put("scharr", stop.getString(1)).put("schdep", stop.getString(2))
                    .put("distance", stop.getInt(3)).put("day", stop.getInt(4)).put("halt", halt(stop)));
        }
        return code("200").put("train", new JSONObject().put("number", number).put("name", train.getString("name"))).put("route", route);
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private static String clock(int minutes) {
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static int halt(JSONArray stop) throws JSONException {
        if (!stop.getString(1).contains(":") || !stop.getString(2).contains(":")) {
            return -1;
        }
        return minutes(stop.getString(2)) - minutes(stop.getString(1));
    }

    /** The day of week, 0 = Monday, of a dd-MM date: this year's, or next year's once it has passed. */
    private static int weekday(String dayMonth) {
        LocalDate today = LocalDate.now(ZONE);
        LocalDate date = LocalDate.parse(dayMonth + "-" + today.getYear(), DATE);
        if (date.isBefore(today)) {
            date = date.plusYears(1);
        }
        return date.getDayOfWeek().getValue() - 1;
    }

    static JSONObject between(String source, String dest, String dayMonth) throws JSONException {
        if (station(source) == null || station(dest) == null) {
            return code("204").put("train", new JSONArray());
        }
        int weekday = weekday(dayMonth);
        JSONArray found = new JSONArray();
        JSONArray trains = data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            int from = stopIndex(train, source);
            int to = stopIndex(train, dest);
            String days = train.getString("days");
            if (from < 0 || to <= from || days.charAt(weekday) != 'Y') {
                continue;
            }
            JSONArray fromStop = train.getJSONArray("stops").getJSONArray(from);
            JSONArray toStop = train.getJSONArray("stops").getJSONArray(to);
            int travel = (toStop.getInt(4) - fromStop.getInt(4)) * 1440 + minutes(toStop.getString(1)) - minutes(fromStop.getString(2));
            JSONArray runs = new JSONArray();
            for (int d = 0; d < 7; d++) {
                runs.put(new JSONObject().put("runs", String.valueOf(days.charAt(d))));
            }
            JSONArray classes = new JSONArray();
            for (String c : CLASS_ORDER) {
                classes.put(new JSONObject().put("code", c).put("available", train.getJSONObject("seats").has(c) ? "Y" : "N"));
            }
            found.put(new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))
                    .put("from", nameAndCode(fromStop.getString(0))).put("to", nameAndCode(toStop.getString(0)))
                    .put("src_departure_time", fromStop.getString(2)).put("dest_arrival_time", toStop.getString(1))
                    .put("travel_time", String.format(Locale.US, "%02d:%02d", travel / 60, travel % 60))
                    .put("days", runs).put("classes", classes));
        }
        return code("200").put("total", found.length()).put("train", found);
    }

    /** The distance between two stops of a train, or -1 when it does not run from one to the other. */
    private static int distance(JSONObject train, String source, String dest) throws JSONException {
        int from = stopIndex(train, source);
        int to = stopIndex(train, dest);
        if (from < 0 || to <= from) {
            return -1;
        }
        JSONArray stops = train.getJSONArray("stops");
        return stops.getJSONArray(to).getInt(3) - stops.getJSONArray(from).getInt(3);
    }

    static JSONObject fare(Map<String, String> p) throws JSONException {
        JSONObject train = train(p.get("train"));
        int km = train == null ? -1 : distance(train, p.get("source"), p.get("dest"));
        if (km < 0) {
            return code("204").put("fare", new JSONArray());
        }
        int age = Integer.parseInt(p.get("age"));
        double factor = age < 5 ? 0 : age < 12 ? 0.5 : age >= 60 ? 0.6 : 1;
        if ("CK".equals(p.get("quota"))) {
            factor *= 1.3;
        }
        JSONArray fares = new JSONArray();
        JSONArray classes = train.getJSONObject("seats").names();
        for (int i = 0; i < classes.length(); i++) {
            String c = classes.getString(i);
            long amount = factor == 0 ? 0 : Math.round((RATE.get(c) * km) * factor) + RESERVATION_CHARGE;
            fares.put(new JSONObject().put("code", c).put("name", c).put("fare", String.valueOf(amount)));
        }
        return code("200").put("train", new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))).put("fare", fares);
    }

    /** How many passengers hold a booking on that train, class and date. */
    private static int booked(String number, String cls, String date) throws JSONException {
        int count = 0;
        JSONObject bookings = data.getJSONObject("bookings");
        JSONArray pnrs = bookings.names();
        for (int i = 0; pnrs != null && i < pnrs.length(); i++) {
            JSONObject booking = bookings.getJSONObject(pnrs.getString(i));
            if (booking.getString("train").equals(number) && booking.getString("class").equals(cls) && booking.getString("date").equals(date)) {
                count += booking.getJSONArray("passengers").length();
            }
        }
        return count;
    }

    static JSONObject checkSeat(Map<String, String> p) throws JSONException {
        JSONObject train = train(p.get("train"));
        String cls = p.get("class");
        if (train == null || !train.getJSONObject("seats").has(cls) || distance(train, p.get("source"), p.get("dest")) < 0) {
            return code("204").put("availability", new JSONArray());
        }
        int seats = train.getJSONObject("seats").getInt(cls);
        int quota = "GN".equals(p.get("quota")) ? seats : seats / 10;
        LocalDate date = LocalDate.parse(p.get("date"), DATE);
        JSONArray availability = new JSONArray();
        for (int d = 0; d < 6; d++) {
            String day = DATE.format(date.plusDays(d));
            int left = quota - booked(train.getString("number"), cls, day);
            availability.put(new JSONObject().put("date", day).put("status", left > 0 ? "AVAILABLE " + left : "WL " + (1 - left)));
        }
        return code("200").put("class", new JSONObject().put("code", cls)).put("availability", availability);
    }

    static JSONObject arrivals(String code, int hours, LocalTime now) throws JSONException {
        if (station(code) == null) {
            return code("204").put("train", new JSONArray());
        }
        JSONArray found = new JSONArray();
        JSONArray trains = data.getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            int at = stopIndex(train, code);
            if (at < 0) {
                continue;
            }
            JSONArray stop = train.getJSONArray("stops").getJSONArray(at);
            String when = stop.getString(1).contains(":") ? stop.getString(1) : stop.getString(2);
            int ahead = ((minutes(when) - (now.getHour() * 60 + now.getMinute())) % 1440 + 1440) % 1440;
            if (ahead > hours * 60) {
                continue;
            }
            int delay = train.getInt("delay");
            found.put(new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))
                    .put("scharr", stop.getString(1)).put("schdep", stop.getString(2))
                    .put("actarr", late(stop.getString(1), delay)).put("actdep", late(stop.getString(2), delay))
                    .put("delayarr", clock(delay)).put("delaydep", clock(delay)));
        }
        return code("200").put("total", found.length()).put("train", found);
    }

    private static String late(String time, int delay) {
        return time.contains(":") ? clock(minutes(time) + delay) : time;
    }

    private static JSONObject endsOf(JSONObject train, JSONObject into, String from, String to) throws JSONException {
        JSONArray stops = train.getJSONArray("stops");
        return into.put(from, nameAndCode(stops.getJSONArray(0).getString(0)))
                .put(to, nameAndCode(stops.getJSONArray(stops.length() - 1).getString(0)));
    }

    static JSONObject cancelled(String date) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray numbers = data.getJSONObject("cancelled").optJSONArray(date);
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            JSONObject train = train(numbers.getString(i));
            found.put(endsOf(train, new JSONObject().put("train", new JSONObject().put("number", train.getString("number"))
                    .put("name", train.getString("name")).put("type", train.getString("type"))), "source", "dest"));
        }
        return code("200").put("total", found.length()).put("trains", found);
    }

    static JSONObject rescheduled(String date) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray changes = data.getJSONObject("rescheduled").optJSONArray(date);
        for (int i = 0; changes != null && i < changes.length(); i++) {
            JSONObject train = train(changes.getJSONArray(i).getString(0));
            int delay = changes.getJSONArray(i).getInt(1);
            String departure = train.getJSONArray("stops").getJSONArray(0).getString(2);
            found.put(endsOf(train, new JSONObject().put("number", train.getString("number")).put("name", train.getString("name"))
                    .put("time_diff", clock(delay)).put("rescheduled_date", date)
                    .put("rescheduled_time", clock(minutes(departure) + delay)), "from", "to"));
        }
        return code("200").put("total", found.length()).put("trains", found);
    }

    static JSONObject pnrStatus(String pnr) throws JSONException {
        JSONObject booking = data.getJSONObject("bookings").optJSONObject(pnr);
        if (booking == null) {
            return code("204");
        }
        JSONObject train = train(booking.getString("train"));
        LocalDate date = LocalDate.parse(booking.getString("date"), DATE);
        JSONArray passengers = new JSONArray();
        JSONArray list = booking.getJSONArray("passengers");
        for (int i = 0; i < list.length(); i++) {
            passengers.put(new JSONObject().put("no", i + 1).put("booking_status", list.getJSONArray(i).getString(0))
                    .put("current_status", list.getJSONArray(i).getString(1)));
        }
        return code("200").put("pnr", pnr).put("train_num", train.getString("number")).put("train_name", train.getString("name"))
                .put("doj", booking.getString("date"))
                .put("train_start_date", new JSONObject().put("day", date.getDayOfMonth()).put("month", date.getMonthValue()).put("year", date.getYear()))
                .put("from_station", nameAndCode(booking.getString("from"))).put("to_station", nameAndCode(booking.getString("to")))
                .put("reservation_upto", nameAndCode(booking.getString("upto"))).put("boarding_point", nameAndCode(booking.getString("boarding")))
                .put("class", booking.getString("class")).put("total_passengers", passengers.length()).put("passengers", passengers);
    }
}
