/*
 * Shows one candidate of the current election, found by UUID again on every render, with face,
 * symbol, name, slogan, an optional roleplay line and a proposals text that pages and scrolls. The
 * buttons and the mouse wheel only change the scroll offset, and render clamps it against the
 * wrapped line count, so pressing next too often is pulled back. If the candidate is not in the
 * view, only the book frame, notice and buttons are drawn.
 */
package pt.evnotro.client;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;

public final class CandidateScreen extends CouncilBase {
    private final UUID id;
    private int scroll;

    public CandidateScreen(CouncilView v, UUID id) {
        super(v, "title.candidate", false);
        this.id = id;
    }

    /**
     * Returns null when there is no election or no candidate with this id, for example after
     * accept swaps in a view without them.
     */
    private CouncilState.Candidate candidate() {
        return view.election() == null ? null : view.election().candidates().stream()
                .filter(c -> c.id().equals(id)).findFirst().orElse(null);
    }

    @Override
    protected void init() {
        measure();
        button(x + 24, footer(), 90, "button.back", this::back);
        button(x + w - 110, footer(), 38, "button.previous", () -> scroll = Math.max(0, scroll - 5));
        button(x + w - 66, footer(), 38, "button.next", () -> scroll += 5);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Each wheel notch moves three lines: scrolling up (positive dy) lowers the offset, with a
        // floor of zero, and render applies the upper bound.
        scroll = Math.max(0, scroll - (int) Math.signum(dy) * 3);
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        CouncilState.Candidate c = candidate();
        if (c == null) {
            super.render(g, mx, my, t);
            return;
        }
        int px = x + 25, py = body(), ww = w - 50;
        com.mojang.authlib.GameProfile profile =
                new com.mojang.authlib.GameProfile(c.id(), c.minecraftName());
        // The textures property is added only when a skin value exists, so otherwise the profile
        // has just the id and name.
        if (c.skinValue() != null && !c.skinValue().isEmpty()) {
            profile.getProperties().put("textures", new com.mojang.authlib.properties.Property(
                    "textures", c.skinValue(), c.skinSignature()));
        }
        // Uses the skin from the live player list entry when connected and listed, and otherwise
        // asks the skin manager with the built profile.
        net.minecraft.client.multiplayer.PlayerInfo info = minecraft.getConnection() == null
                ? null : minecraft.getConnection().getPlayerInfo(c.id());
        net.minecraft.client.resources.PlayerSkin skin = info == null
                ? minecraft.getSkinManager().getInsecureSkin(profile) : info.getSkin();
        net.minecraft.client.gui.components.PlayerFaceRenderer.draw(g, skin.texture(), px, py, 40);
        symbol(g, c.symbol(), px + ww - 28, py + 4, 24);
        heading(g, c.name(), px + 49, py + 3, ww - 82, INK);
        line(g, c.slogan(), px + 49, py + 19, ww - 82, MUTED);
        if (c.roleplay()) line(g, Text.s("label.character", Text.race(c.race()), c.age()),
                px + 49, py + 33, ww - 55, TEAL);
        List<FormattedCharSequence> lines =
                font.split(Component.literal(c.proposals()), ww - 4);
        // Counts the lines that fit between the proposals top and the footer, with at least one.
        // For example, with footer minus py at 250 and line height 9: (250 - 59) / 9 = 21 lines.
        int visible = Math.max(1, (footer() - py - 59) / font.lineHeight);
        // Keeps the last page full: with 30 wrapped lines and 21 visible, scroll can be at most 9.
        scroll = Math.min(scroll, Math.max(0, lines.size() - visible));
        for (int i = scroll; i < Math.min(lines.size(), scroll + visible); i++) {
            g.drawString(font, lines.get(i), px, py + 54 + (i - scroll) * font.lineHeight, INK, false);
        }
        super.render(g, mx, my, t);
    }
}
