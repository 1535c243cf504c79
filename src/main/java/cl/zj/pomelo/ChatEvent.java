package cl.zj.pomelo;

/**
 * Connection state of the chat socket, posted on EventBus by {@link ChatClientManager}.
 */
public class ChatEvent {

    /** Handshake done: the socket is ready for requests (the hall login is sent again). */
    public static final int TYPE_CONNECTED = 0;
    /** The server kicked this connection (the account logged in elsewhere). */
    public static final int TYPE_KICKED = 1;
    /** The socket closed. */
    public static final int TYPE_CLOSED = 2;
    /** The socket failed (connect error, handshake refused, I/O error). */
    public static final int TYPE_ERROR = 3;
    /** A heartbeat is due: schedule {@link ChatClientManager#sendHeartBeat()} after the "heart_beat" interval. */
    public static final int TYPE_HEARTBEAT = 4;

    private final int type;

    public ChatEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
