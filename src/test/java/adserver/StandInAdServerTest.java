package adserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Posts requests signed the way SignUtils.getSignParam signs them (SignUtils itself is not in the
 * build yet) and decodes the answers the way ResponseParser does.
 */
public class StandInAdServerTest {

    private static final String DATA = "{"
            + "\"apps\":{\"app1\":{\"is_regular_reporting\":2,\"report_rate\":30,"
            + "\"list\":[{\"channelNumber\":\"20\",\"thirdNum\":3,\"ads_id\":\"a20\"}]}},"
            + "\"ads\":{\"splash1\":{\"orderId\":\"o1\",\"runWay\":4,\"strategyIdentifier\":2,\"globalTimeOut\":4000,"
            + "\"strategyArr\":[{\"channelIdentifier\":\"7\",\"thirdAppId\":\"t7\",\"thirdAdsId\":\"s7\",\"adPrice\":50}],"
            + "\"bidArr\":[{\"channelIdentifier\":\"33\"}]}}}";

    private StandInAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer(JSON.parseObject(DATA)).start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAnswersTheAppsChannelsAndRecordsTheDecodedParams() throws Exception {
        JSONObject answer = post("v5/common/init", params("app_id", "app1"), false);

        assertEquals(1000, answer.getIntValue("code"));
        InitRequestResponse init = JSON.parseObject(answer.getString("data"), InitRequestResponse.class);
        assertEquals(2, init.getIs_regular_reporting());
        assertEquals(30, init.getReport_rate());
        assertEquals("20", init.getList().get(0).getChannelNumber());
        assertEquals("a20", init.getList().get(0).getAds_id());
        assertEquals(3, init.getList().get(0).getThirdNum());

        StandInAdServer.Request request = server.received("v5/common/init").get(0);
        assertTrue(request.signOk);
        assertEquals("app1", request.params.get("app_id"));
        assertEquals(32, request.params.get("dynamicKey").length());
        assertEquals(32, request.requestId.length());
    }

    @Test
    public void badSignIsRefused() throws Exception {
        JSONObject answer = post("v6/splash/en64", params("app_id", "app1", "ads_id", "splash1"), true);

        assertEquals(StandInAdServer.CODE_BAD_SIGN, answer.getIntValue("code"));
        assertFalse(server.received("v6/splash/en64").get(0).signOk);
    }

    @Test
    public void v6AdAnswerIsBase64JsonWithEightFillerCharsAtTwenty() throws Exception {
        String data = post("v6/splash/en64", params("app_id", "app1", "ads_id", "splash1"), false).getString("data");

        String b64 = data.substring(0, 20) + data.substring(28);
        SplashRequestResponse splash = JSON.parseObject(new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8),
                SplashRequestResponse.class);
        assertEquals("o1", splash.getOrderId());
        assertEquals(4, splash.getRunWay());
        assertEquals(4000, splash.getGlobalTimeOut());
        assertEquals("7", splash.getStrategyArr().get(0).getChannelIdentifier());
        assertEquals(50, splash.getStrategyArr().get(0).getAdPrice());
        assertEquals("33", splash.getBidArr().get(0).getChannelIdentifier());
    }

    @Test
    public void v5AdAnswerIsSignedProtobufAfterTenFillerChars() throws Exception {
        JSONObject answer = post("v5/infoflow/encode", params("app_id", "app1", "ads_id", "splash1"), false);

        assertTrue(answer.containsKey("sign"));
        byte[] bytes = Base64.getDecoder().decode(answer.getString("data").substring(10));
        FeedRequestResponse feed = FeedRequestResponse.DataFormProtobufData(Flow.DataInfoflowV5.parseFrom(bytes));
        assertEquals("o1", feed.getOrderId());
        assertEquals(2, feed.getStrategyIdentifier());
        assertEquals("s7", feed.getStrategyArr().get(0).getThirdAdsId());
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * SignUtils.getSignParam + HttpClient.post: dynamicKey and timeStamp join the params,
     * report_dataString is URLEncoder(Base64.DEFAULT(JSON)), sign the upper-case MD5 of the sorted
     * link string + "&key=" + dynamicKey[0..16), and requestId goes unsigned.
     */
    private JSONObject post(String path, Map<String, String> params, boolean wrongSign) throws Exception {
        String dynamicKey = UUID.randomUUID().toString().replace("-", "");
        params.put("dynamicKey", dynamicKey);
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        String json = new JSONObject(new HashMap<String, Object>(params)).toJSONString();
        String b64 = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\n";

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder link = new StringBuilder();
        for (String key : keys) {
            link.append(link.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        link.append("&key=").append(wrongSign ? "0000000000000000" : dynamicKey.substring(0, 16));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(link.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b & 0xff));
        }

        String body = "sign=" + sign + "&report_dataString=" + URLEncoder.encode(b64, "UTF-8")
                + "&requestId=" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            answer.write(buffer, 0, n);
        }
        in.close();
        return JSON.parseObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
    }
}
