/*
 * Confirmation screen for sealing a ballot. It shows the chosen name, a hint and a red disc with
 * the sun symbol. Sealing sends request code 3 with the election id, round and choice, then waits.
 * While the waiting flag is set, the seal button shows the saving label and is inactive. A "saved"
 * reply opens CouncilScreen. Any other non-empty reply clears waiting and goes to the base
 * handler.
 */
package pt.evnotro.client;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;

import pt.evnotro.domain.CouncilView;

public final class VoteConfirmScreen extends CouncilBase {
    /**
     * Election id and round are captured at construction, so the ballot names the round the player
     * confirmed even if view is later replaced by a refresh.
     */
    private final UUID choice; private final String name, election; private final int round; private boolean waiting;
    public VoteConfirmScreen(CouncilView v, UUID choice, String name) { super(v, "title.seal", true); this.choice = choice; this.name = name; election = v.election().id().toString(); round = v.election().round(); }
    /**
     * rebuild() makes init run again, so the seal button picks up the saving label and becomes
     * inactive once waiting is set; a null choice is sent as an empty string.
     */
    @Override protected void init() { measure(); button(x + 24, footer(), 95, "button.back", () -> minecraft.setScreen(new BallotScreen(view))); CouncilButton b = button(x + w - 160, footer(), 136, waiting ? "button.saving" : "button.seal", () -> { waiting = true; CouncilClient.send(3, election, round, choice == null ? "" : choice.toString(), "", ""); rebuild(); }); b.active = !waiting; }
    /**
     * An empty message is a plain refresh: it swaps in the new view and timestamp but leaves
     * waiting set and does not rebuild the buttons.
     */
    @Override public void accept(CouncilView v, String message) { if (message.isEmpty()) { view = v; receivedAt = System.currentTimeMillis(); return; } waiting = false; if (message.equals("saved")) { minecraft.setScreen(new CouncilScreen(v)); return; } super.accept(v, message); }
    /**
     * The disc is drawn one row at a time with radius 16: half-width dx = floor(sqrt(256 - dy²)),
     * so dy = 0 gives 16 and dy = ±16 gives 0; its centre is kept at least 30 pixels above the
     * footer.
     */
    @Override public void render(GuiGraphics g, int mx, int my, float t) { book(g, mx, my, t); heading(g, name, x + 33, body() + 7, w - 66, GOLD); wrap(g, Text.s("hint.confirm_vote"), x + 33, body() + 31, w - 66, 55, LIGHT); int cy = Math.min(footer() - 30, body() + 110), cx = x + w / 2; for (int dy = -16; dy <= 16; dy++) { int dx = (int) Math.sqrt(256 - dy * dy); g.fill(cx - dx, cy + dy, cx + dx, cy + dy + 1, 0xFFA04446); } symbol(g, "sun", cx - 10, cy - 10, 20); super.render(g, mx, my, t); }
}
