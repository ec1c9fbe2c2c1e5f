/*
 * Subclasses call measure at the start of init to centre a panel of at most 620 by 350, then place
 * widgets relative to body and footer; render usually begins with book and ends with super.render.
 * accept swaps in a new view from the server, records the local arrival time that now uses to
 * estimate server time, sets a translated notice shown for ten seconds, and re-runs init through
 * rebuild. The dark flag chooses the scroll or book texture and the matching colours for text and
 * buttons.
 */
package pt.evnotro.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import pt.evnotro.domain.CouncilView;

/** Common layout and drawing helpers for the council screens: book or scroll panel, text, buttons. */
public abstract class CouncilBase extends net.minecraft.client.gui.screens.Screen {
    /**
     * Colours in ARGB, all with full alpha.
     */
    static final int INK = 0xFF382D25, MUTED = 0xFF807059, GOLD = 0xFFE6C07C,
            LIGHT = 0xFFF4E6CB, TEAL = 0xFF245454;
    static final ResourceLocation BOOK = ResourceLocation.fromNamespaceAndPath(
            "evnotro", "textures/gui/council_book.png");
    static final ResourceLocation SCROLL = ResourceLocation.fromNamespaceAndPath(
            "evnotro", "textures/gui/council_scroll.png");
    static final ResourceLocation FONT = ResourceLocation.fromNamespaceAndPath(
            "evnotro", "journal");
    /**
     * Replaced as a whole by accept; subclasses read it afresh on each render.
     */
    protected CouncilView view;
    protected int x, y, w, h;
    protected String notice = "";
    /**
     * receivedAt is the local clock when the current view arrived, and noticeAt the local clock
     * when the notice was last set.
     */
    protected long receivedAt = System.currentTimeMillis(), noticeAt;
    protected boolean dark;

    protected CouncilBase(CouncilView view, String title, boolean dark) {
        super(Text.c(title));
        this.view = view;
        this.dark = dark;
    }

    protected void measure() {
        // Leaves at least 8 px on each side in small windows, for example width 500 gives w 484
        // and x 8.
        w = Math.min(620, width - 16);
        h = Math.min(350, height - 16);
        x = (width - w) / 2;
        y = (height - h) / 2;
    }

    protected int body() {
        return y + 65;
    }

    protected int footer() {
        return y + h - 33;
    }

    public void accept(CouncilView v, String message) {
        view = v;
        receivedAt = System.currentTimeMillis();
        // An empty message keeps the earlier notice and its timestamp.
        if (!message.isEmpty()) {
            // Keys beginning "error." become "error.evnotro." plus the rest, for example "error.x"
            // gives "error.evnotro.x"; any other key gets the "message.evnotro." prefix.
            notice = message.startsWith("error.")
                    ? Component.translatable("error.evnotro." + message.substring(6)).getString()
                    : Component.translatable("message.evnotro." + message).getString();
            noticeAt = receivedAt;
        }
        rebuild();
    }

    protected void rebuild() {
        // Clearing first keeps init from adding a second copy of every button.
        clearWidgets();
        init();
    }

    protected long now() {
        // Server time at arrival plus the local time passed since then, for example 1,000,000 plus
        // 2,500 ms gives 1,002,500.
        return view.serverTime() + System.currentTimeMillis() - receivedAt;
    }

    protected void book(GuiGraphics g, int mx, int my, float partial) {
        g.fill(0, 0, width, height, 0xB9081114);
        ResourceLocation texture = dark ? SCROLL : BOOK;
        // The 1024 by 580 texture is cut into three bands (rows 0 to 112, 112 to 500, 500 to 580),
        // drawn 65, h - 107 and 42 px high, so together they fill exactly h.
        g.blit(texture, x, y, w, 65, 0f, 0f, 1024, 112, 1024, 580);
        g.blit(texture, x, y + 65, w, h - 107, 0f, 112f, 1024, 388, 1024, 580);
        g.blit(texture, x, y + h - 42, w, 42, 0f, 500f, 1024, 80, 1024, 580);
        heading(g, getTitle().getString(), x + 34, y + 20, w - 68, dark ? GOLD : INK);
        // The notice stays on the bottom strip for 10 seconds after noticeAt.
        if (!notice.isEmpty() && System.currentTimeMillis() - noticeAt < 10000)
            line(g, notice, x + 23, y + h - 14, w - 46, dark ? LIGHT : TEAL);
    }

    protected void heading(GuiGraphics g, String value, int px, int py, int width, int color) {
        // Draws in the mod's font, cuts the text to the width, then puts it in visual order for
        // bidirectional text.
        MutableComponent c = Component.literal(value).withStyle(s -> s.withFont(FONT));
        g.drawString(font, Language.getInstance().getVisualOrder(
                font.substrByWidth(c, Math.max(1, width))), px, py, color, false);
    }

