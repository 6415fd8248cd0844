/*
 * Stand-in for the APM, the appliance that manages the console and power ports of other machines,
 * which can't be had here: a plain HTTPS server on 127.0.0.1 that answers the status / data /
 * confirmation exchange that cysania.im.apm.Https and APMProcess make.
 *
 *   java stubs/ApmStandIn.java <port> <keystore> <user> <password> <version> <hostname> <nodefile>
 *
 * <keystore> holds the server's key and certificate (password changeit). <nodefile> holds the node
 * section of the data answer: an element of node elements, each with name, mode (add or delete) and
 * an actions element of action elements with type and url. It is read on each data request.
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Adler32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ApmStandIn {

    private final String user, password, version, hostname;
    private final Path nodeFile;
    private final String base;
    /** Session cookie value -> the request (path and query) that opened the session. */
    private final Map<String, URI> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger transfers = new AtomicInteger();

    ApmStandIn(String[] args) {
        base = "https://127.0.0.1:" + args[0];
        user = args[2];
        password = args[3];
        version = args[4];
        hostname = args[5];
        nodeFile = Path.of(args[6]);
    }

    public static void main(String[] args) throws Exception {
        char[] storePass = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(args[1]), storePass), storePass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new ApmStandIn(args)::handle);
        server.start();
        System.out.println("ApmStandIn listening on https://127.0.0.1:" + args[0] + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri);
        if (uri.getPath().endsWith("/j_security_check")) {
            // the user name and password come in the body of a POST, as a login form sends them
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            URI asked = sessions.remove(session(exchange.getRequestHeaders().getFirst("Cookie")));
            if (asked == null || !user.equals(form.get("j_username")) || !password.equals(form.get("j_password"))) {
                System.out.println("login refused for " + form.get("j_username"));
                send(exchange, 401, "login refused");
                return;
            }
            send(exchange, 200, answer(asked));
        } else if ("nnm".equals(query.get("requestSource"))) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, uri);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
            send(exchange, 200, "log in");
        } else {
            send(exchange, 404, "not found");
        }
    }

    /** The XML answer to the request that opened the session. */
    String answer(URI asked) throws IOException {
        Map<String, String> query = query(asked);
        String type = query.getOrDefault("fileTransferType", "");
        String transferId = query.get("transferId");
        String nodes = Files.readString(nodeFile);
        if (transferId == null) {
            Adler32 checksum = new Adler32();
            checksum.update(nodes.getBytes(StandardCharsets.UTF_8));
            String answer = "<apmstatus>" + element("title", "APM status") + element("hostname", hostname)
                    + element("version", version) + element("requestedurl", base + asked)
                    + element("timestamp", new Date().toString()) + element("filetransfertype", type)
                    + element("checksum", String.valueOf(checksum.getValue()))
                    + element("transferid", String.valueOf(transfers.incrementAndGet()))
                    + element("status", "Ready") + "</apmstatus>";
            System.out.println("status " + type + ": Ready");
            return answer;
        }
        if ("completed".equals(query.get("status"))) {
            System.out.println("transfer " + transferId + ": confirmation accepted");
            return "<apmconfirmation>" + element("transferId", transferId)
                    + element("status", "confirmation accepted") + "</apmconfirmation>";
        }
        System.out.println("transfer " + transferId + ": data " + type);
        return "<apmdata>" + element("title", "APM data") + element("version", version)
                + element("hostname", hostname) + element("requestUrl", base + asked)
                + element("timestamp", new Date().toString()) + element("fileTransferType", type)
                + element("transferId", transferId) + element("status", "Ready") + nodes + "</apmdata>";
    }

    static String element(String name, String text) {
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    static String session(String cookie) {
        if (cookie == null)
            return "";
        cookie = cookie.split(";")[0];
        return cookie.substring(cookie.indexOf('=') + 1);
    }

    static Map<String, String> query(URI uri) {
        return form(uri.getRawQuery() == null ? "" : uri.getRawQuery());
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body.startsWith("<") ? "text/xml" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
