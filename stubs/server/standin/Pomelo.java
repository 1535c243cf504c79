// Stand-in for the app's backend: the server side of the Pomelo wire protocol that the app's chat
// client (cl.zj.pomelo) speaks over the WebSocket. Package: type (1 byte), body length (3 bytes,
// big-endian), body; several packages may share one binary frame. The body of a data package is
// a message: flag (type << 1, bit 0 = route given as a 2-byte dictionary code), the id as a
// base-128 varint (request, response), the route (request, notify, push: 1 byte length + UTF-8),
// then the JSON body. This server hands out an empty route dictionary, so it sends full routes.
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pomelo {

    static final int HANDSHAKE = 1;
    static final int HANDSHAKE_ACK = 2;
    static final int HEARTBEAT = 3;
    static final int DATA = 4;
    static final int KICK = 5;

    static final int REQUEST = 0;
    static final int NOTIFY = 1;
    static final int RESPONSE = 2;
    static final int PUSH = 3;

    /** Heartbeat interval told to the client, in seconds. */
    static final int HEARTBEAT_SECONDS = 30;

    private Pomelo() {
    }

    static final class Packet {
        final int type;
        final byte[] body;

        Packet(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class Message {
        final int type;
        final int id;
        final String route;
        final String body;

        Message(int type, int id, String route, String body) {
            this.type = type;
            this.id = id;
            this.route = route;
            this.body = body;
        }
    }

    static byte[] packet(int type, byte[] body) {
        int length = body == null ? 0 : body.length;
        byte[] out = new byte[4 + length];
        out[0] = (byte) type;
        out[1] = (byte) (length >> 16);
        out[2] = (byte) (length >> 8);
        out[3] = (byte) length;
        if (length > 0) {
            System.arraycopy(body, 0, out, 4, length);
        }
        return out;
    }

    static List<Packet> decode(ByteBuffer buffer) {
        List<Packet> packets = new ArrayList<>();
        while (buffer.remaining() >= 4) {
            int type = buffer.get() & 0xff;
            int length = ((buffer.get() & 0xff) << 16) | ((buffer.get() & 0xff) << 8) | (buffer.get() & 0xff);
            if (length > buffer.remaining()) {
                break;
            }
            byte[] body = new byte[length];
            buffer.get(body);
            packets.add(new Packet(type, body));
        }
        return packets;
    }

    /** The handshake answer: code 200, heartbeat interval, no route dictionary. */
    static byte[] handshakeAnswer() {
        JsonObject sys = Json.obj("heartbeat", HEARTBEAT_SECONDS, "dict", new JsonObject(), "protos", new JsonObject());
        return packet(HANDSHAKE, Json.obj("code", 200, "sys", sys).toString().getBytes(StandardCharsets.UTF_8));
    }

    static Message decodeMessage(byte[] data) {
        int offset = 0;
        int flag = data[offset++] & 0xff;
        int type = (flag >> 1) & 0x07;
        int id = 0;
        if (type == REQUEST || type == RESPONSE) {
            int shift = 0;
            int b;
            do {
                b = data[offset++] & 0xff;
                id |= (b & 0x7f) << shift;
                shift += 7;
            } while (b >= 0x80);
        }
        String route = null;
        if (type != RESPONSE) {
            if ((flag & 0x01) != 0) {
                offset += 2; // a dictionary code: this server gave out no dictionary
            } else {
                int length = data[offset++] & 0xff;
                route = new String(data, offset, length, StandardCharsets.UTF_8);
                offset += length;
            }
        }
        return new Message(type, id, route, new String(data, offset, data.length - offset, StandardCharsets.UTF_8));
    }

    static byte[] response(int id, JsonObject body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(RESPONSE << 1);
        int rest = id;
        do {
            int b = rest & 0x7f;
            rest >>>= 7;
            out.write(rest != 0 ? b | 0x80 : b);
        } while (rest != 0);
        writeBody(out, body);
        return packet(DATA, out.toByteArray());
    }

    static byte[] push(String route, JsonObject body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PUSH << 1);
        byte[] routeBytes = route.getBytes(StandardCharsets.UTF_8);
        out.write(routeBytes.length);
        out.write(routeBytes, 0, routeBytes.length);
        writeBody(out, body);
        return packet(DATA, out.toByteArray());
    }

    static byte[] kick(String reason) {
        return packet(KICK, Json.obj("reason", reason).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeBody(ByteArrayOutputStream out, JsonObject body) {
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
