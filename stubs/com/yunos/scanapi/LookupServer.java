// Stand-in for the scan look-up web server (scanapi, not to be had): serves camera/bc.htm on
// 127.0.0.1. It takes the scan's query (GET query or POST body: code, type, lon, lat, uuid, net),
// keeps the last one, and answers a page that tells the card's "demo" bridge which button to show:
// a barcode of 8, 12 or 13 digits is goods, a QR link opens in the browser, anything else is copied.
package com.yunos.scanapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LookupServer {

    private final HttpServer mServer;
    private volatile Map<String, String> mLastQuery;

    /** Starts on a free port of 127.0.0.1. */
    public LookupServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/camera/bc.htm", this::handle);
        mServer.start();
    }

    /** The server's address, ending with "/" (what NetworkUtil.sServer takes). */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public Map<String, String> lastQuery() {
        return mLastQuery;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(readAll(exchange.getRequestBody()), "UTF-8");
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        mLastQuery = params;
        String code = params.getOrDefault("code", "");
        String button;
        if ("barcode".equals(params.get("type"))) {
            button = code.matches("\\d{8}|\\d{12,13}") ? "{\"type\":\"goods\"}" : "{\"type\":\"copy\"}";
        } else if (code.startsWith("http://") || code.startsWith("https://")) {
            button = "{\"type\":\"browser-web\",\"data\":\"" + code.replace("\"", "%22").replace("'", "%27") + "\"}";
        } else {
            button = "{\"type\":\"copy-text\",\"data\":\"\"}";
        }
        String page = "<html><body><p>" + code.replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<script>demo.updateButton('" + button + "');</script></body></html>";
        byte[] body = page.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
