// Stand-in for the game's servers (statistics, notice/GM and the resource-file host), which cannot
// be had here: one small HTTP server on 127.0.0.1 that checks each request's sign as the clients
// compute it, answers in the shapes they parse, and logs what it received.
package standin;

import com.data.api.NoticeHelper;
import com.data.api.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {

    /** The port the manifest's TSI_TJDATAURL and TSI_DATABASEURL name. */
    public static final int PORT = 18765;
    /** The manifest's TSI_APPKEY: the statistics sign key. */
    public static final String APP_KEY = "tsiappkey";
    public static final int PAGES = 17;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Feedback is signed before these fields are added. */
    private static final List<String> UNSIGNED_FEEDBACK = Arrays.asList("rolename", "title", "content", "server");

    /** One request as the server saw it. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;
        public final boolean signed;

        Received(String path, Map<String, String> params, boolean signed) {
            this.path = path;
            this.params = params;
            this.signed = signed;
        }

        @Override
        public String toString() {
            return path + " sign=" + (signed ? "ok" : "BAD") + " " + params;
        }
    }

    /** What /gm/funstatus.php answers; a caller may change it. */
    public final Map<String, Integer> funStatus = new LinkedHashMap<String, Integer>();

    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final File filesRoot;
    private final HttpServer server;
    private int tokens;

    /** Serves resource files from filesRoot under /files/ (none when null). */
    public GameServer(int port, File filesRoot) throws IOException {
        this.filesRoot = filesRoot;
        funStatus.put("feedback", 0);
        funStatus.put("vertips", 1);
        funStatus.put("notice", 1);
        funStatus.put("protocol", 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, e.toString().getBytes(UTF8));
                }
            }
        });
    }

    public void start() {
        server.start();
        log("listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), UTF8)));
        }
        if (path.startsWith("/files/")) {
            record(new Received(path, params, true));
            serveFile(exchange, path.substring("/files/".length()));
        } else if (path.startsWith("/permisspage/aos/") && path.endsWith("/permisspage.xml")) {
            record(new Received(path, params, true));
            send(exchange, 200, permissPages().getBytes(UTF8));
        } else if (path.startsWith("/tsidata/api/v1/")) {
            boolean signed = signOk(params, APP_KEY, Collections.<String>emptyList());
            record(new Received(path, params, signed));
            if (!signed) {
                json(exchange, "{\"code\":1,\"msg\":\"bad sign\"}");
            } else if (path.endsWith("/launch")) {
                json(exchange, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"token-" + (++tokens)
                        + "\",\"heartbeat\":\"300\"}}");
            } else {
                json(exchange, "{\"code\":0,\"msg\":\"ok\",\"data\":{}}");
            }
        } else if (path.startsWith("/gm/")) {
            List<String> unsigned = path.endsWith("/feedback.php")
                    ? UNSIGNED_FEEDBACK : Collections.<String>emptyList();
            boolean signed = signOk(params, NoticeHelper.TSI_GM_API_KEY, unsigned);
            record(new Received(path, params, signed));
            if (!signed) {
                json(exchange, "{\"code\":1,\"msg\":\"bad sign\"}");
            } else if (path.endsWith("/funstatus.php")) {
                StringBuilder data = new StringBuilder();
                for (Map.Entry<String, Integer> e : funStatus.entrySet()) {
                    data.append(data.length() == 0 ? "" : ",").append('"').append(e.getKey()).append("\":")
                            .append(e.getValue());
                }
                json(exchange, "{\"code\":0,\"data\":{" + data + "}}");
            } else {
                json(exchange, "{\"code\":0,\"msg\":\"ok\"}");
            }
        } else {
            record(new Received(path, params, false));
            send(exchange, 404, "not found".getBytes(UTF8));
        }
    }

    /**
     * The clients sort the signed values by key and join them with "|", then add "|key" and take
     * the MD5. One client writes empty values as "0", the other as they are: either is accepted.
     */
    static boolean signOk(Map<String, String> params, String key, List<String> unsigned) {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sign");
        for (String name : unsigned) {
            sorted.remove(name);
        }
        StringBuilder asZero = new StringBuilder();
        StringBuilder asIs = new StringBuilder();
        for (String value : sorted.values()) {
            String sep = asIs.length() == 0 && asZero.length() == 0 ? "" : "|";
            asZero.append(sep).append(value.isEmpty() ? "0" : value);
            asIs.append(sep).append(value);
        }
        return sign.equals(MD5.getMD5Str(asZero + "|" + key)) || sign.equals(MD5.getMD5Str(asIs + "|" + key));
    }

    private String permissPages() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Pages>\n");
        for (int i = 1; i <= PAGES; i++) {
            xml.append("  <Node pageId=\"").append(i).append("\" pageContent=\"&lt;b&gt;Page ").append(i)
                    .append("&lt;/b&gt; – 第").append(i).append("页\"/>\n");
        }
        return xml.append("</Pages>\n").toString();
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = filesRoot == null ? null : new File(filesRoot, name);
        if (file == null || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "not found".getBytes(UTF8));
            return;
        }
        InputStream in = new FileInputStream(file);
        try {
            send(exchange, 200, readAll(in));
        } finally {
            in.close();
        }
    }

    private void record(Received r) {
        received.add(r);
        log(r.toString());
    }

    private static void log(String line) {
        System.out.println("[server] " + line);
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.getBytes(UTF8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Runs on its own: [port] [folder of resource files served under /files/]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File files = args.length > 1 ? new File(args[1]) : null;
        new GameServer(port, files).start();
    }
}
