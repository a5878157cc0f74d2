// A small working replacement for the app's consent server (https://policy.example:8081/). It
// answers GET /consent/privacy-policy?packageName=P with the account data stored for P in
// <stubs.dir>/server/consent.json (an object keyed by package name whose values are the Consent
// JSON), records each JSON body posted to /consent/policy-button and answers it, and serves the
// privacy page at GET /privacy. Started by StubServers.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConsentServer {

    private static final List<String> selections = new ArrayList<>();

    static HttpServer create(InetSocketAddress address) throws IOException {
        HttpServer server = StubServers.createHttps(address);
        server.createContext("/consent/privacy-policy", ConsentServer::handlePrivacyPolicy);
        server.createContext("/consent/policy-button", ConsentServer::handlePolicyButton);
        server.createContext("/privacy", ConsentServer::handlePrivacyPage);
        return server;
    }

    /**
     * The JSON bodies posted to /consent/policy-button so far, oldest first.
     */
    public static List<String> selections() {
        synchronized (selections) {
            return new ArrayList<>(selections);
        }
    }

    private static void handlePrivacyPolicy(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServers.sendJson(exchange, 405, "{\"status\":false,\"message\":\"GET only\"}");
            return;
        }
        String packageName = StubServers.queryParams(exchange).get("packageName");
        JsonObject stored = JsonParser.parseString(StubServers.readDataFile("consent.json")).getAsJsonObject();
        JsonElement consent = packageName == null ? null : stored.get(packageName);
        if (consent == null) {
            StubServers.sendJson(exchange, 404, "{\"status\":false,\"message\":\"unknown package\"}");
            return;
        }
        StubServers.sendJson(exchange, 200, consent.toString());
    }

    private static void handlePolicyButton(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServers.sendJson(exchange, 405, "{\"status\":false,\"message\":\"POST only\"}");
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (selections) {
            selections.add(body);
        }
        StubServers.sendJson(exchange, 200, "{\"status\":true,\"message\":\"saved\"}");
    }

    private static void handlePrivacyPage(HttpExchange exchange) throws IOException {
        String page = "<html><head><title>Privacy policy</title></head><body>"
                + "<h1>Privacy policy</h1><p>This app stores its settings on the device only.</p>"
                + "</body></html>";
        StubServers.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
