// Stand-in for the app's backend: the chat socket (wss://127.0.0.1:<port>/ws/<port>). It speaks
// Pomelo over a TLS WebSocket: answers the handshake and heartbeats, passes each request to
// ChatRoutes and sends back its answer, and pushes onXxx messages to one user or to a room.
package standin;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.SSLParametersWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

final class ChatServer extends WebSocketServer {

    /** One socket; uid is set once connector.entryHandler.enterHall has bound it to a user. */
    static final class Session {
        final WebSocket socket;
        volatile String uid;

        Session(WebSocket socket) {
            this.socket = socket;
        }
    }

    private final Store store;
    private final ChatRoutes routes;
    private final Map<String, Session> byUid = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    ChatServer(Store store, SSLContext tls) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        this.routes = new ChatRoutes(store, this);
        // TLS 1.2: with 1.3 the session tickets go out together with the first data (the upgrade
        // answer), and the clients' TLS under Robolectric (Conscrypt) now and then left that data
        // unread, waiting on the socket
        SSLParameters tls12 = new SSLParameters();
        tls12.setProtocols(new String[]{"TLSv1.2"});
        setWebSocketFactory(new SSLParametersWebSocketServerFactory(tls, tls12));
        // a ping to each open socket every 20 s, as a Pomelo server's heartbeat would come: its write
        // and the pong that answers it move on any TLS record the socket libraries held back, which
        // otherwise left the app's socket waiting on its handshake (the app's own heartbeats are timed
        // on its looper, which stands still under Robolectric)
        setConnectionLostTimeout(20);
        setReuseAddr(true);
    }

    ChatRoutes routes() {
        return routes;
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("chat socket did not start");
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.setAttachment(new Session(socket));
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        // the client sends binary frames only
    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer frame) {
        Session session = socket.getAttachment();
        for (Pomelo.Packet packet : Pomelo.decode(frame)) {
            switch (packet.type) {
                case Pomelo.HANDSHAKE:
                    socket.send(Pomelo.handshakeAnswer());
                    break;
                case Pomelo.HEARTBEAT:
                    socket.send(Pomelo.packet(Pomelo.HEARTBEAT, null));
                    break;
                case Pomelo.DATA:
                    onData(session, Pomelo.decodeMessage(packet.body));
                    break;
                default:
                    break; // handshake ack: nothing to answer
            }
        }
    }

    private void onData(Session session, Pomelo.Message message) {
        if (message.route == null) {
            return;
        }
        JsonObject answer;
        synchronized (store) {
            answer = routes.handle(session, message.route, Json.parse(message.body));
        }
        if (message.type == Pomelo.REQUEST && session.socket.isOpen()) {
            session.socket.send(Pomelo.response(message.id, answer));
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        Session session = socket.getAttachment();
        if (session != null && session.uid != null && byUid.remove(session.uid, session)) {
            synchronized (store) {
                routes.disconnected(session.uid);
            }
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        // a broken socket is closed by the library; onClose does the rest. Anything else is a fault here.
        if (!(e instanceof java.io.IOException)) {
            e.printStackTrace();
        }
    }

    /** Binds the session to uid; an earlier open socket of the same user is kicked. */
    void bind(Session session, String uid) {
        session.uid = uid;
        Session old = byUid.put(uid, session);
        if (old != null && old != session && old.socket.isOpen()) {
            old.uid = null;
            old.socket.send(Pomelo.kick("logged in elsewhere"));
            old.socket.close();
        }
    }

    /** Closes the user's socket from this side, as a server restart would. */
    void drop(String uid) {
        Session s = byUid.get(uid);
        if (s != null) {
            s.socket.closeConnection(org.java_websocket.framing.CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    boolean online(String uid) {
        Session s = byUid.get(uid);
        return s != null && s.socket.isOpen();
    }

    void push(String uid, String route, JsonObject body) {
        Session s = uid == null ? null : byUid.get(uid);
        if (s != null && s.socket.isOpen()) {
            s.socket.send(Pomelo.push(route, body));
        }
    }

    /** To everyone in the room except exceptUid (null: everyone). */
    void pushRoom(Store.Room room, String route, JsonObject body, String exceptUid) {
        for (String uid : room.members) {
            if (!uid.equals(exceptUid)) {
                push(uid, route, body);
            }
        }
    }
}
