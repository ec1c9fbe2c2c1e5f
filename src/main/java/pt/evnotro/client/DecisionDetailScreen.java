/*
 * Read-only page for one published decision. It shows the author, the date and the text wrapped to
 * the page width, scrolled line by line with the mouse wheel or the previous and next buttons.
 */
package pt.evnotro.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import pt.evnotro.domain.CouncilView;

public final class DecisionDetailScreen extends CouncilBase {
    private final String text;
    private final String author;
    private final long time;
    /**
     * Index of the first wrapped line shown; render clamps its upper end.
     */
    private int scroll;

    public DecisionDetailScreen(CouncilView v, String text, String author, long time) {
        super(v, "title.decision", false);
        this.text = text;
        this.author = author;
        this.time = time;
    }

    @Override
    protected void init() {
        measure();
        button(x + 24, footer(), 90, "button.back", this::back);
        button(x + w - 110, footer(), 38, "button.previous", () -> scroll = Math.max(0, scroll - 5));
        // Can move past the last line; render pulls it back to the line count minus the visible
        // count before drawing.
        button(x + w - 66, footer(), 38, "button.next", () -> scroll += 5);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Each wheel notch moves three lines, and a positive dy scrolls toward the top.
        scroll = Math.max(0, scroll - (int) Math.signum(dy) * 3);
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        int px = x + 26;
        int py = body();
        int ww = w - 52;
        heading(g, author, px, py, ww, INK);
        line(g, Text.date(time), px, py + 18, ww, MUTED);
        List<FormattedCharSequence> lines = font.split(Component.literal(text), ww);
        // Number of lines that fit between the 38 px header area and the footer, never fewer than
        // one.
        int visible = Math.max(1, (footer() - py - 45) / font.lineHeight);
        scroll = Math.min(scroll, Math.max(0, lines.size() - visible));
        for (int n = scroll; n < Math.min(lines.size(), scroll + visible); n++)
            g.drawString(font, lines.get(n), px, py + 38 + (n - scroll) * font.lineHeight, INK, false);
        super.render(g, mx, my, t);
    }
}
