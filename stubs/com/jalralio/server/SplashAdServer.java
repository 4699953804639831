/*
 * Builds the JSON answer once in the constructor and serves it from a JDK HttpServer until stop().
 */
package com.jalralio.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the splash ad server (it can't be had): on this machine, answers GET on the path of
 * splash_url_app with {"success":true,"obj":[{"image":…,"splashLink":…},…]} built from the ads it
 * is given, or {"success":false} when it has none; other paths get 404.
 * Run: SplashAdServer URL [IMAGE LINK]...
 */
public class SplashAdServer {
    private final HttpServer server;

    public SplashAdServer(String url, String... imagesAndLinks) throws IOException {
        URI uri = URI.create(url);
        List<Map<String, String>> ads = new ArrayList<>();
        // A last image with no link is dropped.
        for (int i = 0; i + 1 < imagesAndLinks.length; i += 2) {
            Map<String, String> ad = new LinkedHashMap<>();
            ad.put("image", imagesAndLinks[i]);
            ad.put("splashLink", imagesAndLinks[i + 1]);
            ads.add(ad);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", !ads.isEmpty());
        if (!ads.isEmpty()) {
            answer.put("obj", ads);
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            // Contexts match by prefix, so longer paths reach this handler and get 404.
            boolean found = exchange.getRequestURI().getPath().equals(uri.getPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String[] ads = new String[args.length - 1];
        System.arraycopy(args, 1, ads, 0, ads.length);
        new SplashAdServer(args[0], ads);
        System.out.println("Splash ad server on " + args[0]);
    }
}
