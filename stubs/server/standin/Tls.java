// Stand-in for the app's backend (HTTP API and chat socket): the TLS key of the stand-in server.
// One self-signed certificate for IP 127.0.0.1 (SAN IP:127.0.0.1) in server.p12; trust.p12 holds
// just that certificate, for the runs' -Djavax.net.ssl.trustStore.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tls {

    /** Password of both stores (PKCS12). */
    static final String PASSWORD = "standin";
    /** Paths relative to the project directory; -Dstandin.keystore overrides the key store. */
    static final String KEYSTORE = "stubs/server/standin/server.p12";
    static final String TRUSTSTORE = "stubs/server/standin/trust.p12";

    private Tls() {
    }

    /**
     * Server side context with the stand-in's key, from the first provider that has TLS: the
     * JDK's own, or Conscrypt where Robolectric has put it first (the JDK's TLS does not work
     * then).
     */
    static SSLContext serverContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = openKeyStore()) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // sets up the provider's TLS tables now, while the JDK's own providers are the first ones
        // (Robolectric puts Conscrypt first later, and the JDK's TLS cannot set them up after that)
        context.createSSLEngine();
        return context;
    }

    private static InputStream openKeyStore() throws IOException {
        File file = new File(System.getProperty("standin.keystore", KEYSTORE));
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        InputStream in = Tls.class.getResourceAsStream("server.p12");
        if (in == null) {
            throw new FileNotFoundException("stand-in key store not found: " + file.getAbsolutePath());
        }
        return in;
    }
}
