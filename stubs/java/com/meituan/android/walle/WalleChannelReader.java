// Replacement for Walle (com.meituan.android.walle), written from its callers: reads the channel that Walle writes into the APK Signing Block (id 0x71777777, JSON {"channel": ...}); an APK without that block has no channel.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    /**
     * The APK's channel, or defaultChannel when it has none.
     */
    public static String getChannel(Context context, String defaultChannel) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return defaultChannel;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return defaultChannel;
        }
        try {
            String json = readChannelBlock(apk);
            if (json == null) {
                return defaultChannel;
            }
            String channel = new JSONObject(json).optString("channel", null);
            return channel == null ? defaultChannel : channel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }

    private static String readChannelBlock(File apk) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long fileSize = raf.length();
            if (fileSize < 22) {
                return null;
            }
            // End of central directory: signature 0x06054b50, followed by a comment of up to 64 KB.
            long eocd = -1;
            long maxComment = Math.min(fileSize - 22, 0xffff);
            for (long comment = 0; comment <= maxComment; comment++) {
                long pos = fileSize - 22 - comment;
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) == 0x06054b50) {
                    raf.seek(pos + 20);
                    if (Short.toUnsignedInt(Short.reverseBytes(raf.readShort())) == comment) {
                        eocd = pos;
                        break;
                    }
                }
            }
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 16);
            long centralDirOffset = Integer.toUnsignedLong(Integer.reverseBytes(raf.readInt()));
            if (centralDirOffset < 32) {
                return null;
            }
            // Signing block footer: size (8 bytes) then the 16-byte magic, right before the central directory.
            ByteBuffer footer = read(raf, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            // Unlike Walle, the size stored at the start of the block is never compared with the
            // size in the footer; Walle gives no channel when the two differ.
            ByteBuffer block = read(raf, blockStart, (int) (blockSize + 8));
            int pos = 8;
            int end = block.capacity() - 24;
            while (pos + 12 <= end) {
                long length = block.getLong(pos);
                if (length < 4 || pos + 8 + length > end) {
                    return null;
                }
                int id = block.getInt(pos + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) (length - 4)];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pos += 8 + (int) length;
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
