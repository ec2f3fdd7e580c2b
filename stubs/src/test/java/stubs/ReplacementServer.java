// Replacement for the app's own HTTP servers (the news, channel, widget, quick-app material and
// click-report hosts the code names). It listens on 127.0.0.1 only; runs and tests reach it through the JVM's
// http.proxyHost/http.proxyPort, so it sees the app's absolute URLs and answers by path, from the
// data files in stubs/data.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplacementServer {
    public static final File DATA = new File("stubs/data");
    /** Every request seen, as "METHOD path?query", oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The click reports received, as form fields. */
    public static final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public interface Route {
        /** Answers one request: a String (JSON or HTML) or byte[] body, or null for 404. */
        Object answer(Map<String, String> query, byte[] body) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    private static HttpServer server;

    static {
        route("/public/v1/zake/list.json", (q, b) -> list(page(filter("news.json", "cid", q.get("cid")), q.get("page"), q.get("size"))));
        route("/public/advs/widgetinfo.json", (q, b) -> list(page(filter("widgets.json", "stype", q.get("stype")), q.get("page"), q.get("ps"))));
        route("/public/v1/news/appchannel.json", (q, b) -> list(JSON.parseArray(read("channels.json"))));
        route("/public/hot_news/widget.php", (q, b) -> article(q.get("id")));
        route("/public/v1/placements/material.json", (q, b) -> material(q.get("mediaId"), q.get("cId"), q.get("num")));
        route("/public/click", (q, b) -> click(form(new String(b, "UTF-8"))));
        route("/sdk/offers", OfferServer::answer);
    }

    /** Answers path with route from now on; returns the route it had, for a test to put back. */
    public static Route route(String path, Route route) {
        return ROUTES.put(path, route);
    }

    /** Starts the server once and points the JVM's plain HTTP at it; returns its port. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ReplacementServer::handle);
            server.start();
            com.prirara.sdk.MyApplication.OfferServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/offers";
        }
        // each Robolectric sandbox (one per graphics mode) has its own server; point the JVM at this one
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            requests.add(ex.getRequestMethod() + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Route route = ROUTES.get(uri.getPath());
            Object answer;
            if (route != null) {
                answer = route.answer(form(uri.getRawQuery()), readAll(ex));
            } else {
                File file = new File(DATA, uri.getPath());
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            byte[] out = answer == null ? new byte[0]
                    : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes("UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static byte[] readAll(HttpExchange ex) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8");
    }

    /** URL-encoded fields (a query string or a form body) as a map. */
    public static Map<String, String> form(String text) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The items of a data file whose field equals value. */
    public static JSONArray filter(String file, String field, String value) throws Exception {
        JSONArray out = new JSONArray();
        for (Object item : JSON.parseArray(read(file))) {
            if (String.valueOf(value).equals(((JSONObject) item).getString(field))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Page number page (from 1) of size items; past the end, an empty page. */
    public static JSONArray page(JSONArray items, String page, String size) {
        int n = Integer.parseInt(size);
        int from = Math.min(items.size(), (Integer.parseInt(page) - 1) * n);
        return new JSONArray(items.subList(from, Math.min(items.size(), from + n)));
    }

    /** {"data":{"list":[...]}}, the envelope of every list the app reads. */
    public static String list(JSONArray items) {
        JSONObject data = new JSONObject();
        data.put("list", items);
        JSONObject root = new JSONObject();
        root.put("data", data);
        return root.toJSONString();
    }

    /** {"data":{"group1":[...]}}: the first num items of the placement (media, channel) in material.json. */
    private static String material(String mediaId, String cId, String num) throws Exception {
        JSONArray placement = new JSONArray();
        for (Object item : filter("material.json", "media_id", mediaId)) {
            if (String.valueOf(cId).equals(((JSONObject) item).getString("channel_id"))) {
                placement.add(item);
            }
        }
        return "{\"data\":{\"group1\":" + page(placement, "1", num).toJSONString() + "}}";
    }

    private static String article(String id) throws Exception {
        for (String file : new String[]{"news.json", "widgets.json"}) {
            for (Object item : JSON.parseArray(read(file))) {
                JSONObject news = (JSONObject) item;
                if (news.getString("url").equals(id)) {
                    return "<html><body><h1>" + news.getString("title") + "</h1><p>" + news.getString("source")
                            + " " + news.getString("date") + "</p></body></html>";
                }
            }
        }
        return null;
    }

    /** Records a click report; answers status 1 when it names a page, channel and source, else 0. */
    private static String click(Map<String, String> report) {
        clicks.add(report);
        for (String field : new String[]{"PAGE_ID", "COME_FROM", "channel"}) {
            if (report.get(field) == null || report.get(field).isEmpty()) {
                return "0";
            }
        }
        return "1";
    }
}
