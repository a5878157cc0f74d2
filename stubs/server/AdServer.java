// A small working replacement for the app's ad server (https://promo.example/). It answers
// GET /app/getAds?appKey=K with the ads stored for K in <stubs.dir>/server/ads.json (an object
// keyed by app key whose values are the AdDataResponse JSON), and GET /logo/<n>.png with a small
// generated logo image. Started by StubServers.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServer {

    /** The answer for an app key with no stored ads: one category holding no apps. */
    static final String NO_ADS = "{\"data\":[{\"ads_of_this_category\":[]}]}";

    private static final Pattern LOGO_PATH = Pattern.compile("/logo/(\\d+)\\.png");

    static HttpServer create(InetSocketAddress address) throws IOException {
        HttpServer server = StubServers.createHttps(address);
        server.createContext("/app/getAds", AdServer::handleGetAds);
        server.createContext("/logo/", AdServer::handleLogo);
        return server;
    }

    private static void handleGetAds(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServers.sendJson(exchange, 405, "{\"message\":\"GET only\"}");
            return;
        }
        String appKey = StubServers.queryParams(exchange).get("appKey");
        JsonObject stored = JsonParser.parseString(StubServers.readDataFile("ads.json")).getAsJsonObject();
        JsonElement ads = appKey == null ? null : stored.get(appKey);
        StubServers.sendJson(exchange, 200, ads == null ? NO_ADS : ads.toString());
    }

    /**
     * Draws a 48x48 logo: a square whose colour follows the logo number, with a white border.
     */
    private static void handleLogo(HttpExchange exchange) throws IOException {
        Matcher matcher = LOGO_PATH.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches()) {
            StubServers.sendJson(exchange, 404, "{\"message\":\"no such logo\"}");
            return;
        }
        int number = Integer.parseInt(matcher.group(1));
        Color color = Color.getHSBColor((number * 0.29f) % 1f, 0.6f, 0.9f);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                boolean border = x < 3 || y < 3 || x > 44 || y > 44;
                image.setRGB(x, y, border ? Color.WHITE.getRGB() : color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServers.send(exchange, 200, "image/png", png.toByteArray());
    }
}
