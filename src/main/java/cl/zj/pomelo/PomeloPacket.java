package cl.zj.pomelo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One Pomelo package: type (1 byte), body length (3 bytes, big-endian), body. A WebSocket binary
 * frame may carry several packages back to back. The body of a data package is a {@link Message}.
 */
public class PomeloPacket {

    public static final int TYPE_HANDSHAKE = 1;
    public static final int TYPE_HANDSHAKE_ACK = 2;
    public static final int TYPE_HEARTBEAT = 3;
    public static final int TYPE_DATA = 4;
    public static final int TYPE_KICK = 5;

    private static final int HEADER_LENGTH = 4;

    private final int type;
    private final byte[] body;

    public PomeloPacket(int type, byte[] body) {
        this.type = type;
        this.body = body == null ? new byte[0] : body;
    }

    public int getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] encode() {
        int length = body.length;
        byte[] out = new byte[HEADER_LENGTH + length];
        out[0] = (byte) type;
        out[1] = (byte) (length >> 16);
        out[2] = (byte) (length >> 8);
        out[3] = (byte) length;
        System.arraycopy(body, 0, out, HEADER_LENGTH, length);
        return out;
    }

    /**
     * Splits a received frame into its packages. A trailing package shorter than its header says
     * is dropped.
     */
    public static List<PomeloPacket> decode(ByteBuffer buffer) {
        List<PomeloPacket> packets = new ArrayList<>();
        while (buffer.remaining() >= HEADER_LENGTH) {
            int type = buffer.get() & 0xff;
            int length = ((buffer.get() & 0xff) << 16) | ((buffer.get() & 0xff) << 8) | (buffer.get() & 0xff);
            if (length > buffer.remaining()) {
                break;
            }
            byte[] body = new byte[length];
            buffer.get(body);
            packets.add(new PomeloPacket(type, body));
        }
        return packets;
    }

    /**
     * A request, notify, response or push. Encoded as: flag byte (type << 1, bit 0 set when the
     * route is a 2-byte dictionary code), the id as a base-128 varint (request and response only,
     * low 7 bits first, high bit = more bytes follow), the route (request, notify and push: 1 byte
     * length + UTF-8, or the 2-byte big-endian code), then the JSON body as UTF-8.
     */
    public static class Message {

        public static final int TYPE_REQUEST = 0;
        public static final int TYPE_NOTIFY = 1;
        public static final int TYPE_RESPONSE = 2;
        public static final int TYPE_PUSH = 3;

        private static final int FLAG_ROUTE_COMPRESSED = 0x01;

        private final int id;
        private final int type;
        private String route;
        private final JSONObject bodyJson;

        public Message(int id, int type, String route, JSONObject bodyJson) {
            this.id = id;
            this.type = type;
            this.route = route;
            this.bodyJson = bodyJson;
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        /**
         * The push route ("onPrivate", "onGift", …); for a response, the route of its request.
         */
        public String getRoute() {
            return route;
        }

        void setRoute(String route) {
            this.route = route;
        }

        public JSONObject getBodyJson() {
            return bodyJson;
        }

        /**
         * @param routeDict route-to-code dictionary from the handshake; a route found there is sent
         *                  as its code
         */
        public byte[] encode(Map<String, Integer> routeDict) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Integer code = routeDict == null || route == null ? null : routeDict.get(route);
            out.write((type << 1) | (code != null ? FLAG_ROUTE_COMPRESSED : 0));
            if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
                int rest = id;
                do {
                    int b = rest & 0x7f;
                    rest >>>= 7;
                    out.write(rest != 0 ? b | 0x80 : b);
                } while (rest != 0);
            }
            if (type != TYPE_RESPONSE) {
                if (code != null) {
                    out.write((code >> 8) & 0xff);
                    out.write(code & 0xff);
                } else {
                    byte[] routeBytes = (route == null ? "" : route).getBytes(StandardCharsets.UTF_8);
                    out.write(routeBytes.length);
                    out.write(routeBytes, 0, routeBytes.length);
                }
            }
            byte[] body = (bodyJson == null ? "{}" : bodyJson.toString()).getBytes(StandardCharsets.UTF_8);
            out.write(body, 0, body.length);
            return out.toByteArray();
        }

        /**
         * @param codeDict code-to-route dictionary from the handshake, for compressed routes
         */
        public static Message decode(byte[] data, Map<Integer, String> codeDict) {
            int offset = 0;
            int flag = data[offset++] & 0xff;
            int type = (flag >> 1) & 0x07;
            int id = 0;
            if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
                int shift = 0;
                int b;
                do {
                    b = data[offset++] & 0xff;
                    id |= (b & 0x7f) << shift;
                    shift += 7;
                } while (b >= 0x80);
            }
            String route = null;
            if (type != TYPE_RESPONSE) {
                if ((flag & FLAG_ROUTE_COMPRESSED) != 0) {
                    int code = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
                    offset += 2;
                    route = codeDict == null ? null : codeDict.get(code);
                } else {
                    int length = data[offset++] & 0xff;
                    route = new String(data, offset, length, StandardCharsets.UTF_8);
                    offset += length;
                }
            }
            String body = new String(data, offset, data.length - offset, StandardCharsets.UTF_8).trim();
            JSONObject bodyJson;
            try {
                bodyJson = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                Log.w("PomeloPacket", "body of " + route + " is not a JSON object: " + body);
                bodyJson = new JSONObject();
            }
            return new Message(id, type, route, bodyJson);
        }

        @Override
        public String toString() {
            return "Message{id=" + id + ", type=" + type + ", route=" + route + ", body=" + bodyJson + "}";
        }
    }
}
