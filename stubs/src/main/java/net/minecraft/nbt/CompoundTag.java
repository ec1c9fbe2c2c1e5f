/* Stand-in for Minecraft 1.21.1's CompoundTag (not served here): named strings and byte arrays. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    /**
     * Copies the array in and out, where Minecraft's tag shares it.
     */
    public void putByteArray(String key, byte[] value) { values.put(key, value.clone()); }

    public byte getTagType(String key) {
        Object value = values.get(key);
        return value instanceof String ? TAG_STRING : value instanceof byte[] ? TAG_BYTE_ARRAY : 0;
    }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public byte[] getByteArray(String key) { return values.get(key) instanceof byte[] b ? b.clone() : new byte[0]; }
}
