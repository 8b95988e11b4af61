// Stand-in for the company's sign-in server (CloudGate 4) and the vendor's web files, on 127.0.0.1,
// so the app's code can run here. It serves the latest-version file, the domain directory, the
// server's CloudGate version, the smartphone REST API and the SSO login page. Its JSON keys are
// the app's hidden strings as they stand (nothing is decoded). CloudGate 3's XML is not served.
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class SignInServer {

    static final String SESSION = "EGJlbrQu5LcqtgKv9OnR6coU8KKiUO0ia9g3Q+oy4bo=";
    static final String RESULT = "EGJlbrQu5Lc7hZ31rRsjNqj/rtd2LFoQa9g3Q+oy4bo=";
    static final String URL_TOKEN = "EGJlbrQu5LejrpwEQ/A44pj7wgR0TZy2vVOpI0ZWtzbDgayOmwdm4A==";
    static final String STATUS = "EGJlbrQu5LfOrqNQQLiGkIxRAzWwryQcOZHHNQtaKcc=";
    static final String ERROR = "EGJlbrQu5Le+tA6X0bpBUrKDV/lGifjq/J8XvXTIIuA=";
    static final String ERROR_CODE = "EGJlbrQu5LePbNi8TMLyiJn/HF1vjtPhk0KVoIrvNxc=";
    static final String ERROR_MESSAGE = "EGJlbrQu5LdVclmp1wWTPQSDnhXXp1+ja9g3Q+oy4bo=";
    static final String LOCKED = "EGJlbrQu5LeW5WW7NoySXU6Z908fU4mc/J8XvXTIIuA=";

    public volatile String latestVersion;
    public volatile String updateType;
    /** Whether the server requires a passcode lock. */
    public volatile boolean locked;
    /** Whether the REST API refuses the account (403 with an error object). */
    public volatile boolean refuse;
    /** The CloudGate version the server reports. */
    public volatile String cloudGateVersion = "4";
    /** Requests whose path starts with this are taken and never answered. */
    public volatile String silent;

    private final Set<String> domains;
    private final Set<String> tokens = new HashSet<String>();
    private HttpServer server;

    public SignInServer(String latestVersion, String updateType, boolean locked, boolean refuse, String... domains) {
        this.latestVersion = latestVersion;
        this.updateType = updateType;
        this.locked = locked;
        this.refuse = refuse;
        this.domains = new HashSet<String>(Arrays.asList(domains));
    }

    public SignInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (silent != null && path.startsWith(silent)) {
            return;
        }
        if (path.equals("/app/version/android-version.json")) {
            send(exchange, 200, "{\"latestVersion\":\"" + latestVersion + "\",\"updateType\":\"" + updateType + "\"}");
        } else if (path.equals("/directory")) {
            String domain = query == null ? "" : query.replaceFirst("^domain=", "");
            if (domains.contains(domain)) {
                send(exchange, 200, url() + "/cloudgate/" + domain);
            } else {
                send(exchange, 404, "not found");
            }
        } else if (path.startsWith("/cloudgate/")) {
            send(exchange, 200, cloudGateVersion);
        } else if (path.equals("/proxy/REST/smartphone") && exchange.getRequestMethod().equals("POST")) {
            exchange.getRequestBody().readAllBytes();
            if (refuse) {
                send(exchange, 403, "{\"" + ERROR + "\":{\"" + ERROR_CODE + "\":\"S01001\",\"" + ERROR_MESSAGE + "\":\"refused\"}}");
            } else {
                String token = UUID.randomUUID().toString();
                synchronized (tokens) {
                    tokens.add(token);
                }
                send(exchange, 200, "{\"" + SESSION + "\":\"2.0.0\",\"" + RESULT + "\":{\"" + URL_TOKEN + "\":\"" + token
                        + "\",\"" + STATUS + "\":\"" + (locked ? LOCKED : "unlocked") + "\"}}");
            }
        } else if (path.startsWith("/sso/") && path.endsWith("/login.xhtml")) {
            String token = query == null ? "" : query.replaceFirst("^deviceAccessToken=", "");
            boolean issued;
            synchronized (tokens) {
                issued = tokens.contains(token);
            }
            send(exchange, issued ? 200 : 403, issued ? "<html><head><title>Signed in</title></head><body>Signed in</body></html>" : "forbidden");
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: SignInServer PORT LATEST_VERSION UPDATE_TYPE DOMAIN... */
    public static void main(String[] args) throws IOException {
        SignInServer s = new SignInServer(args[1], args[2], false, false, Arrays.copyOfRange(args, 3, args.length))
                .start(Integer.parseInt(args[0]));
        System.out.println("Sign-in stand-in at " + s.url() + " (version file /app/version/android-version.json, directory /directory)");
    }
}
