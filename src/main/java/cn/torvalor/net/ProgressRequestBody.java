/*
 * Counts bytes as the wrapped body writes them. writeTo puts a counting sink between the wrapped
 * body and OkHttp's sink and reports the running total after each write.
 */
package cn.torvalor.net;

import java.io.IOException;

import cn.torvalor.RequestProgressListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and tells the listener how many bytes have been written as OkHttp sends
 * it; the last report has done set.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final RequestProgressListener listener;

    public ProgressRequestBody(RequestBody requestBody, RequestProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per writeTo. When the length is unknown (-1), done never turns true. Each
        // writeTo, such as a retry, restarts the count at zero.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // For a total of 300 written as 200 then 100, the listener gets (200, 300,
                    // false) then (300, 300, true).
                    listener.onRequestProgress(written, total, total > 0 && written >= total);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // Without the flush, bytes still held in the buffer would never reach the counting sink,
        // and the last report would be missing.
        bufferedSink.flush();
    }
}
