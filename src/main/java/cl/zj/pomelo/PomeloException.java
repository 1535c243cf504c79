package cl.zj.pomelo;

/**
 * Thrown by {@link ChatClientManager#request} when a request cannot be built (no route).
 */
public class PomeloException extends Exception {

    public PomeloException(String message) {
        super(message);
    }
}
