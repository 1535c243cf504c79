package cl.zj.pomelo;

/**
 * Answer to one {@link ChatClientManager#request} call. Called once, on the main thread, with the
 * server's response; never called when the connection drops before the response arrives.
 */
public interface PomeloCallback {

    void onData(PomeloPacket.Message message);
}
