/*
 * Stand-in for the app's server, which can't be had here (https://api.logistics.example/ with the
 * image storage hosts, the contract-file host and the bank-branch (CNAPS) lookup): a small working
 * replacement, in memory, on the JDK's own HTTP server with Gson for JSON. One local port serves
 * the paths that httpservice/QiyunApi declares (matched ignoring case), the image storage
 * (PUT/GET materialapp/<name>), the contract PDF (contract/application-form.pdf) and the CNAPS
 * branch query (cnaps/branches, see WalletApi). It registers drivers, keeps their sessions (HTTP
 * 401 for a missing or ended one), stores what is posted and moves orders through their states.
 * Its starting records come from backend/data.json. There is no SMS gateway: each code it "sends"
 * is printed and can be read with lastSmsCode. Start: Backend.start(0) in-process, or main.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    /** The settings that point the app at its server, its storage, files and CNAPS hosts. */
    public static final String[] SETTINGS = {"qiyun.api", "qiyun.cos", "qiyun.storage", "qiyun.storagecos", "qiyun.files", "qiyun.cnaps"};

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private Backend(Store store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(threads);
        server.createContext("/", this::exchange);
        store.url = url();
        new AccountApi(this);
        new OrderApi(this);
        new TruckApi(this);
        new WalletApi(this);
        new PartyApi(this);
    }

    /** Starts the stand-in on the given port of this machine, 0 for a free one. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(Store.load(), port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL, e.g. http://localhost:41234/ */
    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        threads.shutdown();
    }

    /** Points the app (its qiyun.* settings) at this stand-in. */
    public Backend useFor() {
        useFor(url());
        return this;
    }

    public static void useFor(String url) {
        for (String key : SETTINGS) {
            System.setProperty(key, url);
        }
    }

    /** The last SMS code "sent" to a phone, null if none. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The last location a driver reported (SetLocation: Lat, Lng, AppID, Date), null if none. */
    public JsonObject lastLocation(String userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            return u == null || u.location == null ? null : u.location.deepCopy();
        }
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + b.url());
        System.out.println("settings: -D" + String.join("=" + b.url() + " -D", SETTINGS) + "=" + b.url());
    }

    void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(handler, false));
    }

    /** A path that needs no session (login, sign-up, SMS codes, outside services). */
    void open(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(handler, true));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String key = path.toLowerCase(Locale.ROOT);
            byte[] body = readAll(ex.getRequestBody());
            if (key.startsWith("materialapp/")) {
                storage(ex, path.substring("materialapp/".length()), body);
                return;
            }
            if (key.equals("contract/application-form.pdf")) {
                send(ex, 200, "application/pdf", contractPdf());
                return;
            }
            Route route = routes.get(key);
            if (route == null) {
                send(ex, 404, J.err(404, "no such path: " + path));
                return;
            }
            Req r = new Req(ex.getRequestMethod(), params(ex, body), body);
            Object answer;
            synchronized (store) {
                r.session = store.session(ex.getRequestHeaders().getFirst("sessionKey"));
                r.user = r.session == null ? null : r.session.user;
                if (!route.open && r.user == null) {
                    throw new Req.Unauthorized();
                }
                answer = route.handler.handle(r);
            }
            send(ex, 200, answer instanceof JsonElement ? (JsonElement) answer : J.GSON.toJsonTree(answer));
        } catch (Req.Unauthorized e) {
            send(ex, 401, J.err(401, "登录失效"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, J.err(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Image storage: PUT with the signature issued for that name by PostSignCos, then GET. */
    private void storage(HttpExchange ex, String name, byte[] body) throws IOException {
        synchronized (store) {
            if ("PUT".equals(ex.getRequestMethod())) {
                String guid = name.replaceFirst("\\.[^.]*$", "");
                String sign = store.signs.get(guid);
                if (sign == null || !sign.equals(ex.getRequestHeaders().getFirst("Authorization")) || body.length == 0) {
                    send(ex, 403, J.err(403, "signature does not match"));
                    return;
                }
                store.signs.remove(guid);
                store.saveFile(body, name);
                send(ex, 200, null, new byte[0]);
                return;
            }
            byte[] file = store.files.get(name);
            if (file == null) {
                send(ex, 404, J.err(404, "no such file"));
            } else {
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", file);
            }
        }
    }

    /** The contract form that TransportContractConfirmActivity shows: a one-page PDF built with its cross-reference table. */
    static byte[] contractPdf() {
        String text = "BT /F1 16 Tf 72 720 Td (Transport contract - application form) Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static JsonObject params(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
        JsonObject p = new JsonObject();
        form(p, ex.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        } else {
            form(p, text);
        }
        return p;
    }

    private static void form(JsonObject p, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.addProperty(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
