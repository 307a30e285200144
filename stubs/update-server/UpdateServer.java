// Stand-in for the app's update server, which can't be had here: a small HTTPS server on this
// machine that answers GET /AntiLemes/next.php?id=N with the update record of app N, read from
// data/N.json, and 404 for an app it has no record of. The app reaches it as its HTTPS proxy
// (https.proxyHost/https.proxyPort, README): the server accepts the CONNECT for updates.example,
// then speaks TLS on that connection with a certificate for updates.example that keytool makes
// at first start in <tmp>/update-server.p12, the file that the app's JVM is told to trust.
// Run: java stubs/update-server/UpdateServer.java [port] [data folder]
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class UpdateServer {
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final Pattern RECORD = Pattern.compile("GET /AntiLemes/next\\.php\\?id=(\\d+) HTTP/1\\.[01]");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/update-server/data");
        Path keys = Paths.get(System.getProperty("java.io.tmpdir"), "update-server.p12");
        if (!Files.exists(keys)) {
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "updates.example", "-keyalg", "RSA", "-dname", "CN=updates.example",
                    "-ext", "SAN=dns:updates.example", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", new String(PASSWORD)).inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        SSLSocketFactory sockets = tls.getSocketFactory();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Update server stand-in on 127.0.0.1:" + port + ", records in " + data + ", certificate in " + keys);
            while (true) {
                try (Socket proxied = server.accept()) {
                    String connect = readHead(proxied.getInputStream());
                    if (connect == null || !connect.startsWith("CONNECT updates.example:443 ")) {
                        proxied.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        continue;
                    }
                    proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    try (Socket socket = sockets.createSocket(proxied, null, true)) {
                        answer(readHead(socket.getInputStream()), data, socket.getOutputStream());
                    }
                } catch (IOException e) {
                    System.out.println("Connection failed: " + e);
                }
            }
        }
    }

    /** Reads a request's head and returns its request line. */
    private static String readHead(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        String requestLine = reader.readLine();
        String line = requestLine;
        while (line != null && !line.isEmpty()) {
            line = reader.readLine();
        }
        return requestLine;
    }

    private static void answer(String requestLine, Path data, OutputStream out) throws IOException {
        Matcher record = RECORD.matcher(requestLine == null ? "" : requestLine);
        Path file = record.matches() ? data.resolve(record.group(1) + ".json") : null;
        byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        String status = body == null ? "404 Not Found" : "200 OK";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: "
                + (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (body != null) {
            out.write(body);
        }
        out.flush();
        System.out.println(requestLine + " -> " + status);
    }
}
