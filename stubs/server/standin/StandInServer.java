// Stand-in for the app's backend and chat server, for runs and tests on 127.0.0.1 only: the HTTPS
// API with its CDN, and the Pomelo chat socket over WSS, on free ports chosen at start, sharing
// one in-memory store. The app is pointed here through the system properties app.baseUrl and
// app.cdnUrl (read by cn.torvalor.utils.AppConfig) and trusts the certificate through
// -Djavax.net.ssl.trustStore=stubs/server/standin/trust.p12 (password "standin", PKCS12).
package standin;

import com.google.gson.JsonObject;

public final class StandInServer {

    /** The trust store holding the server's certificate, and its password. */
    public static final String TRUST_STORE = Tls.TRUSTSTORE;
    public static final String TRUST_STORE_PASSWORD = Tls.PASSWORD;

    private final Store store = new Store();
    private HttpApi http;
    private ChatServer chat;

    /** Starts both servers; returns this. */
    public synchronized StandInServer start() {
        if (http != null) {
            return this;
        }
        try {
            javax.net.ssl.SSLContext tls = Tls.serverContext();
            chat = new ChatServer(store, tls);
            chat.startAndWait();
            http = new HttpApi(store, tls, chat::getPort);
            // the areas' own classes add their HTTP and socket routes here, before the start
            new ShowRooms(store, chat, http);
            http.start();
            return this;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop();
            http = null;
        }
        if (chat != null) {
            try {
                chat.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            chat = null;
        }
    }

    public int httpPort() {
        return http.port();
    }

    public int chatPort() {
        return chat.getPort();
    }

    /** "https://127.0.0.1:<port>/": the value for app.baseUrl. */
    public String httpBaseUrl() {
        return "https://127.0.0.1:" + httpPort() + "/";
    }

    /** The CDN, served by the same host: the value for app.cdnUrl. */
    public String cdnUrl() {
        return httpBaseUrl() + "cdn/";
    }

    /** The chat socket address as the app builds it from user/connector. */
    public String chatUrl() {
        return "wss://127.0.0.1:" + chatPort() + "/ws/" + chatPort();
    }

    /**
     * Sets app.baseUrl and app.cdnUrl to this server, and the trust store to trust.p12 unless one
     * is set already (that part only works before the JVM's first TLS connection).
     */
    public StandInServer useForApp() {
        System.setProperty("app.baseUrl", httpBaseUrl());
        System.setProperty("app.cdnUrl", cdnUrl());
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", TRUST_STORE);
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return this;
    }

    // ---- test hooks ------------------------------------------------------------------------

    /** The last SMS code sent to phone and not used yet, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /**
     * A user who signed up by phone before and set gender and age (no longer a newbie), with a
     * fresh token, as after a log-in: {uid, token}.
     */
    public String[] signUp(String phone, int gender, int age) {
        synchronized (store) {
            Store.User u = store.byPhone.get(phone);
            if (u == null) {
                u = store.createUser();
                u.phone = phone;
                store.byPhone.put(phone, u);
            }
            u.profile.addProperty("gender", gender);
            u.profile.addProperty("age", age);
            return new String[]{u.uid, store.issueToken(u)};
        }
    }

    /** Closes the user's chat socket from the server's side, as a server restart would. */
    public void dropConnection(String uid) {
        chat.drop(uid);
    }

    /** A user who passed the real-name check before (a face check this server cannot make itself). */
    public void markRealName(String uid) {
        synchronized (store) {
            store.users.get(uid).profile.addProperty("real", true);
        }
    }

    /** The last payment order uid placed: {orderId, goodsId, goodsType, "paid" or "unpaid"}, or null. */
    public String[] lastOrder(String uid) {
        synchronized (store) {
            String[] last = null;
            for (Store.Order o : store.orders.values()) {
                if (o.uid.equals(uid)) {
                    last = new String[]{o.orderId, o.goodsId, o.goodsType, o.paid ? "paid" : "unpaid"};
                }
            }
            return last;
        }
    }

    /**
     * Marks an order paid, as the payment service would: the buyer gets the package's roses (a room
     * card: its days, on mmThree/mmSeven/mmAuction/mmKtv by its type) and the push onChargeOrder.
     * False for an unknown or already paid order.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (store) {
            Store.Order order = store.orders.get(orderId);
            if (order == null || order.paid) {
                return false;
            }
            order.paid = true;
            Store.User buyer = store.users.get(order.uid);
            buyer.diamond += order.diamond;
            JsonObject card = "roomCard".equals(order.goodsType) ? Store.roomCard(order.goodsId) : null;
            if (card != null) {
                String type = Json.str(card, "type");
                String until = "mm" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
                long from = Math.max(System.currentTimeMillis(), Long.parseLong("0" + Json.str(buyer.profile, until)));
                buyer.profile.addProperty(until, from + Json.num(card, "time", 0) * 86400000L);
            }
            JsonObject push = Json.obj("orderId", order.orderId, "goodsId", order.goodsId,
                    "goodsType", order.goodsType, "diamond", buyer.diamond);
            chat.push(buyer.uid, "onChargeOrder", push);
            return true;
        }
    }

    // ---- auction and KTV rooms (ShowRooms) --------------------------------------------------

    /** Puts a song in the song library singers add songs from (an operator's work). */
    public void addLibrarySong(long songCode, String musicName, String singer, int durationSeconds) {
        synchronized (store) {
            store.songLibrary.add(Json.obj("songCode", songCode, "musicName", musicName, "singer", singer,
                    "duration", durationSeconds));
        }
    }

    /** Starts the servers, points this JVM's app settings at them and prints the addresses. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = new StandInServer().start().useForApp();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in backend  " + server.httpBaseUrl());
        System.out.println("stand-in CDN      " + server.cdnUrl());
        System.out.println("stand-in chat     " + server.chatUrl());
        System.out.println("app settings      -Dapp.baseUrl=" + server.httpBaseUrl() + " -Dapp.cdnUrl=" + server.cdnUrl()
                + " -Djavax.net.ssl.trustStore=" + TRUST_STORE + " -Djavax.net.ssl.trustStorePassword="
                + TRUST_STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
