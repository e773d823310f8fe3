// Stand-in for the platform server the app talks to: its TCP command port (127.0.0.1:9001, the app's
// frames) and, on a second loopback port, the HTTP services the app reaches through the JVM's proxy
// settings (app update, pay orders, the SIM platform's QueryCard, the web reverse geocoder, record files);
// on a third, the HTTPS proxy: it answers CONNECT and speaks TLS as api.map.baidu.com (the web geocoder).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import okhttp3.tls.HeldCertificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Start alone with {@code main}, or in-process with {@link #start()} (idempotent) and {@link #stop()}.
 * System properties: stubserver.port (TCP, 9001), stubserver.http.port (HTTP, 9002),
 * stubserver.https.port (HTTPS proxy, 9003) and stubserver.seed (the data file, stubs/server/seed.json
 * relative to the working directory).
 * The app's HTTP client reaches the HTTP port by http.proxyHost=127.0.0.1 and http.proxyPort set to it, and
 * the HTTPS proxy by https.proxyHost and https.proxyPort. The first start in a JVM makes the certificate
 * and makes its key store (path in stubserver.keystore) the JVM's trust store; later starts reuse it.
 */
public final class StubServer {

    private static StubServer running;

    private final Platform platform;
    private final ServerSocket tcp;
    private final HttpServer http;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<>());
    private volatile java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(0);

    private StubServer() throws IOException {
        platform = Platform.load(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        InetAddress loopback = InetAddress.getByName(System.getProperty("stubserver.host", "127.0.0.1"));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(loopback, Integer.getInteger("stubserver.port", 9001)), 50);
        tunnel = new ServerSocket();
        try {
            tunnel.setReuseAddress(true);
            tunnel.bind(new InetSocketAddress(loopback, Integer.getInteger("stubserver.https.port", 9003)), 50);
            tls = tlsContext();
            http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubserver.http.port", 9002)), 0);
        } catch (IOException e) {
            tcp.close();
            tunnel.close();
            throw e;
        }
        http.createContext("/", ex -> {
            try {
                serveHttp(ex);
            } catch (RuntimeException e) {
                Platform.log("HTTP failed: " + e);
                send(ex, 500, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.setExecutor(workers);
        http.start();
        workers.execute(() -> accept(tcp, this::serve));
        workers.execute(() -> accept(tunnel, this::tunnel));
        Platform.log("TCP on " + loopback.getHostAddress() + ":" + tcp.getLocalPort()
                + ", HTTP on " + loopback.getHostAddress() + ":" + http.getAddress().getPort()
                + ", HTTPS proxy on " + loopback.getHostAddress() + ":" + tunnel.getLocalPort());
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running == null) return;
        StubServer s = running;
        running = null;
        try {
            s.tcp.close();
            s.tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        s.http.stop(0);
        synchronized (s.clients) {
            for (Socket c : s.clients) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
        s.workers.shutdownNow();
        try {
            // The TCP ports are freed only once the accept threads have left accept(): a start right
            // after would otherwise fail with "Address already in use".
            s.workers.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Platform.log("stopped");
    }

    public int getPort() {
        return tcp.getLocalPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return tunnel.getLocalPort();
    }

    /** The SMS code last sent to the phone in the zone ("86"), or null: what the user would read on the phone. */
    public String getLastSmsCode(String zone, String phone) {
        return platform.lastSmsCode(zone, phone);
    }

    /** Adds a release to the app update service's list, as if one had just been published. */
    public void addRelease(int verid, String name, int isforce) {
        platform.addRelease(verid, name, isforce);
    }

    /** Sets an account's password, as if it had been changed elsewhere. */
    public void setPassword(String account, String password) {
        platform.setPassword(account, password);
    }

    /** Holds every answer back until {@link #release()}, as a slow network would; requests still arrive. */
    public void hold() {
        held = new java.util.concurrent.CountDownLatch(1);
    }

    /** Lets the answers held back by {@link #hold()} go. */
    public void release() {
        held.countDown();
    }

    private void awaitRelease() {
        try {
            held.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The number of audio clips the platform holds for the device. */
    public int getRecordCount(String imei) {
        return platform.recordCount(imei);
    }

    /** Moves a device to a new position, as its next report to the platform would. */
    public void moveDevice(String imei, double lat, double lon) {
        platform.moveDevice(imei, lat, lon);
    }

    /** Sets a device's state (0 offline, 1 online, 2 sleeping), as its next report (or silence) would. */
    public void setDeviceState(String imei, int state) {
        platform.setDeviceState(imei, state);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ TCP

    private void accept(ServerSocket server, Consumer<Socket> handler) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                workers.execute(() -> handler.accept(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Frames are 0x03, cmd, 4-byte big-endian length, body; a frame may arrive in pieces. Each gets
     * one reply with the same cmd. The connection stays open until the app closes it.
     */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] pending = new byte[0];
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                pending = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(chunk, 0, pending, pending.length - n, n);
                int at = 0;
                while (pending.length - at >= 6) {
                    if (pending[at] != 0x03) {
                        at++;
                        continue;
                    }
                    int len = ((pending[at + 2] & 0xff) << 24) | ((pending[at + 3] & 0xff) << 16)
                            | ((pending[at + 4] & 0xff) << 8) | (pending[at + 5] & 0xff);
                    if (len < 0 || pending.length - at - 6 < len) break;
                    int cmd = pending[at + 1] & 0xff;
                    awaitRelease();
                    byte[] reply = platform.answer(cmd, Arrays.copyOfRange(pending, at + 6, at + 6 + len));
                    at += 6 + len;
                    byte[] frame = new byte[6 + reply.length];
                    frame[0] = 0x03;
                    frame[1] = (byte) cmd;
                    frame[2] = (byte) (reply.length >>> 24);
                    frame[3] = (byte) (reply.length >>> 16);
                    frame[4] = (byte) (reply.length >>> 8);
                    frame[5] = (byte) reply.length;
                    System.arraycopy(reply, 0, frame, 6, reply.length);
                    out.write(frame);
                    out.flush();
                }
                pending = Arrays.copyOfRange(pending, at, pending.length);
            }
        } catch (IOException e) {
            // the app went away
        } finally {
            clients.remove(socket);
        }
    }

    // ------------------------------------------------------------------ HTTPS

    /**
     * The key and certificate for api.map.baidu.com: the first start in a JVM makes them and their key store
     * the JVM's trust store; later ones (classes load again per Robolectric sandbox, and the app's client,
     * built once per sandbox, must go on trusting it) load that key store again.
     */
    private static SSLContext tlsContext() throws IOException {
        char[] password = "stubserver".toCharArray();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            String path = System.getProperty("stubserver.keystore");
            if (path == null) {
                HeldCertificate held = new HeldCertificate.Builder().commonName("api.map.baidu.com")
                        .addSubjectAlternativeName("api.map.baidu.com").build();
                keys.load(null, null);
                keys.setKeyEntry("api.map.baidu.com", held.keyPair().getPrivate(), password,
                        new Certificate[] {held.certificate()});
                File file = File.createTempFile("stubserver", ".p12");
                file.deleteOnExit();
                try (OutputStream out = new FileOutputStream(file)) {
                    keys.store(out, password);
                }
                System.setProperty("stubserver.keystore", file.getPath());
                System.setProperty("javax.net.ssl.trustStore", file.getPath());
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
            } else {
                try (InputStream in = new FileInputStream(path)) {
                    keys.load(in, password);
                }
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers the proxy's CONNECT, then speaks TLS as the host asked for and relays to the HTTP port. */
    private void tunnel(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) {
                if ((c = in.read()) == -1) throw new IOException("no CONNECT");
            }
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(http.getAddress().getAddress(), http.getAddress().getPort());
            clients.add(plain);
            workers.execute(() -> relay(plain, secure));
            relay(secure, plain);
        } catch (IOException e) {
            // the app went away
        } finally {
            close(socket);
        }
    }

    /** Copies until either side ends, then closes both. */
    private void relay(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side went away
        } finally {
            close(from);
            close(to);
        }
    }

    private void close(Socket socket) {
        clients.remove(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ------------------------------------------------------------------ HTTP

    /**
     * Answers any host by path: ".amr" record files, "geocoder", a QueryCard body (or "card" in the
     * path), "update", "alipay", "weixin"/"wechat"/"wx" pay orders.
     */
    private void serveHttp(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        String lower = path.toLowerCase(Locale.ROOT);
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        Platform.log("HTTP " + ex.getRequestMethod() + " " + host + path);
        awaitRelease();
        Map<String, String> params = form(uri.getRawQuery());
        if (body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : new Gson().fromJson(body, JsonObject.class).entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else {
            params.putAll(form(body));
        }
        String json;
        if (lower.endsWith(".amr")) {
            byte[] amr = platform.recordFile(path.substring(path.lastIndexOf('/') + 1));
            if (amr == null) send(ex, 404, "text/plain", "no such record".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "audio/amr", amr);
            return;
        } else if (lower.contains("geocoder")) {
            json = platform.geocode(params.get("location"));
        } else if (body.contains("QueryCard") || lower.contains("card")) {
            json = platform.queryCard(body);
        } else if (lower.contains("update")) {
            json = platform.appUpdate();
        } else if (lower.contains("alipay")) {
            json = platform.payOrder(true, params);
        } else if (lower.contains("weixin") || lower.contains("wechat") || lower.contains("wx")) {
            json = platform.payOrder(false, params);
        } else {
            send(ex, 404, "application/json", "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
