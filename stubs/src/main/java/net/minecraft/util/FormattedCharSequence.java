/* Stand-in for Minecraft 1.21.1's FormattedCharSequence (not served here): one laid-out line of
 * text and its style. */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {}
