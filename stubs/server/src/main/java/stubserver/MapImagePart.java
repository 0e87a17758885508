/*
 * Stand-in for the map maker's static map renderer, which isn't rebuilt here: a sign-in's place
 * (GetData.getMapImage, at the system property "map.image.url") asks <base>/map/staticimage for a
 * picture of the map at the place, and gets a plain PNG of the width and height that its query
 * asks for, with no map drawn on it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

public class MapImagePart {

    MapImagePart(Server server) {
        server.http("/map/staticimage", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = Server.form(exchange.getRequestURI().getRawQuery());
                BufferedImage image = new BufferedImage(Integer.parseInt(query.get("width")),
                        Integer.parseInt(query.get("height")), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0xE8F0D8));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                Server.reply(exchange, 200, "image/png", png.toByteArray());
            }
        });
    }
}
