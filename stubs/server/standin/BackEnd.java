// Stand-in for the app's back end (a server this project cannot have here): answers every path
// the app posts to with JSON computed from the request, on loopback, and keeps what it received.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackEnd {
    public static final int RESULT_OK = 10000;
    public static final int RESULT_REFUSED = 10001;
    public static final int RESULT_UNKNOWN_USER = 10002;
    public static final int RESULT_BAD_AUTH_CODE = 10003;
    public static final int RESULT_TRAFFIC_LIMIT = 10004;

    /** Traffic each new user may speed up, in KB. */
    public static final int FLOW_LIMIT = 100 * 1024;
    /** The ad image the app downloads: a placeholder picture of the project's own. */
    private static final File AD_IMAGE = new File("src/main/res/mipmap/ic_launcher.png");

    private final HttpServer server;
    private final SocksRelay relay;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, String> uidByUuid = new HashMap<>();
    private final Map<String, Integer> flowByUid = new HashMap<>();
    private final Map<String, String> authCodeByUid = new HashMap<>();

    /** Set by a test: whether logins are accepted. */
    public volatile boolean acceptLogin = true;
    /** Set by a test: the ad's version (its image name) and its window, in epoch seconds. */
    public volatile int adVersion = 1;
    public volatile long adStart = System.currentTimeMillis() / 1000 - 3600;
    public volatile long adEnd = System.currentTimeMillis() / 1000 + 24 * 3600;

    public static class Received {
        public final String path;
        public final JSONObject body;
        public final JSONObject answer;

        Received(String path, JSONObject body, JSONObject answer) {
            this.path = path;
            this.body = body;
            this.answer = answer;
        }
    }

    public BackEnd(SocksRelay relay) throws IOException {
        this.relay = relay;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Sets the traffic a user has left, e.g. 0 to have the next query refused. */
    public synchronized void setFlow(String uid, int flow) {
        flowByUid.put(uid, flow);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/ad/")) {
                send(exchange, "image/png", Files.readAllBytes(AD_IMAGE.toPath()));
                return;
            }
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, body);
                received.add(new Received(path, body, answer));
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        String uid = body.optString("uid");
        boolean known = flowByUid.containsKey(uid);
        switch (path) {
            case "/tourist/login": {
                if (!acceptLogin) {
                    return result(RESULT_REFUSED).put("msg", "login refused");
                }
                String uuid = body.getString("uuid");
                String newUid = uidByUuid.get(uuid);
                if (newUid == null) {
                    newUid = String.valueOf(1001 + uidByUuid.size());
                    uidByUuid.put(uuid, newUid);
                    flowByUid.put(newUid, FLOW_LIMIT);
                }
                // The country code comes from the SIM's IMSI when there is one.
                String imsi = body.optString("imsi");
                int mcc = imsi.length() >= 3 ? Integer.parseInt(imsi.substring(0, 3)) : 310;
                return result(RESULT_OK).put("uid", newUid).put("mcc", mcc);
            }
            case "/app/management":
                return result(RESULT_OK).put("flowLimit", FLOW_LIMIT);
            case "/pushToken":
                return result(known && !body.optString("token").isEmpty() ? RESULT_OK : RESULT_UNKNOWN_USER);
            case "/getStarUpPage":
                return result(RESULT_OK).put("startPageUrl", address() + "/ad/" + adVersion + ".png")
                        .put("startTime", adStart).put("endTime", adEnd);
            case "/speed/queryCrn": {
                if (!known) {
                    return result(RESULT_UNKNOWN_USER).put("msg", "unknown user");
                }
                int flow = flowByUid.get(uid);
                if (flow <= 0) {
                    return result(RESULT_TRAFFIC_LIMIT).put("msg", "traffic used up");
                }
                return result(RESULT_OK).put("crnIp", relay.host()).put("crnPort", String.valueOf(relay.port()))
                        .put("account", relay.user).put("password", relay.password)
                        .put("flow", flow).put("duration", 3600).put("percent", (FLOW_LIMIT - flow) * 100.0 / FLOW_LIMIT);
            }
            case "/speed/operate": {
                if (!known) {
                    return result(RESULT_UNKNOWN_USER);
                }
                if (body.getInt("openStatus") == 1) {
                    String code = UUID.randomUUID().toString();
                    authCodeByUid.put(uid, code);
                    return result(RESULT_OK).put("authCode", code);
                }
                if (!body.optString("authCode").equals(authCodeByUid.get(uid))) {
                    return result(RESULT_BAD_AUTH_CODE).put("msg", "wrong auth code");
                }
                authCodeByUid.remove(uid);
                flowByUid.put(uid, body.getInt("flow"));
                return result(RESULT_OK);
            }
            case "/speedup/start":
            case "/speedup/install":
            case "/speedup/activity":
            case "/speedup/speedUp":
            case "/speedup/networkSpeed":
            case "/speedup/test":
                return result(RESULT_OK);
            default:
                return null;
        }
    }

    private static JSONObject result(int result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
