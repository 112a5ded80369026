// A stand-in for the web servers the app reads (the social site's pages, the text files of the
// app's own site, the YouTube Data API's comment threads and the thumbnail hosts): a small HTTPS
// server on 127.0.0.1:443 that answers GET https://HOST/PATH with the file FOLDER/HOST/PATH.
// stubs/hosts points the host names here; the key comes from the trust store that the build made.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebStandIn {

    private static HttpsServer server;
    private static ExecutorService pool;

    private WebStandIn() {}

    /** Serves FOLDER until stop(); a second start replaces the first. */
    public static synchronized void start(File folder) throws Exception {
        stop();
        final File root = folder.getCanonicalFile();
        KeyStore keys = KeyStore.getInstance("JKS");
        char[] pass = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", exchange -> {
            try {
                answer(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    private static void answer(File root, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = exchange.getRequestURI().getPath();
        // Only videoId chooses the file: every other query parameter, pageToken included, is
        // ignored, so each page of a video's comments gets the same file, unlike the real API,
        // which pages through the threads.
        if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/commentThreads")) {
            path = path + "/" + param(exchange.getRequestURI().getRawQuery(), "videoId") + ".json";
        }
        File file = new File(new File(root, host), path).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
        if (!exchange.getRequestMethod().equals("GET") || !inside || !file.isFile()) {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type(file.getName()));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "text/html; charset=utf-8";
    }
}
