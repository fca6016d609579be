/*
 * Answers each request from the local folder through one handler, checking only that a key
 * parameter is present, so it stands in for both services without their accounts or key checks.
 */
package apistandin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers of the file API (api.4shared.com) and the tracks API
 * (api.soundcloud.com), which can't be had here. One HTTPS server on 127.0.0.1:443 serves what
 * it holds in its folder (system property standin.root): the files in files/, and in
 * tracks.properties which of them are tracks and whether each may be downloaded.
 * <ul>
 * <li>GET /v0/files?oauth_consumer_key=&amp;offset=&amp;limit=[&amp;query=]: XML, one &lt;files&gt;
 * element a file whose name holds the query (any case), offset and limit applied.</li>
 * <li>GET /download/NAME: the file's download page; an audio file's holds its audio tag.</li>
 * <li>GET /media/NAME: the file's bytes.</li>
 * <li>GET /tracks?client_id=[&amp;q=]: JSON array of the tracks whose titles hold q (any case).</li>
 * </ul>
 * Its certificate is the keystore that the test JVM trusts (javax.net.ssl.trustStore); the JVM's
 * hosts file points both hosts at this machine.
 */
public class ApiServer {

    private static final List<String> AUDIO = Arrays.asList(".wav", ".mp3", ".ogg");

    private final File files;
    private final Properties tracks = new Properties();
    private HttpsServer server;

    public ApiServer() throws IOException {
        File root = new File(System.getProperty("standin.root"));
        files = new File(root, "files");
        FileInputStream in = new FileInputStream(new File(root, "tracks.properties"));
        try {
            tracks.load(in);
        } finally {
            in.close();
        }
    }

    public void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host");

        if (path.equals("/v0/files")) {
            // Only the parameter's presence is checked, so any value passes, even an empty one,
            // whereas the real file API turns away a consumer key it does not recognise.
            if (!query.containsKey("oauth_consumer_key")) {
                send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            List<String> found = new ArrayList<String>();
            for (String name : sorted(Arrays.asList(files.list()))) {
                if (holds(name, query.get("query"))) found.add(name);
            }
            int offset = Math.min(Integer.parseInt(query.get("offset")), found.size());
            int end = Math.min(offset + Integer.parseInt(query.get("limit")), found.size());
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
            for (String name : found.subList(offset, end)) {
                xml.append("<files><name>").append(escape(name)).append("</name><size>")
                        .append(new File(files, name).length()).append("</size><downloadPage>")
                        .append(escape(base + "/download/" + encode(name))).append("</downloadPage></files>");
            }
            send(exchange, 200, "application/xml", xml.append("</response>").toString().getBytes("UTF-8"));
        } else if (path.startsWith("/download/") && exists(path.substring(10))) {
            String name = path.substring(10);
            String html = "<html><head><title>" + escape(name) + "</title></head><body><h1>" + escape(name) + "</h1>";
            if (isAudio(name)) {
                html += "<audio src=\"" + escape(base + "/media/" + encode(name))
                        + "\" tabindex=\"0\" controls=\"controls\" preload=\"false\"></audio>";
            }
            send(exchange, 200, "text/html", (html + "</body></html>").getBytes("UTF-8"));
        } else if (path.startsWith("/media/") && exists(path.substring(7))) {
            String name = path.substring(7);
            String type = isAudio(name) ? "audio/" + name.substring(name.lastIndexOf('.') + 1) : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(new File(files, name).toPath()));
        } else if (path.equals("/tracks")) {
            // Any client_id passes here, while the real tracks API answers 401 to an unknown one.
            // Each track built below also carries only title, downloadable and download_url, far
            // fewer fields than the real API's track objects.
            if (!query.containsKey("client_id")) {
                send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
            for (String name : sorted(tracks.stringPropertyNames())) {
                // A track's title is its file name without the extension.
                String title = name.substring(0, name.lastIndexOf('.'));
                if (!holds(title, query.get("q"))) continue;
                Map<String, Object> track = new LinkedHashMap<String, Object>();
                track.put("title", title);
                track.put("downloadable", Boolean.parseBoolean(tracks.getProperty(name)));
                track.put("download_url", base + "/media/" + encode(name));
                answer.add(track);
            }
            send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * Whether the text holds the term, in any case; any text does without a term.
     */
    private static boolean holds(String text, String term) {
        return term == null || text.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT));
    }

    private static List<String> sorted(Collection<String> names) {
        List<String> list = new ArrayList<String>(names);
        Collections.sort(list);
        return list;
    }

    private boolean exists(String name) {
        return new File(files, name).isFile();
    }

    private static boolean isAudio(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && AUDIO.contains(name.substring(dot).toLowerCase(Locale.ROOT));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            values.put(URLDecoder.decode(key, "UTF-8"), equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return values;
    }

    private static String encode(String name) throws UnsupportedEncodingException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
