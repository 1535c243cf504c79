/*
 * Adapts an OkHttp call to the download library's connection. Headers collect on a request
 * builder, and the call runs at most once, the first time the response code or body is asked for.
 * ending closes the response. Creator shares one lazily built client across every connection it
 * makes.
 */
package cn.torvalor.net;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download connection of the update library over the app's OkHttp client, so apk downloads get
 * the same headers, timeouts and certificates as the API calls.
 */
public class OkHttpDownloadConnection implements FileDownloadConnection {

    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Response response;

    public OkHttpDownloadConnection(OkHttpClient client, String url) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        // A header only reaches the request if added before execute, because the request is built
        // from the builder at that moment.
        requestBuilder.addHeader(name, value);
    }

    @Override
    public void execute() throws IOException {
        // getResponseCode and getInputStream both call execute, so whichever comes first makes the
        // network call and the other reuses its response.
        if (response == null) {
            response = client.newCall(requestBuilder.build()).execute();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        execute();
        return response.code();
    }

    @Override
    public String getResponseHeaderField(String name) {
        // Does not run the call, so before execute this returns null for every header.
        return response == null ? null : response.header(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        execute();
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("No response body");
        }
        return body.byteStream();
    }

    @Override
    public void ending() {
        if (response != null) {
            // Closing releases the body stream and the connection; nulling the field means a later
            // execute would issue a fresh call.
            response.close();
            response = null;
        }
    }

    /**
     * Makes one connection per download from a client built once from the given builder.
     */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {

        private final OkHttpClient.Builder builder;
        private volatile OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // Double-checked so that concurrent first downloads build only one client. A null
            // builder falls back to a default OkHttpClient without the app's settings.
            if (client == null) {
                synchronized (this) {
                    if (client == null) {
                        client = builder != null ? builder.build() : new OkHttpClient();
                    }
                }
            }
            return new OkHttpDownloadConnection(client, url);
        }
    }
}
