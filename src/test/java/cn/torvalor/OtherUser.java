package cn.torvalor;

import cl.zj.pomelo.PomeloPacket;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import org.json.JSONObject;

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
            // now and then the stand-in's TLS socket server (Java-WebSocket's) leaves a client's opening
            // unanswered: a new socket gets through
            for (int attempt = 1; !other.connectBlocking(10, TimeUnit.SECONDS) && attempt < 3; attempt++) {
                other = new OtherUser(server, user[0]);
                other.token = user[1];
            }
            other.send(new PomeloPacket(PomeloPacket.TYPE_HANDSHAKE,
                    "{\"sys\":{},\"user\":{}}".getBytes(StandardCharsets.UTF_8)).encode());
            other.handshake.get(30, TimeUnit.SECONDS);
            other.send(new PomeloPacket(PomeloPacket.TYPE_HANDSHAKE_ACK, null).encode());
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
        try {
            byte[] message = new PomeloPacket.Message(id, PomeloPacket.Message.TYPE_REQUEST, route, new JSONObject(json))
                    .encode(null);
            send(new PomeloPacket(PomeloPacket.TYPE_DATA, message).encode());
            // heartbeats while waiting, as a Pomelo client sends them: the socket libraries' TLS now
            // and then holds back the last record until more data comes
            for (int second = 1; second < 30 && !answer.isDone(); second++) {
                try {
                    return answer.get(1, TimeUnit.SECONDS);
                } catch (java.util.concurrent.TimeoutException e) {
                    send(new PomeloPacket(PomeloPacket.TYPE_HEARTBEAT, null).encode());
                }
            }
            return answer.get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("no answer to " + route, e);
        }
    }

    @Override
    public void onMessage(ByteBuffer frame) {
        for (PomeloPacket packet : PomeloPacket.decode(frame)) {
            if (packet.getType() == PomeloPacket.TYPE_HANDSHAKE) {
                handshake.complete(null);
            } else if (packet.getType() == PomeloPacket.TYPE_DATA) {
                PomeloPacket.Message message = PomeloPacket.Message.decode(packet.getBody(), null);
                String body = message.getBodyJson().toString();
                if (message.getType() == PomeloPacket.Message.TYPE_RESPONSE) {
                    CompletableFuture<JsonObject> answer = answers.remove(message.getId());
                    if (answer != null) {
                        answer.complete(JsonParser.parseString(body).getAsJsonObject());
                    }
                } else if (message.getType() == PomeloPacket.Message.TYPE_PUSH) {
                    pushes.add(new String[]{message.getRoute(), body});
                }
            }
        }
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
        ex.printStackTrace();
    }
}
