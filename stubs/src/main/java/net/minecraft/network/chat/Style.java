/* Stand-in for Minecraft 1.21.1's Style (not served here): only the font, which the host checks. */
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public record Style(ResourceLocation getFont) {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath("minecraft", "default");
    public static final Style EMPTY = new Style(DEFAULT_FONT);

    public Style withFont(ResourceLocation font) { return new Style(font == null ? DEFAULT_FONT : font); }
}
