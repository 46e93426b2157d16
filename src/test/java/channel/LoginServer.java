/*
 * Local HTTP server that reads each request body as Base64 of AES/CBC ciphertext holding a JSON
 * object. It recomputes an MD5 signature over that object and answers with the current answer
 * string, encrypted the same way. Every body that decodes is recorded in paths and lastBody before
 * the checks, so a test can inspect a refused request too. Tests set answer before triggering a
 * request and read paths and lastBody afterwards. The volatile and copy-on-write fields carry
 * these values between the server's handler thread and the test thread.
 */
package channel;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test game login-server: decrypts each body with the gw secret, accepts it only with x-pid 1001
 * and sign = md5(sorted non-empty k=v joined by & + secret), and answers {@link #answer} encrypted.
 * A request it refuses gets 403.
 */
final class LoginServer implements AutoCloseable {
    static final String SECRET = "gw-local-secret1";

    final List<String> paths = new CopyOnWriteArrayList<>();
    volatile Map<String, Object> lastBody;
    volatile String answer = "{\"code\":0,\"msg\":\"\",\"data\":{}}";
    private final HttpServer server;

    LoginServer() throws IOException {
        // Port 0 lets the system pick a free port, which base() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
            // A TreeMap keeps the keys in sorted order, which the signing string needs.
            TreeMap<String, Object> json = new Gson().fromJson(new String(aes(Cipher.DECRYPT_MODE, body), UTF_8), TreeMap.class);
            // sign is removed before the string is built, so it never takes part in its own hash.
            Object sign = json.remove("sign");
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> e : json.entrySet()) {
                // Empty values are skipped. Gson reads untyped numbers as doubles, so {amount:6,
                // extra:"", id:"p1"} gives amount=6.0&id=p1.
                if (!"".equals(e.getValue())) {
                    query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
            }
            paths.add(exchange.getRequestURI().getPath());
            lastBody = json;
            // Both the signature and the x-pid header must match; otherwise the reply is 403 with
            // no body, since a length of -1 means none.
            if (!md5(query + SECRET).equals(sign) || !"1001".equals(exchange.getRequestHeaders().getFirst("x-pid"))) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            byte[] out = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, answer.getBytes(UTF_8)));
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            // Bodies that are not Base64, not decryptable or not JSON end up here with status 400.
            exchange.sendResponseHeaders(400, -1);
        } finally {
            // Runs on every path, so each exchange is released.
            exchange.close();
        }
    }

    private static byte[] aes(int mode, byte[] data) throws Exception {
        byte[] key = SECRET.getBytes(UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
            // Two lowercase hex digits per byte give the 32-character form that the sign field is
            // compared with.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
