// Stand-in for the app's update server, which can't be had here: a small HTTP server on this
// machine that answers GET /AntiLemes/next.php?id=N with the update record of app N, read from
// data/N.json, and 404 for an app it has no record of. It accepts proxy-form request lines, so the
// app reaches it with http.proxyHost/http.proxyPort pointing here (README).
// Run: java stubs/update-server/UpdateServer.java [port] [data folder]
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/update-server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/AntiLemes/next.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.matches("id=\\d+") ? query.substring(3) : null;
            Path record = id == null ? null : data.resolve(id + ".json");
            if (record == null || !Files.isRegularFile(record)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(record);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + exchange.getResponseCode());
            exchange.close();
        });
        server.start();
        System.out.println("Update server stand-in on 127.0.0.1:" + port + ", records in " + data);
    }
}
