// Stand-in for the com.fn.sdk ad server (core.md §2): init, ad, applet and report endpoints on 127.0.0.1.
package adserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.Response.drawFlow.DrawFlow;
import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.Response.reward.Reward;
import com.fn.sdk.Response.splash.Splash;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Answers the SDK's signed form posts the way ApiClient, ResponseParser and NetworkRequest read
 * them, from a JSON data file, and records every request it gets.
 *
 * <p>Data file: {@code {"apps": {APP_ID: {"list": [ItemInitSdk...], "is_regular_reporting": 1|2,
 * "report_rate": seconds, "key": ipsdk key}}, "ads": {ADS_ID: {"orderId", "runWay",
 * "strategyIdentifier", "parallelNumber", "fillingStrategy", "globalTimeOut", "bidTimeOut",
 * "isPreload", "vxxlTime", "vxxlNum", "strategyArr": [StrategyArrDTO...], "bidArr": [...]}},
 * "applets": {ADS_ID: {"url", "wx_mini_id", "wx_app_id", "type"}}}}. An ad without orderId gets a
 * new one per request.
 *
 * <p>Codes: 1000 ok, 1001 request not decodable or sign wrong, 1002 app_id / ads_id not in the
 * data.
 */
public class StandInAdServer {

    public static final int CODE_OK = 1000;
    public static final int CODE_BAD_SIGN = 1001;
    public static final int CODE_NO_DATA = 1002;
    /** GET /image.png answers this grey 1x1 PNG, the image of the stand-in SDKs' ads. */
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

    /**
     * Ad request paths and the protobuf message each answers with on the protobuf path.
     */
    private static final Map<String, Message> AD_ENDPOINTS = new HashMap<>();

    static {
        AD_ENDPOINTS.put("v6/splash/en64", Splash.DataSplashV5.getDefaultInstance());
        AD_ENDPOINTS.put("v6/reward/en64", Reward.Data.getDefaultInstance());
        AD_ENDPOINTS.put("v6/interstitial/en64", Interstitial.DataInterstitialV5.getDefaultInstance());
        AD_ENDPOINTS.put("v5/fullinsertion/encode", Interstitial.DataInterstitialV5.getDefaultInstance());
        AD_ENDPOINTS.put("v5/infoflow/encode", Flow.DataInfoflowV5.getDefaultInstance());
        AD_ENDPOINTS.put("v6/videoxxl/en64", DrawFlow.DataVideoInfoflowV5.getDefaultInstance());
        AD_ENDPOINTS.put("v6/banner/en64", Banner.DataBannerV5.getDefaultInstance());
        AD_ENDPOINTS.put("v6/baidu/en64", Banner.DataBannerV5.getDefaultInstance());
        AD_ENDPOINTS.put("v6/video/en64", Banner.DataBannerV5.getDefaultInstance());
    }

    /**
     * Exposure, click, send, bid, unified, error and request reports, and the TTQT init report.
     */
    private static final Pattern REPORT_PATH =
            Pattern.compile("v6/common/(success|click|send|bid|report)|v[56]/[a-z]+/(error|request)|v5/ttqt/success");

    private static final String FILLER = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private volatile JSONObject data;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;

    /**
     * Serves adserver/data.json from the classpath.
     */
    public StandInAdServer() throws IOException {
        this(loadData(null));
    }

    public StandInAdServer(JSONObject data) {
        this.data = data;
    }

