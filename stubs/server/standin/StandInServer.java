// Stand-in for the log-in API (api.server.example) and the CMS (*.cms-host.example), sign-in services
// that can't be had here: one small HTTPS server on this machine. The JVM's https.proxyHost and
// https.proxyPort point the app's connections at it; it answers CONNECT, ends TLS with the key that
// the build makes (stand-in.keystore) and checks the accounts of the data file stand-in.accounts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {

    private static StandInServer running;

    private final Map<String, String[]> accounts = new HashMap<>();
    private final SSLContext sslContext;
    private final ServerSocket serverSocket = new ServerSocket();

    /** Starts the server once for the whole test run; it stops with the JVM. */
    public static synchronized void start() throws Exception {
        if (running == null) running = new StandInServer();
    }

    private StandInServer() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stand-in.accounts")))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] fields = line.split(",", -1);
                accounts.put(fields[0], new String[] {fields[1], fields[2]});
            }
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stand-in.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), null, null);

        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("https.proxyHost")),
                Integer.parseInt(System.getProperty("https.proxyPort"))));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket socket) {
        try (Socket plain = socket) {
            String host = readHead(plain.getInputStream()).get("").split(" ")[1].split(":")[0];
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(plain, host, 443, true);
            tls.setUseClientMode(false);
            Map<String, String> head = readHead(tls.getInputStream());
            // Only a body sized by Content-Length is read, so a request sent with chunked transfer
            // encoding, which an HTTP/1.1 server has to accept, arrives here with an empty body.
            byte[] body = tls.getInputStream().readNBytes(Integer.parseInt(head.getOrDefault("content-length", "0")));
            String request = head.get("").substring(0, head.get("").lastIndexOf(' '));
            OutputStream out = tls.getOutputStream();
            if (host.equals("api.server.example") && request.equals("POST /api/auth/login")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                login(out, account(json.get("email").getAsString(), json.get("password").getAsString()));
            } else if (host.endsWith(".cms-host.example") && request.equals("POST /login")) {
                Map<String, String> fields = multipart(head.get("content-type"), body);
                String[] account = account(fields.get("email"), fields.get("password"));
                respond(out, account == null ? "401 Unauthorized" : "200 OK",
                        account == null ? "" : "Set-Cookie: cms_session=" + UUID.randomUUID() + "; Path=/; HttpOnly\r\n", "");
            } else {
                respond(out, "404 Not Found", "", "");
            }
            tls.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The account's {password, group_id} when the email and password match, else null. */
    private String[] account(String email, String password) {
        String[] account = email == null ? null : accounts.get(email);
        return account != null && account[0].equals(password) ? account : null;
    }

    private void login(OutputStream out, String[] account) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("status", account != null);
        result.addProperty("message", account != null ? "Logged in" : "Wrong email or password");
        if (account != null) {
            JsonArray groups = new JsonArray();
            if (!account[1].isEmpty()) {
                JsonObject group = new JsonObject();
                group.addProperty("group_id", account[1]);
                groups.add(group);
            }
            JsonObject profile = new JsonObject();
            profile.add("groups", groups);
            result.add("profile", profile);
        }
        JsonObject json = new JsonObject();
        json.add("result", result);
        respond(out, account != null ? "200 OK" : "401 Unauthorized",
                "Content-Type: application/json; charset=utf-8\r\n", json.toString());
    }

    private static void respond(OutputStream out, String status, String headers, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** Reads a request's head: the request line under "", each header under its lower-case name. */
    private static Map<String, String> readHead(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (!bytes.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) throw new IOException("connection closed in the request head");
            bytes.write(b);
        }
        Map<String, String> head = new HashMap<>();
        String[] lines = bytes.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        head.put("", lines[0]);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            head.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
        }
        return head;
    }

    /** The text fields of a multipart/form-data body, by name. */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return fields;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
        for (String part : new String(body, StandardCharsets.UTF_8).split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    part.substring(split + 4, part.length() - 2));
        }
        return fields;
    }
}
