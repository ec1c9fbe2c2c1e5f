/* Stand-in for Minecraft 1.21.1's Font (not served here): every glyph is 6 pixels wide and a line
 * 9 high; split wraps at spaces and line breaks, keeping the text's style. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int GLYPH = 6;
    public final int lineHeight = 9;

    /**
     * Every character counts 6 pixels, where the real font measures each glyph, so widths differ
     * from the game's.
     */
    public int width(String text) { return text.length() * GLYPH; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.text()); }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), width / GLYPH));
    }

    public FormattedText substrByWidth(FormattedText text, int width) {
        return Component.literal(plainSubstrByWidth(text.getString(), width)).withStyle(s -> text.getStyle());
    }

    public List<FormattedCharSequence> split(FormattedText text, int width) {
        int max = Math.max(1, width / GLYPH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.length() <= max) { line = joined; continue; }
                if (!line.isEmpty()) lines.add(new FormattedCharSequence(line, text.getStyle()));
                for (line = word; line.length() > max; line = line.substring(max))
                    lines.add(new FormattedCharSequence(line.substring(0, max), text.getStyle()));
            }
            lines.add(new FormattedCharSequence(line, text.getStyle()));
        }
        return lines;
    }
}
