// Stand-in for the log collector server, which can't be had here: JDK only, not the real server.
// Start: java stubs/Collector.java PORT. Listens on 127.0.0.1:PORT and takes POSTs on any path
// (also the absolute URL of a proxied request). A gzip body is unpacked. A JSON array is answered
// 201, anything else 400. Prints the path, the identity headers and the entries received.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class Collector {

    public static void main(String[] args) throws Exception {

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", Collector::handle);
        server.start();
        System.out.println("Collector listening on 127.0.0.1:" + args[0]);

    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {

        int status = 405;

        if (exchange.getRequestMethod().equals("POST")) {

            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            status = body.startsWith("[") && isJson(body) ? 201 : 400;

            System.out.println("POST " + exchange.getRequestURI() + " -> " + status);
            for (String header : new String[]{"X-ApplicationGuid", "X-Api-Key", "User-Agent"}) {
                System.out.println("  " + header + ": " + exchange.getRequestHeaders().getFirst(header));
            }
            System.out.println("  entries: " + body);

        }

        exchange.sendResponseHeaders(status, -1);
        exchange.close();

    }

    // Turns each string, number and literal into 0, then folds arrays and objects of values into 0
    // until one value is left, or none can be folded.
    private static boolean isJson(String body) {

        String rest = body.replaceAll("\"(\\\\.|[^\"\\\\])*\"|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|true|false|null", "0").replaceAll("\\s", "");

        for (String folded = ""; !folded.equals(rest); ) {
            folded = rest;
            rest = rest.replaceAll("\\[(0(,0)*)?]|\\{(0:0(,0:0)*)?}", "0");
        }

        return rest.equals("0");

    }

}
