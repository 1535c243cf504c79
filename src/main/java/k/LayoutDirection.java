package k;

/**
 * Direction of a cutting line.
 */
public final class LayoutDirection {

    private LayoutDirection() {
    }

    public enum Direction {
        /** A horizontal line: the area above it and the area below it. */
        HORIZONTAL,
        /** A vertical line: the area left of it and the area right of it. */
        VERTICAL
    }
}
