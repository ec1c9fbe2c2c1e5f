/*
 * Candidate registration form with a slogan, one of five symbols and a proposals text, sent to the
 * server as a nomination for the current election round. If the viewer is already a candidate, the
 * fields start from that entry. Widgets are recreated on every init, so capture copies their text
 * into the string fields before any rebuild or send. accept handles the server reply the same way
 * the other forms do.
 */
package pt.evnotro.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;

import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;

public final class NominationScreen extends CouncilBase {
    private EditBox slogan;
    private MultiLineEditBox proposals;
    private String sloganValue = "";
    private String proposalValue = "";
    private String symbol = "sun";
    private boolean waiting;
    /**
     * The election id is fixed when the screen opens, while the round that is sent comes from the
     * live view.
     */
    private final String electionId;

    public NominationScreen(CouncilView v) {
        super(v, "title.nominate", true);
        electionId = v.election() == null ? "" : v.election().id().toString();
        CouncilView.ElectionView e = v.election();
        // Pre-fills from the viewer's own candidate entry if there is one, so editing keeps the
        // earlier slogan, proposals and symbol.
        if (e != null) for (CouncilState.Candidate c : e.candidates()) if (c.id().equals(v.viewer())) {
            sloganValue = c.slogan();
            proposalValue = c.proposals();
            symbol = c.symbol();
        }
    }

    /**
     * The null checks cover the first init, before any widget exists.
     */
    private void capture() {
        if (slogan != null) sloganValue = slogan.getValue();
        if (proposals != null) proposalValue = proposals.getValue();
    }

    @Override
    protected void init() {
        capture();
        measure();
        // The form column takes two thirds of the width left after margins and sits against the
        // right edge. render recomputes the same values to place the labels and the portrait
        // beside it.
        int fw = (w - 62) * 2 / 3;
        int fx = x + w - fw - 24;
        int by = body();
        slogan = addRenderableWidget(new EditBox(font, fx, by + 14, fw, 20, Text.c("label.slogan")));
        slogan.setMaxLength(80);
        slogan.setValue(sloganValue);
        slogan.setTextColor(LIGHT);
        slogan.setHint(Text.c("hint.slogan"));

        String[] symbols = {"sun", "moon", "tree", "anvil", "dragon"};
        // The five buttons split the column width less 8 px, with 2 px between buttons.
        int sw = (fw - 8) / symbols.length;
        for (int i = 0; i < symbols.length; i++) {
            String v = symbols[i];
            button(fx + i * (sw + 2), by + 41, sw, "symbol." + v, () -> {
                // Typed text is captured before rebuild so picking a symbol does not wipe it.
                capture();
                symbol = v;
                rebuild();
            });
        }

        proposals = addRenderableWidget(new CouncilStoryBox(font, fx, by + 81, fw - 4,
                Math.max(25, footer() - by - 88)));
        proposals.setCharacterLimit(1000);
        proposals.setValue(proposalValue);

        button(x + 24, footer(), 75, "button.back", this::back);
        CouncilButton send = button(x + w - 159, footer(), 135, waiting ? "button.saving" : "button.register", () -> {
            capture();
            // Without an election there is nothing to nominate for, so the press does nothing.
            if (view.election() == null) return;
            waiting = true;
            CouncilClient.send(1, electionId, view.election().round(), symbol, sloganValue, proposalValue);
            rebuild();
        });
        send.active = !waiting;
        setInitialFocus(slogan);
    }

    @Override
    public void accept(CouncilView v, String message) {
        // An empty message only refreshes the view, leaving the form and the waiting flag
        // unchanged.
        if (message.isEmpty()) {
            view = v;
            receivedAt = System.currentTimeMillis();
            return;
        }
        // Saves the typed text into the fields that init restores the widgets from.
        capture();
        waiting = false;
        if (message.equals("saved")) {
            minecraft.setScreen(new CouncilScreen(v));
            return;
        }
        super.accept(v, message);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        int fw = (w - 62) * 2 / 3;
        int fx = x + w - fw - 24;
        int by = body();
        portrait(g, x + 24, by, fx - x - 38, footer() - by - 8, mx, my);
        line(g, Text.s("label.slogan"), fx, by, fw, LIGHT);
        line(g, Text.s("label.proposals"), fx, by + 66, fw, LIGHT);
        // The chosen symbol is drawn over the portrait area on the left, so a new pick shows on
        // the next frame.
        symbol(g, symbol, x + 37, by + 10, 24);
        super.render(g, mx, my, t);
    }
}
