package app.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics of one song as timed lines, in playing order. Times are milliseconds from the start of
 * the song.
 */
public class LrcData {

    public final List<Line> lines = new ArrayList<>();

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * Index of the line playing at {@code time}: the last line starting at or before it, or -1
     * before the first line.
     */
    public int indexAt(long time) {
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).start <= time) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    public static class Line {
        public final long start;
        public long end;
        public final String text;

        public Line(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
