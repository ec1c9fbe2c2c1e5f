/* Stand-in for Minecraft 1.21.1's EditBox (not served here): a one-line field with a maximum
 * length (32 unless set), a filter that refuses a whole change, and a hint shown while it is
 * empty and unfocused. */
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** Typing at the end of the field, cut to the maximum length; refused whole by the filter. */
    public void insertText(String text) {
        String joined = value + text;
        joined = joined.length() > maxLength ? joined.substring(0, maxLength) : joined;
        if (filter.test(joined)) value = joined;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setTextColor(int color) {}

    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, value.isEmpty() && hint != null && !isFocused() ? hint.getString() : value,
                getX() + 4, getY() + 6, 0xFFE0E0E0, true);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
}