    protected void line(GuiGraphics g, String value, int px, int py, int width, int color) {
        // Draws a single line cut at the width with no ellipsis; the width is floored at 1.
        g.drawString(font, font.plainSubstrByWidth(value, Math.max(1, width)), px, py, color, false);
    }

    protected void wrap(GuiGraphics g, String value, int px, int py, int width, int height,
            int color) {
        List<FormattedCharSequence> lines =
                font.split(Component.literal(value), Math.max(1, width));
        // Draws only as many lines as fit in height, so a height under one line draws nothing.
        for (int i = 0; i < Math.min(lines.size(), Math.max(0, height / font.lineHeight)); i++)
            g.drawString(font, lines.get(i), px, py + i * font.lineHeight, color, false);
    }

    /**
     * Fills the rectangle first, then draws a one-pixel edge on all four sides over it.
     */
    static void frame(GuiGraphics g, int px, int py, int width, int height, int fill, int edge) {
        g.fill(px, py, px + width, py + height, fill);
        g.fill(px, py, px + width, py + 1, edge);
        g.fill(px, py + height - 1, px + width, py + height, edge);
        g.fill(px, py, px + 1, py + height, edge);
        g.fill(px + width - 1, py, px + width, py + height, edge);
    }

    protected CouncilButton button(int px, int py, int width, String key, Runnable action) {
        return addRenderableWidget(new CouncilButton(px, py, width, 20, Text.s(key), dark, action));
    }

    protected CouncilButton literalButton(int px, int py, int width, String label,
            Runnable action) {
        return addRenderableWidget(new CouncilButton(px, py, width, 20, label, dark, action));
    }

    static final class CouncilButton extends AbstractButton {
        final Runnable action;
        final boolean dark;

        CouncilButton(int x, int y, int w, int h, String title, boolean dark, Runnable action) {
            super(x, y, w, h, Component.literal(title));
            this.action = action;
            this.dark = dark;
        }

        @Override
        public void onPress() {
            action.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mx, int my, float t) {
            int edge = isHoveredOrFocused() ? GOLD : (dark ? 0xFF779890 : 0xFFAA8A56);
            frame(g, getX(), getY(), width, height,
                    dark ? 0xC91C333C : 0x44795830, edge);
            var font = net.minecraft.client.Minecraft.getInstance().font;
            // Shrinks the label when it is wider than the button less 10 px, and never enlarges
            // it; for example width 38 and a 56 px label give a scale of 0.5.
            float scale = Math.min(1f, (width - 10f) / Math.max(1, font.width(getMessage())));
            g.pose().pushPose();
            // Centres the label using its scaled width and a nominal height of 9 px.
            g.pose().translate(
                    getX() + (width - font.width(getMessage()) * scale) / 2f,
                    getY() + (height - 9f * scale) / 2f,
                    0f);
            g.pose().scale(scale, scale, 1f);
            g.drawString(font, getMessage(), 0, 0,
                    active ? (dark ? LIGHT : INK) : MUTED, false);
            g.pose().popPose();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput o) {
            defaultButtonNarrationText(o);
        }
    }

    protected void portrait(GuiGraphics g, int px, int py, int width, int height,
            int mx, int my) {
        frame(g, px, py, width, height,
                dark ? 0x881A333D : 0x22785836, dark ? 0x886C9D98 : 0x887D633E);
        // The player model is drawn only when a player exists and the portrait is at least 60
        // high. For example, width 80 and height 120 give a scale of max(12, min(34, 44)) = 34.
        if (minecraft.player != null && height >= 60)
            net.minecraft.client.gui.screens.inventory.InventoryScreen
                    .renderEntityInInventoryFollowsMouse(g, px + 3, py + 3,
                            px + width - 3, py + height - 16,
                            Math.max(12, Math.min(width / 2 - 6, (height - 22) * 9 / 20)),
                            0.05F, mx, my, minecraft.player);
        // The viewer's name from the view is drawn even when the model is skipped.
        line(g, view.identity().name(), px + 5, py + height - 12, width - 10,
                dark ? LIGHT : INK);
    }


    protected void symbol(GuiGraphics g, String symbol, int px, int py, int size) {
        // The texture path comes from the symbol string, for example "rose" gives symbol_rose.png,
        // and the whole texture is drawn at size by size.
        g.blit(ResourceLocation.fromNamespaceAndPath("evnotro",
                "textures/gui/symbol_" + symbol + ".png"), px, py, 0f, 0f, size, size, size, size);
    }

    protected void back() {
        // Opens the main council screen with the current view.
        minecraft.setScreen(new CouncilScreen(view));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean isPauseScreen() { return false; }
}
