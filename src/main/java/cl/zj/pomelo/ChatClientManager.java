/*
 * Keeps one current PomeloSocket at a time. connect creates it and makes it current before opening
 * it; onOpen sends the handshake, and the server's handshake reply fills the route dictionaries,
 * is acknowledged and marks the socket ready. request registers a Pending under a fresh id before
 * sending, and onData matches each response id back to that Pending. A discarded socket stops
 * being current before it closes, so its late callbacks are ignored and the caller hears nothing
 * from it.
 */
package cl.zj.pomelo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cl.app.utils.SocketExceptionEvent;
import cl.app.utils.SpUtils;
import cl.base.ActivityTrackingApp;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat socket: a Pomelo client over a WebSocket to the address saved in pref "pomelo_path".
 * Responses go to their request's {@link PomeloCallback} on the main thread, server pushes are
 * posted on EventBus as {@link PomeloPacket.Message}, and connection changes as {@link ChatEvent}.
 * Heartbeats and reconnects are timed by the caller: {@link ChatEvent#TYPE_HEARTBEAT} asks for the
 * next {@link #sendHeartBeat()}, a close or an error asks for {@link #reconnectClient(int)}.
 */
public class ChatClientManager {

    private static final String TAG = "ChatClientManager";

    /**
     * Body of the handshake package that onOpen sends.
     */
    private static final String HANDSHAKE = "{\"sys\":{\"type\":\"java-websocket\",\"version\":\"0.0.1\"},\"user\":{}}";

    private static volatile ChatClientManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests are added from caller threads and removed on the socket's read thread, which is why
     * the map is concurrent.
     */
    private final Map<Integer, Pending> pendingRequests = new ConcurrentHashMap<>();
    private final AtomicInteger requestId = new AtomicInteger();
    /**
     * The current connection; each PomeloSocket callback compares itself against this field.
     */
    private volatile PomeloSocket socket;
    /**
     * Both dictionaries are empty until a handshake, so routes are sent in full. onHandshake
     * replaces them as whole maps.
     */
    private volatile Map<String, Integer> routeToCode = Collections.emptyMap();
    private volatile Map<Integer, String> codeToRoute = Collections.emptyMap();

    public static ChatClientManager getInstance() {
        if (instance == null) {
            synchronized (ChatClientManager.class) {
                if (instance == null) {
                    instance = new ChatClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton; the next {@link #getInstance()} makes a new client. Call {@link #close()}
     * first.
     */
    public void clearInstance() {
        synchronized (ChatClientManager.class) {
            // The identity check keeps an old manager from clearing a newer singleton.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Connects to the saved "pomelo_path" unless a connection is already open or opening.
     */
    public synchronized void initPomeloClient() {
        PomeloSocket current = socket;
        if (current != null && !current.isClosing() && !current.isClosed()) {
            return;
        }
        // Does nothing when no "pomelo_path" is saved yet.
        connect();
    }

    /**
     * Drops the current connection without reporting it and connects again now.
     *
     * @param count the caller's attempt number (-1 when the user asked for it)
     */
    public synchronized void reconnectClient(int count) {
        Log.d(TAG, "reconnectClient: attempt " + count);
        // discardSocket clears the field before closing, so the old socket's onClose fails
        // isCurrent and posts no TYPE_CLOSED.
        discardSocket();
        connect();
    }

    /**
     * Closes the connection without posting a {@link ChatEvent}; pending callbacks are dropped.
     */
    public synchronized void close() {
        discardSocket();
    }

    /**
     * True once the handshake is done and until the connection closes.
     */
    public boolean isOpen() {
        PomeloSocket current = socket;
        // A socket can be open at the WebSocket level before the handshake reply; it counts as
        // open only after both.
        return current != null && current.isOpen() && current.handshakeDone;
    }

    public void sendHeartBeat() {
        // A heartbeat package has an empty body; when not connected, send posts a
        // SocketExceptionEvent as for requests.
        send(new PomeloPacket(PomeloPacket.TYPE_HEARTBEAT, null));
    }

    /**
     * Sends a request; the response reaches callback on the main thread. When the socket is not
     * connected nothing is sent and a {@link SocketExceptionEvent} is posted.
     *
     * @param msg the JSON object body as text
     */
    public void request(String route, String msg, PomeloCallback callback) throws PomeloException, JSONException {
        if (PomeloUtils.isEmpty(route)) {
            throw new PomeloException("empty route");
        }
        // An empty msg becomes {}. Text that is not a JSON object throws JSONException here,
        // before an id is taken or anything is registered.
        JSONObject body = PomeloUtils.isEmpty(msg) ? new JSONObject() : new JSONObject(msg);
        // Masking keeps the id non-negative when the counter wraps: Integer.MAX_VALUE + 1 is
        // Integer.MIN_VALUE, which masks to 0, so the next increment is taken and gives 1. Id 0 is
        // never used.
        int id = requestId.incrementAndGet() & 0x7fffffff;
        if (id == 0) {
            id = requestId.incrementAndGet() & 0x7fffffff;
        }
        PomeloPacket.Message message = new PomeloPacket.Message(id, PomeloPacket.Message.TYPE_REQUEST, route, body);
        // Without a callback nothing is registered, so a response to this request is dropped in
        // onData, and skipIfPending never sees it.
        if (callback != null) {
            // Registered before sending because the response can arrive on the socket thread
            // before send returns.
            pendingRequests.put(id, new Pending(route, callback));
        }
        // A failed send removes the entry, so the callback is not called and the route does not
        // block a later skipIfPending request.
        if (!send(new PomeloPacket(PomeloPacket.TYPE_DATA, message.encode(routeToCode)))) {
            pendingRequests.remove(id);
        }
    }

    /**
     * As {@link #request(String, String, PomeloCallback)}; with skipIfPending, nothing is sent while
     * an earlier request on the same route still waits for its answer.
     */
    public void request(String route, String msg, boolean skipIfPending, PomeloCallback callback) throws PomeloException, JSONException {
        if (skipIfPending) {
            // A skipped request returns silently and its callback is never called. Only requests
            // sent with a callback count as pending.
            for (Pending pending : pendingRequests.values()) {
                if (pending.route.equals(route)) {
                    return;
                }
            }
        }
        request(route, msg, callback);
    }

    private boolean send(PomeloPacket packet) {
        PomeloSocket current = socket;
        try {
            // A missing socket takes the same path as a closed one, so every failed send posts one
            // SocketExceptionEvent.
            if (current == null) {
                throw new WebsocketNotConnectedException();
            }
            // WebSocketClient.send throws WebsocketNotConnectedException when the socket is not
            // open.
            current.send(packet.encode());
            return true;
        } catch (WebsocketNotConnectedException e) {
            Log.w(TAG, "send: not connected, package type " + packet.getType());
            EventBus.getDefault().post(new SocketExceptionEvent(e));
            return false;
        }
    }

    private void connect() {
        Context context = ActivityTrackingApp.getInstance();
        // The path is read on every connect, so a changed preference is used from the next
        // connect.
        String path = context == null ? null : SpUtils.getString(context, "pomelo_path");
        if (PomeloUtils.isEmpty(path)) {
            Log.w(TAG, "connect: no pomelo_path yet");
            return;
        }
        try {
            PomeloSocket next = new PomeloSocket(new URI(path));
            // Made current before connect() so that isCurrent holds in its onOpen.
            socket = next;
            next.connect();
        } catch (Exception e) {
            Log.e(TAG, "connect: " + path, e);
            // Clearing the field and posting TYPE_ERROR lets the caller schedule a reconnect.
            socket = null;
            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_ERROR));
        }
    }

    private void discardSocket() {
        PomeloSocket old = socket;
        // Cleared before close so the old socket's callbacks see it is no longer current. Pending
        // callbacks are dropped and never called.
        socket = null;
        pendingRequests.clear();
        if (old != null) {
            old.close();
        }
    }

    private void onHandshake(PomeloSocket from, PomeloPacket packet) throws JSONException {
        String text = packet.getBodyString().trim();
        JSONObject response = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        // A reply without "code" reads as 0 and is treated as refused.
        int code = response.optInt("code");
        if (code != 200) {
            Log.e(TAG, "handshake refused: " + text);
            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_ERROR));
            from.close();
            return;
        }
        JSONObject sys = response.optJSONObject("sys");
        // The heartbeat arrives in seconds and is saved in milliseconds: 30 is stored as 30000 in
        // "heart_beat".
        int heartbeat = sys == null ? 0 : sys.optInt("heartbeat");
        JSONObject dict = sys == null ? null : sys.optJSONObject("dict");
        Map<String, Integer> toCode = new HashMap<>();
        Map<Integer, String> toRoute = new HashMap<>();
        if (dict != null) {
            // Each dictionary entry maps a route to its code, for example "chat.send" to 5; both
            // directions are built from it.
            for (Iterator<String> it = dict.keys(); it.hasNext(); ) {
                String route = it.next();
                int routeCode = dict.optInt(route);
                toCode.put(route, routeCode);
                toRoute.put(routeCode, route);
            }
        }
        // Assigning whole new maps means other threads see either the old dictionary or the
        // complete new one.
        routeToCode = toCode;
        codeToRoute = toRoute;
        // The acknowledgement goes out before handshakeDone is set, so isOpen turns true only once
        // the server has it.
        from.send(new PomeloPacket(PomeloPacket.TYPE_HANDSHAKE_ACK, null).encode());
        from.handshakeDone = true;
        Context context = ActivityTrackingApp.getInstance();
        if (heartbeat > 0 && context != null) {
            SpUtils.saveInt(context, "heart_beat", heartbeat * 1000);
        }
        EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_CONNECTED));
        // With no heartbeat in the reply, no TYPE_HEARTBEAT is posted and the heartbeat cycle
        // never starts.
        if (heartbeat > 0) {
            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_HEARTBEAT));
        }
    }

    private void onData(PomeloPacket packet) {
        // codeToRoute resolves compressed push routes.
        final PomeloPacket.Message message = PomeloPacket.Message.decode(packet.getBody(), codeToRoute);
        if (message.getType() == PomeloPacket.Message.TYPE_RESPONSE) {
            // remove makes each callback run at most once. A response whose entry is gone, because
            // no callback was given or the connection was reset, is dropped.
            final Pending pending = pendingRequests.remove(message.getId());
            if (pending == null) {
                return;
            }
            // A response carries no route on the wire, so decode leaves it null and the route of
            // the request is filled in here.
            message.setRoute(pending.route);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pending.callback.onData(message);
                }
            });
        } else if (message.getType() == PomeloPacket.Message.TYPE_PUSH) {
            // Request and notify messages from the server match neither branch and are ignored.
            EventBus.getDefault().post(message);
        }
    }

    private static final class Pending {
        final String route;
        final PomeloCallback callback;

        Pending(String route, PomeloCallback callback) {
            this.route = route;
            this.callback = callback;
        }
    }

    /**
     * One connection. Callbacks of a connection that is no longer the manager's current one are
     * ignored, so a replaced or closed socket reports nothing.
     */
    private final class PomeloSocket extends WebSocketClient {

        /**
         * Per-connection flag; a new socket starts without a handshake.
         */
        volatile boolean handshakeDone;

        PomeloSocket(URI uri) {
            super(uri);
        }

        private boolean isCurrent() {
            return socket == this;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            if (!isCurrent()) {
                return;
            }
            // The handshake JSON is sent as UTF-8 in a handshake package.
            send(new PomeloPacket(PomeloPacket.TYPE_HANDSHAKE, HANDSHAKE.getBytes(StandardCharsets.UTF_8)).encode());
        }

        @Override
        public void onMessage(String text) {
            // Pomelo uses binary frames only, so text frames are only logged.
            Log.w(TAG, "ignored text frame: " + text);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (!isCurrent()) {
                return;
            }
            // One frame can hold several packages. Each is handled in its own try, so a bad
            // package is logged and later ones are still handled.
            for (PomeloPacket packet : PomeloPacket.decode(bytes)) {
                try {
                    switch (packet.getType()) {
                        case PomeloPacket.TYPE_HANDSHAKE:
                            onHandshake(this, packet);
                            break;
                        case PomeloPacket.TYPE_HEARTBEAT:
                            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_HEARTBEAT));
                            break;
                        case PomeloPacket.TYPE_DATA:
                            onData(packet);
                            break;
                        case PomeloPacket.TYPE_KICK:
                            Log.w(TAG, "kicked: " + packet.getBodyString());
                            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_KICKED));
                            break;
                        default:
                            Log.w(TAG, "unknown package type " + packet.getType());
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad package of type " + packet.getType(), e);
                }
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Log.d(TAG, "onClose: " + code + " " + reason + " remote=" + remote);
            if (!isCurrent()) {
                return;
            }
            // Pending callbacks of this connection are dropped, since their responses cannot
            // arrive any more.
            handshakeDone = false;
            pendingRequests.clear();
            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_CLOSED));
        }

        @Override
        public void onError(Exception ex) {
            // Logged even for a socket that is no longer current; only the current one posts
            // TYPE_ERROR.
            Log.e(TAG, "onError", ex);
            if (!isCurrent()) {
                return;
            }
            EventBus.getDefault().post(new ChatEvent(ChatEvent.TYPE_ERROR));
        }
    }
}
