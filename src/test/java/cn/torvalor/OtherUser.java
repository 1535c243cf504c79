package cn.torvalor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import standin.StandInServer;

/**
 * A second user played by the test: signed up on the stand-in and logged in to its chat socket (Pomelo over
 * WSS, as the app's client speaks it). Sends requests and keeps the pushes it gets.
 */
public final class OtherUser extends WebSocketClient {

    public final String uid;
    /** The token of its log-in, for HTTP calls as this user. */
    public String token;
    /** Pushes received: route and body. */
    public final List<String[]> pushes = new CopyOnWriteArrayList<>();
    private final Map<Integer, CompletableFuture<JsonObject>> answers = new ConcurrentHashMap<>();
    private final CompletableFuture<Void> handshake = new CompletableFuture<>();
    private int nextId = 1;

    private OtherUser(StandInServer server, String uid) {
        super(URI.create(server.chatUrl()));
        this.uid = uid;
    }

    public static OtherUser signIn(StandInServer server, String phone) {
        String[] user = server.signUp(phone, 2, 24);
        OtherUser other = new OtherUser(server, user[0]);
        other.token = user[1];
        try {
            other.connectBlocking(10, TimeUnit.SECONDS);
            other.send(packet(1, "{\"sys\":{},\"user\":{}}".getBytes(StandardCharsets.UTF_8)));
            other.handshake.get(10, TimeUnit.SECONDS);
            other.send(packet(2, new byte[0]));
        } catch (Exception e) {
            throw new AssertionError("chat socket", e);
        }
        JsonObject hall = other.request("connector.entryHandler.enterHall", "{\"token\":\"" + user[1] + "\"}");
        if (hall.get("error").getAsInt() != 0) {
            throw new AssertionError("enterHall: " + hall);
        }
        return other;
    }

    /** Sends a request and waits for its answer. */
    public JsonObject request(String route, String json) {
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        int id;
        synchronized (this) {
            id = nextId++;
        }
        answers.put(id, answer);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(0); // request, full route
        for (int rest = id; ; ) {
            int b = rest & 0x7f;
            rest >>>= 7;
            message.write(rest != 0 ? b | 0x80 : b);
            if (rest == 0) {
                break;
            }
        }
        byte[] routeBytes = route.getBytes(StandardCharsets.UTF_8);
        message.write(routeBytes.length);
        message.writeBytes(routeBytes);
        message.writeBytes(json.getBytes(StandardCharsets.UTF_8));
        send(packet(4, message.toByteArray()));
        try {
            return answer.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("no answer to " + route, e);
        }
    }

    private static byte[] packet(int type, byte[] body) {
        byte[] out = new byte[4 + body.length];
        out[0] = (byte) type;
        out[1] = (byte) (body.length >> 16);
        out[2] = (byte) (body.length >> 8);
        out[3] = (byte) body.length;
        System.arraycopy(body, 0, out, 4, body.length);
        return out;
    }

    @Override
    public void onMessage(ByteBuffer frame) {
        while (frame.remaining() >= 4) {
            int type = frame.get() & 0xff;
            int length = ((frame.get() & 0xff) << 16) | ((frame.get() & 0xff) << 8) | (frame.get() & 0xff);
            byte[] body = new byte[length];
            frame.get(body);
            if (type == 1) {
                handshake.complete(null);
            } else if (type == 4) {
                onData(body);
            }
        }
    }

    private void onData(byte[] data) {
        int offset = 0;
        int kind = (data[offset++] >> 1) & 0x07;
        int id = 0;
        if (kind == 2) {
            int shift = 0;
            int b;
            do {
                b = data[offset++] & 0xff;
                id |= (b & 0x7f) << shift;
                shift += 7;
            } while (b >= 0x80);
            CompletableFuture<JsonObject> answer = answers.remove(id);
            if (answer != null) {
                answer.complete(JsonParser.parseString(text(data, offset)).getAsJsonObject());
            }
        } else if (kind == 3) {
            int length = data[offset++] & 0xff;
            String route = new String(data, offset, length, StandardCharsets.UTF_8);
            pushes.add(new String[]{route, text(data, offset + length)});
        }
    }

    private static String text(byte[] data, int offset) {
        return new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
