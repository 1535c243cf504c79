// Stand-in for the app's backend: the TLS end of the chat socket. Each TLS connection it accepts is
// passed on, byte for byte and both ways, to the chat server's plain port (ChatServer), with the
// JDK's blocking TLS socket doing the TLS. TLS 1.2: with 1.3 the session tickets go out together with
// the first data, and the clients' TLS under Robolectric (Conscrypt) now and then left that data unread.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

final class TlsFront {

    private final SSLServerSocket server;

    TlsFront(SSLContext tls, int plainPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 50, local);
        server.setEnabledProtocols(new String[]{"TLSv1.2"});
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket outside = server.accept();
                    Socket inside = new Socket(local, plainPort);
                    pump(outside, inside);
                    pump(inside, outside);
                } catch (IOException e) {
                    // closed, or this one connection failed: the next is accepted
                }
            }
        }, "stand-in-tls-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        closeQuietly(server);
    }

    /** Copies from to to until either side ends, then closes both. */
    private static void pump(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[16384];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // a side closed
            } finally {
                closeQuietly(from);
                closeQuietly(to);
            }
        }, "stand-in-tls-pump");
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
