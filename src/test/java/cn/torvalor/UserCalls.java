package cn.torvalor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;

/** What a test's users do over the stand-in's HTTP API, as the app would call it. */
public final class UserCalls {

    private UserCalls() {
    }

    /** POSTs a JSON body to center-api-qqs/path as the user of token and returns the answer. */
    public static JsonObject post(StandInServer server, String token, String path, String json) throws Exception {
        return send(server, token, path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a file as the user of token to center-api-qqs/path (multipart, as the app uploads) and returns the answer. */
    public static JsonObject upload(StandInServer server, String token, String path, java.io.File file) throws Exception {
        String boundary = "part" + System.nanoTime();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(java.nio.file.Files.readAllBytes(file.toPath()));
        body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send(server, token, path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static JsonObject send(StandInServer server, String token, String path, String type, byte[] body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.httpBaseUrl() + "center-api-qqs/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.setRequestProperty("authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Buys the stand-in's rose package goodsId; the test's own call marks it paid. */
    public static void buyRoses(StandInServer server, String token, String goodsId) throws Exception {
        buy(server, token, goodsId, "diamond");
    }

    /** Buys the stand-in's goodsId of goodsType (diamond, roomCard); the test's own call marks it paid. */
    public static void buy(StandInServer server, String token, String goodsId, String goodsType) throws Exception {
        JsonObject order = post(server, token, "charge/diamondApp", "{\"goodsId\":\"" + goodsId + "\",\"goodsType\":\"" + goodsType + "\"}");
        server.markOrderPaid(order.get("orderId").getAsString());
    }

    /** A user signed in with phone buys roses and gives uid 9 castles (9 yuan of income); answers the giver's uid. */
    public static String giveIncome(StandInServer server, String phone, String uid) throws Exception {
        OtherUser giver = OtherUser.signIn(server, phone);
        buyRoses(server, giver.token, "3");
        giver.request("hall.hallHandler.sendGift", "{\"giftId\":3,\"giftAmount\":9,\"receiverId\":\"" + uid + "\"}");
        giver.close();
        return giver.uid;
    }

    /** other applies to be uid's friend (20 roses, bought here), and uid, signed in with token, agrees. */
    public static void befriend(StandInServer server, OtherUser other, String uid, String token) throws Exception {
        buyRoses(server, other.token, "1");
        other.request("hall.hallHandler.friendApply", "{\"friendId\":\"" + uid + "\"}");
        post(server, token, "friend/agree", "{\"applyId\":\"" + other.uid + "\"}");
    }

    /** Waits for other's next push on route and returns its body, or null. */
    public static JsonObject awaitPush(OtherUser other, String route, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String[] push : other.pushes) {
                if (push[0].equals(route)) {
                    return JsonParser.parseString(push[1]).getAsJsonObject();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
