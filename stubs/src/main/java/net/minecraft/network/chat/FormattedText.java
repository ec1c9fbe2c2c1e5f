/* Stand-in for Minecraft 1.21.1's FormattedText (not served here): text with a style. */
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    default Style getStyle() { return Style.EMPTY; }
}
