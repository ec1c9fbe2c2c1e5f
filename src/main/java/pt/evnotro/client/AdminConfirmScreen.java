/*
 * Shows a prepared administrative packet with an explanation and detail lines, and sends it only
 * when the admin confirms. The confirm button is live only while current() finds that the view
 * still matches the state the packet was built from. Pressing it sets waiting, sends the packet's
 * six fields through CouncilClient.send and rebuilds so the button shows the saving label. Replies
 * arrive in accept: "saved" leaves this screen, any other non-empty message re-enables confirming,
 * and losing administration data drops back to CouncilScreen.
 */
package pt.evnotro.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import pt.evnotro.domain.CouncilAdministration;
import pt.evnotro.domain.CouncilView;
import pt.evnotro.network.CouncilPackets;

public final class AdminConfirmScreen extends CouncilBase {
    private final CouncilBase previous;
    private final CouncilPackets.Action packet;
    private final String explanation;
    private final List<String> details;
    /**
     * Set by the confirm press and cleared by the next non-empty reply; while it is set, init
     * disables confirm so the packet cannot be sent twice.
     */
    private boolean waiting;

    public AdminConfirmScreen(CouncilView view, CouncilBase previous,
            CouncilPackets.Action packet, String title, String explanation, List<String> details) {
        super(view, title, true);
        this.previous = previous;
        this.packet = packet;
        this.explanation = explanation;
        this.details = List.copyOf(details);
    }

    // Whether the packet still matches the election state it was built against.
    static boolean current(CouncilView view, CouncilPackets.Action packet) {
        if (view.administration() == null) return false;
        if (packet.action() == CouncilAdministration.CREATE && !view.administration().canCreate())
            return false;
        // END_TERM is checked only against the mandate, which must still be active at server time
        // and belong to the election id in the packet; round and phase play no part.
        if (packet.action() == CouncilAdministration.END_TERM)
            return view.mandate() != null && view.mandate().active(view.serverTime())
                    && view.mandate().electionId.toString().equals(packet.election());
        CouncilView.ElectionView election = view.election();
        // CREATE packets carry the phase in choice, and all others carry it in extra.
        String phase = packet.action() == CouncilAdministration.CREATE ? packet.choice() : packet.extra();
        // With no election open, only a packet built against no election (empty id, round 0, empty
        // phase) still counts as current.
        return election == null
                ? packet.election().isEmpty() && packet.round() == 0 && phase.isEmpty()
                : election.id().toString().equals(packet.election())
                        && election.round() == packet.round()
                        && election.phase().equals(phase);
    }

    @Override protected void init() {
        measure();
        button(x + 24, footer(), 90, "button.back", this::back);
        CouncilButton confirm = button(x + w - 175, footer(), 151,
                waiting ? "button.saving" : "button.admin_confirm", () -> {
            waiting = true;
            CouncilClient.send(packet.action(), packet.election(), packet.round(),
                    packet.choice(), packet.text(), packet.extra());
            rebuild();
        });
        confirm.active = !waiting && current(view, packet);
    }

    /**
     * Hands the latest view to the previous screen with an empty message before showing it, so
     * that screen does not reappear with stale state.
     */
    @Override protected void back() {
        previous.accept(view, "");
        minecraft.setScreen(previous);
    }

    @Override public void onClose() { back(); }

    @Override public void accept(CouncilView view, String message) {
        if (view.administration() == null) {
            minecraft.setScreen(new CouncilScreen(view));
            return;
        }
        if (message.equals("saved")) {
            // After a successful create a fresh AdminScreen opens instead of the creation form.
            if (previous instanceof AdminCreateScreen)
                minecraft.setScreen(new AdminScreen(view));
            else {
                previous.accept(view, message);
                minecraft.setScreen(previous);
            }
            return;
        }
        if (!message.isEmpty()) waiting = false;
        super.accept(view, message);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        int by = body() + 4;
        int available = footer() - by - 5;
        // More than five details switch to a two-column list and give the explanation a fixed 24
        // pixels; otherwise it gets up to half the free height, capped at 60.
        int explanationHeight = details.size() > 5 ? 24 : Math.min(60, available / 2);
        wrap(g, explanation, x + 30, by, w - 60, explanationHeight, LIGHT);
        int top = by + explanationHeight + 5;
        if (details.size() > 5) {
            // Rows per column round up, so 7 details give 4 rows: entries 0 to 3 fill the left
            // column and 4 to 6 the right, each 15 pixels apart.
            int rows = (details.size() + 1) / 2;
            int cw = (w - 72) / 2;
            for (int i = 0; i < details.size(); i++)
                line(g, details.get(i), x + 30 + (i / rows) * (cw + 12), top + (i % rows) * 15, cw, GOLD);
        } else for (int i = 0; i < details.size(); i++)
            wrap(g, details.get(i), x + 30, top + i * 24, w - 60, 22, GOLD);
        super.render(g, mx, my, t);
    }
}