    /**
     * Replaces the data; later requests are answered from it.
     */
    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Reads a data file, or adserver/data.json from the classpath when file is null.
     */
    public static JSONObject loadData(String file) throws IOException {
        if (file != null) {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        }
        InputStream in = StandInAdServer.class.getResourceAsStream("/adserver/data.json");
        if (in == null) {
            throw new IOException("adserver/data.json is not on the classpath");
        }
        try {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /**
     * Binds 127.0.0.1 on the port (0 picks a free one).
     */
    public StandInAdServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base the SDK builds its URLs on, "http://127.0.0.1:PORT".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Every request so far, oldest first, including refused ones.
     */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * The requests to one path, such as "v6/common/success".
     */
    public List<Request> received(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : received()) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    /**
     * Waits up to timeoutMillis for a request to the path, since the SDK posts from its own
     * threads. Returns the first one, or null.
     */
    public Request await(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            List<Request> requests = received(path);
            if (!requests.isEmpty()) {
                return requests.get(0);
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.equals("image.png")) {
                exchange.sendResponseHeaders(200, IMAGE.length);
                exchange.getResponseBody().write(IMAGE);
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Map<String, String> params = decodeParams(form.get("report_dataString"));
            boolean signOk = params != null && signOk(params, form.get("sign"));
            received.add(new Request(path, form.get("requestId"), params == null ? new HashMap<String, String>() : params, signOk));

            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
            } else if (!signOk) {
                send(exchange, 200, envelope(CODE_BAD_SIGN, params == null ? "bad report_dataString" : "sign error").toJSONString());
            } else if (AD_ENDPOINTS.containsKey(path)) {
                answerAd(exchange, path, params);
            } else if (path.equals("v5/common/init")) {
                JSONObject app = entry("apps", params.get("app_id"));
                JSONObject init = null;
                if (app != null) {
                    init = new JSONObject();
                    init.put("list", app.getJSONArray("list") == null ? new JSONArray() : app.getJSONArray("list"));
                    init.put("is_regular_reporting", app.getIntValue("is_regular_reporting"));
                    init.put("report_rate", app.getIntValue("report_rate"));
                }
                answerJson(exchange, init, "app_id");
            } else if (path.equals("v6/common/ipsdk")) {
                JSONObject app = entry("apps", params.get("app_id"));
                JSONObject ipSdk = null;
                if (app != null) {
                    ipSdk = new JSONObject();
                    ipSdk.put("key", app.getString("key"));
                }
                answerJson(exchange, ipSdk, "app_id");
            } else if (path.equals("v5/applet/init")) {
                answerJson(exchange, entry("applets", params.get("ads_id")), "ads_id");
            } else if (path.equals("v5/common/request")) {
                // "4" tells ReportDao the uploaded rows were taken.
                JSONObject state = new JSONObject();
                state.put("state", "4");
                answerJson(exchange, state, null);
            } else if (REPORT_PATH.matcher(path).matches()) {
                send(exchange, 200, envelope(CODE_OK, "ok").toJSONString());
            } else {
                send(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * postNoPB answers: data is the plain JSON object.
     */
    private void answerJson(HttpExchange exchange, JSONObject answer, String key) throws IOException {
        if (answer == null) {
            send(exchange, 200, envelope(CODE_NO_DATA, key + " not in the data").toJSONString());
            return;
        }
        JSONObject body = envelope(CODE_OK, "ok");
        body.put("data", answer);
        send(exchange, 200, body.toJSONString());
    }

    /**
     * /v5/ paths, and any path when the client sends Data-Bind-Bytes: 1, get sign and 10 filler
     * characters + Base64(protobuf); the other paths get Base64(JSON) with 8 filler characters
     * put in at index 20.
     */
    private void answerAd(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        JSONObject ad = entry("ads", params.get("ads_id"));
        if (ad == null) {
            send(exchange, 200, envelope(CODE_NO_DATA, "ads_id not in the data").toJSONString());
            return;
        }
        ad = (JSONObject) ad.clone();
        if (!ad.containsKey("orderId")) {
            ad.put("orderId", UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject body = envelope(CODE_OK, "ok");
        if (path.startsWith("v5/") || "1".equals(exchange.getRequestHeaders().getFirst("Data-Bind-Bytes"))) {
            byte[] bytes = toProtobuf(AD_ENDPOINTS.get(path).newBuilderForType(), ad).build().toByteArray();
            String b64 = Base64.getEncoder().encodeToString(bytes);
            body.put("sign", md5(b64));
            body.put("data", filler(10) + b64);
        } else {
            String b64 = Base64.getEncoder().encodeToString(ad.toJSONString().getBytes(StandardCharsets.UTF_8));
            body.put("data", b64.substring(0, 20) + filler(8) + b64.substring(20));
        }
        send(exchange, 200, body.toJSONString());
    }

    /**
     * Sets each field of the message that the JSON has: int32 fields as ints, string fields as
     * strings, repeated fields as lists of nested messages.
     */
    private static Message.Builder toProtobuf(Message.Builder builder, JSONObject json) {
        for (Descriptors.FieldDescriptor field : builder.getDescriptorForType().getFields()) {
            String name = field.getName();
            if (json.get(name) == null) {
                continue;
            }
            if (field.isRepeated()) {
                JSONArray items = json.getJSONArray(name);
                for (int i = 0; i < items.size(); i++) {
                    builder.addRepeatedField(field, toProtobuf(builder.newBuilderForField(field), items.getJSONObject(i)).build());
                }
            } else if (field.getJavaType() == Descriptors.FieldDescriptor.JavaType.INT) {
                builder.setField(field, json.getIntValue(name));
            } else {
                builder.setField(field, json.getString(name));
            }
        }
        return builder;
    }

    private JSONObject entry(String section, String id) {
        JSONObject entries = data.getJSONObject(section);
        return entries == null || id == null ? null : entries.getJSONObject(id);
    }

    /**
     * report_dataString is URL-encoded Base64 (with line breaks) of the JSON params; null when it
     * does not decode.
     */
    private static Map<String, String> decodeParams(String reportDataString) {
        if (reportDataString == null) {
            return null;
        }
        try {
            byte[] json = Base64.getMimeDecoder().decode(reportDataString);
            JSONObject obj = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
            if (obj == null) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return params;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * SignUtils.buildMd5Sign: upper-case MD5 of the sorted k=v link string (null as "null") +
     * "&key=" + the first 16 characters of dynamicKey.
     */
    private static boolean signOk(Map<String, String> params, String sign) {
        String dynamicKey = params.get("dynamicKey");
        if (sign == null || dynamicKey == null || dynamicKey.length() < 16) {
            return false;
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder link = new StringBuilder();
        for (String key : keys) {
            if (link.length() > 0) {
                link.append('&');
            }
            link.append(key).append('=').append(params.get(key));
        }
        link.append("&key=").append(dynamicKey, 0, 16);
        return md5(link.toString()).equals(sign);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    form.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return form;
    }

    private static JSONObject envelope(int code, String message) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("message", message);
        return body;
    }

    private String filler(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(FILLER.charAt(random.nextInt(FILLER.length())));
        }
        return s.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * One received post. params are the decoded report_dataString JSON (empty when it did not
     * decode); requestId is the client's unsigned form field.
     */
    public static class Request {
        public final String path;
        public final String requestId;
        public final Map<String, String> params;
        public final boolean signOk;

        Request(String path, String requestId, Map<String, String> params, boolean signOk) {
            this.path = path;
            this.requestId = requestId;
            this.params = Collections.unmodifiableMap(params);
            this.signOk = signOk;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "path='" + path + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", params=" + params +
                    ", signOk=" + signOk +
                    '}';
        }
    }

    /**
     * Args: [PORT [DATA_FILE]]. Port 0 or none picks a free one; without a file the classpath
     * adserver/data.json is served. Runs until killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInAdServer server = new StandInAdServer(loadData(args.length > 1 ? args[1] : null)).start(port);
        System.out.println("StandInAdServer on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
