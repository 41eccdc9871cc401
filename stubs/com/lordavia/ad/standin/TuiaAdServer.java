package com.lordavia.ad.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Tuia ad network's server, which can't be had here. On this machine's loopback
 * it serves, for the app key and ad slots it is given, an ad image (GET /material) and a landing
 * page (GET /activity), both asked for with the query appKey and adslotId; anything else gets 404.
 * Run alone: java com.lordavia.ad.standin.TuiaAdServer PORT APP_KEY SLOT...
 */
public class TuiaAdServer {
    private final HttpServer server;
    private final String appKey;
    private final Set<String> slots;

    public TuiaAdServer(int port, String appKey, String... slots) throws IOException {
        this.appKey = appKey;
        this.slots = new HashSet<>(Arrays.asList(slots));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String slot = knownSlot(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        if (slot != null && path.equals("/material")) {
            answer(exchange, 200, "image/png", image(slot));
        } else if (slot != null && path.equals("/activity")) {
            String page = "<html><head><title>Ad " + slot + "</title></head><body><h1>Ad slot " + slot
                    + "</h1></body></html>";
            answer(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, "text/plain", "unknown ad".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The slot asked for, or null when the app key or the slot is not one this server knows.
     */
    private String knownSlot(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String slot = params.get("adslotId");
        return appKey.equals(params.get("appKey")) && slots.contains(slot) ? slot : null;
    }

    /**
     * A plain PNG banner whose colour follows the slot, so each slot's image tells apart.
     */
    private static byte[] image(String slot) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((slot.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new TuiaAdServer(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
        System.out.println("Tuia ad server stand-in on 127.0.0.1:" + args[0]);
    }
}
