/* Stand-in for Minecraft 1.21.1's Tag (not served here): the tag type ids the saved data reads. */
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
}
