// Stand-in for the app's two servers, promo.example (house ads) and config.example (server data and default
// configuration): a small HTTP server on 127.0.0.1 port 80 that composes its answers from data.properties beside
// this file and serves the ads' pictures from this folder. stubs/hosts points both names at it.
// Alone: java -cp target/classes server.StubServer
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Serves the app's house-ad list, ad pictures, per-package server data and default configuration
 * only from data.properties and this folder, not from any live back end. Each ad.* key, in sorted
 * order, becomes one list entry; its picture link points at the Host that was asked. Server data
 * is chosen by the posted pkg_id. A value the file lacks gives 404.
 */
public class StubServer {
    public static final File DIR = new File("stubs/server");
    public final Properties data = new Properties();
    private HttpServer httpServer;

    public StubServer() throws IOException {
        try (Reader in = new FileReader(new File(DIR, "data.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        }
    }

    public void start() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        httpServer.createContext("/Cust_Ad/cust_interestial.php", exchange -> reply(exchange, adList(exchange)));
        httpServer.createContext("/Cust_Ad/img/", exchange -> {
            File picture = new File(DIR, new File(exchange.getRequestURI().getPath()).getName());
            reply(exchange, picture.isFile() ? Files.readAllBytes(picture.toPath()) : null);
        });
        httpServer.createContext("/www/serverdata/getadsdata.php", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String pkgId = null;
            for (String pair : form.split("&")) {
                if (pair.startsWith("pkg_id=")) {
                    pkgId = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
                }
            }
            reply(exchange, text(data.getProperty("serverdata." + pkgId)));
        });
        httpServer.createContext("/www/serverdata/defaultconfiguration.php",
                exchange -> reply(exchange, text(data.getProperty("config"))));
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    // {"result":[{"Id","Name","Package","Img"}...]}, each Img a picture on the host that was asked.
    private byte[] adList(HttpExchange exchange) {
        StringBuilder ads = new StringBuilder();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith("ad.")) {
                String[] ad = data.getProperty(key).split("\\|");
                ads.append(ads.length() > 0 ? "," : "")
                        .append("{\"Id\":\"").append(key.substring(3))
                        .append("\",\"Name\":\"").append(ad[0])
                        .append("\",\"Package\":\"").append(ad[1])
                        .append("\",\"Img\":\"http://").append(exchange.getRequestHeaders().getFirst("Host"))
                        .append("/Cust_Ad/img/").append(ad[2]).append("\"}");
            }
        }
        return text("{\"result\":[" + ads + "]}");
    }

    private static byte[] text(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    // An answer, or 404 with an empty body when there is none.
    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new StubServer().start();
        System.out.println("stub servers promo.example and config.example on 127.0.0.1:80");
    }
}
