/*
 * Multi-line edit box for proposals and decision text. It draws the book's frame as its
 * background, gold when focused, and draws its own thin scrollbar just outside its right edge.
 */
package pt.evnotro.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;

public final class CouncilStoryBox extends MultiLineEditBox {
    public CouncilStoryBox(Font f, int x, int y, int w, int h) {
        super(f, x, y, w, h, Text.c("hint.proposals"), Text.c("label.proposals"));
    }

    @Override
    protected void renderDecorations(GuiGraphics g) {
        if (scrollbarVisible()) {
            // Thumb length is proportional to the visible share of the content, with a minimum of
            // 8 px. A height of 100 over 300 px of content gives 94*100/300 = 31. Math.max(1, ...)
            // avoids dividing by zero.
            int thumb = Math.max(8, (height - 6) * height / Math.max(1, getInnerHeight()));
            int offset = (int) ((height - 6 - thumb) * scrollAmount() / Math.max(1, getMaxScrollAmount()));
            g.fill(getX() + width + 1, getY() + 3, getX() + width + 3, getY() + height - 3, 0x665C8D80);
            g.fill(getX() + width + 1, getY() + 3 + offset, getX() + width + 3, getY() + 3 + offset + thumb, CouncilBase.GOLD);
        }
    }

    @Override
    protected void renderBackground(GuiGraphics g) {
        CouncilBase.frame(g, getX(), getY(), width, height, 0xE3152830, isFocused() ? CouncilBase.GOLD : 0xFF55796E);
    }
}
