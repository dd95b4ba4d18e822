// Stand-in for the app's directions backend and for Google's reverse geocoding: straight-line routes
// (haversine distance, encoded polyline) and the nearest address of addresses.csv.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Geo {
    private Geo() {}

    static final double CITY_SPEED_M_PER_S = 25 / 3.6; // 25 km/h
    static final int ROUTE_POINTS = 5;

    /** One line of a data file: its fields, and its position from the last two columns. */
    record Row(String[] f, double lat, double lng) {}

    static List<Row> load(String name) throws IOException {
        List<Row> rows = new ArrayList<>();
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("data file not on the class path: standin/" + name);
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            boolean header = true; // the first line that is not a # comment names the columns
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                if (header) {
                    header = false;
                    continue;
                }
                String[] f = line.split(";", -1);
                rows.add(new Row(f, Double.parseDouble(f[f.length - 2].trim()), Double.parseDouble(f[f.length - 1].trim())));
            }
        }
        return rows;
    }

    /** Checks a latitude/longitude pair given as text; null when it is no valid position. */
    static double[] position(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat.trim()), b = Double.parseDouble(lng.trim());
            return Math.abs(a) <= 90 && Math.abs(b) <= 180 ? new double[] {a, b} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    static String distanceText(long m) {
        return m < 1000 ? m + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000.0).replace('.', ',');
    }

    static long seconds(long m) { return Math.round(m / CITY_SPEED_M_PER_S); }

    static String durationText(long s) {
        long min = Math.max(1, Math.round(s / 60.0));
        return min < 60 ? min + " min" : min / 60 + " h " + min % 60 + " min";
    }

    /** Google's encoded polyline: 1e5 units, deltas zigzag-encoded in 5-bit chunks plus 63. */
    static String polyline(double[][] points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, b);
            encode(lng - lastLng, b);
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    private static void encode(long delta, StringBuilder b) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }

    private static String num(double d) { return String.format(Locale.ROOT, "%.6f", d); }

    private static String latLng(double[] p) { return "{\"lat\":" + num(p[0]) + ",\"lng\":" + num(p[1]) + "}"; }

    /** "value" first, "text" second: the app shows the entry at position 1. */
    private static String distDur(long m) {
        long s = seconds(m);
        return "\"distance\":{\"value\":" + m + ",\"text\":" + Http.jsonString(distanceText(m)) + "},"
                + "\"duration\":{\"value\":" + s + ",\"text\":" + Http.jsonString(durationText(s)) + "}";
    }

    /** A route of ROUTE_POINTS points on the straight line, one step per segment. */
    static String directions(double[] from, double[] to) {
        double[][] pts = new double[ROUTE_POINTS][];
        for (int i = 0; i < ROUTE_POINTS; i++) {
            double t = i / (double) (ROUTE_POINTS - 1);
            pts[i] = new double[] {from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t};
        }
        StringBuilder steps = new StringBuilder();
        long total = 0;
        for (int i = 1; i < ROUTE_POINTS; i++) {
            long m = metres(pts[i - 1][0], pts[i - 1][1], pts[i][0], pts[i][1]);
            total += m;
            if (steps.length() > 0) steps.append(',');
            steps.append('{').append(distDur(m)).append(",\"end_location\":").append(latLng(pts[i]))
                    .append(",\"polyline\":{\"points\":").append(Http.jsonString(polyline(new double[][] {pts[i - 1], pts[i]})))
                    .append("},\"start_location\":").append(latLng(pts[i - 1])).append('}');
        }
        return "{\"routes\":[{\"legs\":[{" + distDur(total) + ",\"steps\":[" + steps + "]}]}],\"status\":\"OK\"}";
    }

    /** The nearest address as a reverse-geocoding reply. */
    static String geocode(List<Row> addresses, double lat, double lng) {
        Row best = null;
        for (Row r : addresses)
            if (best == null || metres(lat, lng, r.lat(), r.lng()) < metres(lat, lng, best.lat(), best.lng())) best = r;
        if (best == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        String[] f = best.f(); // street;number;neighbourhood;city;state
        String formatted = f[0] + ", " + f[1] + " - " + f[2] + ", " + f[3] + " - " + f[4] + ", Brasil";
        return "{\"results\":[{\"address_components\":["
                + component(f[1], f[1], "\"street_number\"") + ","
                + component(f[0], abbreviate(f[0]), "\"route\"") + ","
                + component(f[2], f[2], "\"neighborhood\",\"political\"") + ","
                + component(f[3], f[3], "\"locality\",\"political\"") + ","
                + component(stateName(f[4]), f[4], "\"administrative_area_level_1\",\"political\"") + ","
                + component("Brasil", "BR", "\"country\",\"political\"")
                + "],\"formatted_address\":" + Http.jsonString(formatted)
                + ",\"geometry\":{\"location\":" + latLng(new double[] {best.lat(), best.lng()}) + "}}],\"status\":\"OK\"}";
    }

    private static String component(String longName, String shortName, String types) {
        return "{\"long_name\":" + Http.jsonString(longName) + ",\"short_name\":" + Http.jsonString(shortName)
                + ",\"types\":[" + types + "]}";
    }

    private static String abbreviate(String street) {
        String[][] abbr = {{"Avenida ", "Av. "}, {"Rua ", "R. "}, {"Alameda ", "Al. "}, {"Praça ", "Pç. "}};
        for (String[] a : abbr) if (street.startsWith(a[0])) return a[1] + street.substring(a[0].length());
        return street;
    }

    private static String stateName(String uf) { return "SP".equals(uf) ? "São Paulo" : uf; }
}
