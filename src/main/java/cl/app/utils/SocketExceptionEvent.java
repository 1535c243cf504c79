package cl.app.utils;

/**
 * EventBus event: the chat socket failed with this exception (e.g. not connected).
 */
public class SocketExceptionEvent {

    private final Exception exception;

    public SocketExceptionEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
