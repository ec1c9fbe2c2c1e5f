/* Stand-in for Minecraft 1.21.1's GuiGraphics (renderer, not rebuilt): records the text a screen
 * draws outside its widgets, and reports a texture or font whose resource is missing from the
 * classpath, as the real client would show it. Fills and transforms draw nothing. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public final List<String> text = new ArrayList<>(), missing = new ArrayList<>();
    public boolean inWidget;
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        require("texture", texture, texture.getPath());
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        require("texture", texture, texture.getPath());
    }

    public int drawString(Font font, String value, int x, int y, int color, boolean shadow) {
        return drawString(font, new FormattedCharSequence(value, Style.EMPTY), x, y, color, shadow);
    }

    public int drawString(Font font, Component value, int x, int y, int color, boolean shadow) {
        return drawString(font, new FormattedCharSequence(value.getString(), value.getStyle()), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence value, int x, int y, int color, boolean shadow) {
        ResourceLocation f = value.style().getFont();
        if (!f.equals(Style.DEFAULT_FONT)) require("font", f, "font/" + f.getPath() + ".json");
        // Blank strings and text drawn while a widget renders are left out of the record.
        if (!inWidget && !value.text().isBlank()) text.add(value.text());
        return x + font.width(value);
    }

    private void require(String kind, ResourceLocation id, String path) {
        String line = "missing " + kind + " " + id;
        // Each missing resource is listed once, however often it is drawn.
        if (GuiGraphics.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + path) == null
                && !missing.contains(line)) missing.add(line);
    }
}
