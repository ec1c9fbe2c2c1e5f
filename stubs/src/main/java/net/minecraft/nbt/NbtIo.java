/* Stand-in for Minecraft 1.21.1's NbtIo (not served here): writes and reads a CompoundTag of
 * strings and byte arrays as a plain binary file (count, then type, name, length and bytes). */
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {}

    /**
     * The layout is not NBT, so only read below can load these files, not the real NbtIo or NBT
     * tools.
     */
    public static void write(CompoundTag tag, Path path) throws IOException {
        Files.createDirectories(path.getParent());
        try (var out = new DataOutputStream(Files.newOutputStream(path))) {
            out.writeInt(tag.values.size());
            for (Map.Entry<String, Object> e : tag.values.entrySet()) {
                byte[] bytes = e.getValue() instanceof byte[] b ? b : ((String) e.getValue()).getBytes(StandardCharsets.UTF_8);
                out.writeByte(tag.getTagType(e.getKey()));
                out.writeUTF(e.getKey());
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        CompoundTag tag = new CompoundTag();
        try (var in = new DataInputStream(Files.newInputStream(path))) {
            for (int n = in.readInt(); n > 0; n--) {
                byte type = in.readByte();
                String key = in.readUTF();
                byte[] bytes = in.readNBytes(in.readInt());
                if (type == Tag.TAG_STRING) tag.putString(key, new String(bytes, StandardCharsets.UTF_8));
                else tag.putByteArray(key, bytes);
            }
        }
        return tag;
    }
}
