// Starts and stops the small working replacements for the app's two servers (AdServer on port
// 443 for https://promo.example/, ConsentServer on port 8081 for https://policy.example:8081/),
// both bound to 127.0.0.1. The hosts file stubs/hosts points those names at this machine. Data
// files are read from <stubs.dir>/server/ (system property stubs.dir, default "stubs"). Their TLS
// key is the one in the key store that the tests trust (javax.net.ssl.trustStore), which the
// build makes anew with keytool.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    private static HttpServer adServer;
    private static HttpServer consentServer;

    public static synchronized void start() throws IOException {
        if (adServer != null) {
            return;
        }
        adServer = AdServer.create(new InetSocketAddress("127.0.0.1", 443));
        consentServer = ConsentServer.create(new InetSocketAddress("127.0.0.1", 8081));
        adServer.start();
        consentServer.start();
    }

    public static synchronized void stop() {
        if (adServer == null) {
            return;
        }
        adServer.stop(0);
        consentServer.stop(0);
        adServer = null;
        consentServer = null;
    }

    static HttpsServer createHttps(InetSocketAddress address) throws IOException {
        HttpsServer server = HttpsServer.create(address, 0);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return server;
    }

    static String readDataFile(String name) throws IOException {
        File file = new File(new File(System.getProperty("stubs.dir", "stubs"), "server"), name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static Map<String, String> queryParams(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
