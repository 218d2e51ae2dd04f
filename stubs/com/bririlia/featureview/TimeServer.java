// Stand-in for the featureview time server (the game's server): a loopback HTTP server on a free
// port that answers a POST to /featureview/gettime/ with {"date": <seconds now>}.
package com.bririlia.featureview;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TimeServer {
    private final HttpServer server;

    public TimeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/featureview/gettime/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            byte[] body = ("{\"date\": " + System.currentTimeMillis() / 1000 + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The time URL of this server, for DDHelper.SERVER_NEW_FEATUREVIEW_TIME_URL. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/featureview/gettime/";
    }

    public void stop() {
        server.stop(0);
    }
}
