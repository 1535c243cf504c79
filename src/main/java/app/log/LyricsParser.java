/*
 * Turns a lyrics file into LrcData lines ordered by start time. The file is first read whole as
 * UTF-8 text to choose a path: text whose first non-blank character is "<" is read again from the
 * file by the XML pull parser, and anything else is split into LRC lines. Both paths fill the same
 * LrcData and end with a sort on start time. Any exception on either path empties the lines, so a
 * caller never gets part of a file.
 */
package app.log;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a song's lyrics file into LrcData. Two formats are read: the XML lyrics of the music
 * centre (&lt;sentence&gt; elements made of &lt;tone begin end&gt;&lt;word&gt; pieces, times in
 * seconds) and plain LRC text ("[mm:ss.xx]line"). A missing or unreadable file gives empty lyrics.
 */
public final class LyricsParser {

    /**
     * Group 1 is minutes, group 2 seconds and group 3 an optional fraction after a dot or colon,
     * e.g. "[01:02.5]" gives 1, 2 and "5". Tags such as "[ar:Name]" need digits and so never
     * match.
     */
    private static final Pattern LRC_TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private LyricsParser() {
    }

    public static LrcData parse(File file) {
        LrcData data = new LrcData();
        // A null path, a directory or a missing file all give the empty LrcData rather than an
        // exception.
        if (file == null || !file.isFile()) {
            return data;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The trim lets spaces or blank lines before the first tag still choose the XML path.
            if (text.trim().startsWith("<")) {
                parseXml(file, data);
            } else {
                parseLrc(text, data);
            }
        } catch (Exception e) {
            // Clearing drops lines already added before the failure, e.g. when an XML file breaks
            // after its first sentence.
            data.lines.clear();
        }
        return data;
    }

    private static void parseXml(File file, LrcData data) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // sentence is non-null only between a sentence's start and end tags, so tone times and
            // word text outside a sentence are ignored.
            StringBuilder sentence = null;
            long start = -1;
            long end = -1;
            boolean inWord = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("sentence".equals(name)) {
                        sentence = new StringBuilder();
                        start = -1;
                        end = -1;
                    } else if ("tone".equals(name) && sentence != null) {
                        long begin = seconds(parser.getAttributeValue(null, "begin"));
                        long finish = seconds(parser.getAttributeValue(null, "end"));
                        // start keeps the first valid tone begin and end keeps the last valid
                        // finish: tones at 1.2–1.8 s and 2.0–2.6 s give 1200 to 2600 ms.
                        if (start < 0 && begin >= 0) {
                            start = begin;
                        }
                        if (finish >= 0) {
                            end = finish;
                        }
                    } else if ("word".equals(name)) {
                        inWord = true;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if (inWord && sentence != null) {
                        sentence.append(parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if ("word".equals(name)) {
                        inWord = false;
                    } else if ("sentence".equals(name) && sentence != null) {
                        if (start >= 0) {
                            // A sentence with no usable begin is dropped. Math.max keeps end from
                            // falling before start when no tone had an end.
                            data.lines.add(new LrcData.Line(start, Math.max(end, start), sentence.toString().trim()));
                        }
                        sentence = null;
                    }
                }
                event = parser.next();
            }
        }
        // Collections.sort is stable, so sentences with equal starts keep their file order.
        sortByStart(data);
    }

    private static long seconds(String value) {
        if (value == null || value.isEmpty()) {
            return -1;
        }
        try {
            // "12.3456" gives 12345.6, rounded to 12346 ms. Any negative result counts as no time
            // in parseXml's checks.
            return Math.round(Double.parseDouble(value) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void parseLrc(String text, LrcData data) throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher matcher = LRC_TAG.matcher(line);
            // Tags are read only while they follow one another from the start of the line. A tag
            // inside the lyric stays part of its text, and a line not starting with a tag adds
            // nothing.
            int textStart = 0;
            List<Long> times = new ArrayList<>();
            // A line may carry several time tags, e.g. "[00:12.30][01:40.00]chorus".
            while (matcher.find() && matcher.start() == textStart) {
                // Each group holds at most two digits, so parsing can't overflow. Values aren't
                // range-checked: "[01:75]" gives 60000 + 75000 = 135000 ms.
                long minutes = Long.parseLong(matcher.group(1));
                long secs = Long.parseLong(matcher.group(2));
                String fraction = matcher.group(3);
                long millis = 0;
                if (fraction != null) {
                    // ".5" is 500 ms, ".50" is 500 ms, ".500" is 500 ms.
                    millis = Long.parseLong((fraction + "00").substring(0, 3));
                }
                // "[00:12.30]" gives 0 + 12000 + 300 = 12300 ms.
                times.add(minutes * 60000 + secs * 1000 + millis);
                textStart = matcher.end();
            }
            // A tag with no text after it, such as "[00:30.00]", still adds a line with empty
            // text.
            String lyric = line.substring(textStart).trim();
            for (Long time : times) {
                // A repeated chorus gets one Line per tag, each ending at its own start until the
                // ends are filled in below.
                data.lines.add(new LrcData.Line(time, time, lyric));
            }
        }
        sortByStart(data);
        // LRC gives only start times: each line lasts until the next one starts.
        for (int i = 0; i + 1 < data.lines.size(); i++) {
            // The last line keeps end equal to its start, since nothing follows it.
            data.lines.get(i).end = data.lines.get(i + 1).start;
        }
    }

    private static void sortByStart(LrcData data) {
        Collections.sort(data.lines, new Comparator<LrcData.Line>() {
            @Override
            public int compare(LrcData.Line a, LrcData.Line b) {
                return Long.compare(a.start, b.start);
            }
        });
    }
}
