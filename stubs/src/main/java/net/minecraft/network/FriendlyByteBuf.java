/* Stand-in for Minecraft 1.21.1's FriendlyByteBuf (not served here): a growable byte buffer with
 * the VarInt, boolean and length-limited UTF-8 encodings the payload codecs use. */
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writer, reader;

    public FriendlyByteBuf writeByte(int value) {
        if (writer == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writer++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("No bytes left to read");
        return bytes[reader++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeUtf(String value) { return writeUtf(value, 32767); }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        // Oversized strings throw IllegalStateException in this stub, while the real buffer throws
        // Netty's EncoderException.
        if (value.length() > maxLength)
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        if (utf.length > maxLength * 3)
            throw new IllegalStateException("String too big (was " + utf.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(utf.length);
        for (byte b : utf) writeByte(b);
        return this;
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // A bad length throws IllegalStateException in this stub, while the real buffer throws
        // Netty's DecoderException.
        if (length > maxLength * 3 || length < 0 || length > writer - reader)
            throw new IllegalStateException("The received encoded string buffer length is not valid (" + length + ")");
        String value = new String(bytes, reader, length, StandardCharsets.UTF_8);
        reader += length;
        if (value.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }
}
