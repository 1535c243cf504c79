package cl.app.utils;

/**
 * EventBus event carrying a text message to the home screen.
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
