/* Stand-in for Minecraft 1.21.1's MultiLineEditBox (not served here): a wrapped text area with a
 * character limit, its placeholder while empty, and the scroll members its subclasses draw with. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public String getValue() { return value; }
    public void setValue(String text) { value = text.length() > characterLimit ? text.substring(0, characterLimit) : text; }
    public void setCharacterLimit(int limit) { characterLimit = limit; }

    protected int getInnerHeight() { return font.split(Component.literal(value), width - 8).size() * font.lineHeight; }
    protected boolean scrollbarVisible() { return getInnerHeight() > height - 8; }
    /**
     * Always 0 here, so the box never scrolls; the real box returns its current scroll offset.
     */
    protected double scrollAmount() { return 0; }
    protected int getMaxScrollAmount() { return Math.max(0, getInnerHeight() - (height - 8)); }
    /**
     * Both draw nothing here; the real box draws its border and scrollbar.
     */
    protected void renderBackground(GuiGraphics graphics) {}
    protected void renderDecorations(GuiGraphics graphics) {}

    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics);
        graphics.drawString(font, value.isEmpty() && !isFocused() ? placeholder.getString() : value, getX() + 4, getY() + 4, 0xFFE0E0E0, false);
        renderDecorations(graphics);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
}
