package cl.app.utils;

/**
 * EventBus event carrying a result code to the home screen.
 */
public class CodeEvent {

    private final int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
