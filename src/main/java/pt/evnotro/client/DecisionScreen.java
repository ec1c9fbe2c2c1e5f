/*
 * Form where the mandate holder writes a public decision of up to 500 characters and publishes it
 * to the server. The screen then waits for the reply in accept. The text is kept in value across
 * rebuilds, and a "saved" reply returns to the CouncilScreen with the new view.
 */
package pt.evnotro.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;

import pt.evnotro.domain.CouncilView;

public final class DecisionScreen extends CouncilBase {
    private MultiLineEditBox text;
    private String value = "";
    private boolean waiting;
    /**
     * Taken from the mandate when the screen opens, empty if there was no mandate. It is sent as
     * the target of the publish request.
     */
    private final String mandateId;

    public DecisionScreen(CouncilView v) {
        super(v, "title.decision", true);
        mandateId = v.mandate() == null ? "" : v.mandate().electionId.toString();
    }

    @Override
    protected void init() {
        // init can run again on rebuild or resize and recreate the edit box, so the current text
        // is saved first and restored below.
        if (text != null) value = text.getValue();
        measure();
        text = addRenderableWidget(new CouncilStoryBox(font, x + 28, body() + 20, w - 60,
                Math.max(20, footer() - body() - 30)));
        text.setCharacterLimit(500);
        text.setValue(value);
        button(x + 24, footer(), 80, "button.back", this::back);
        CouncilButton b = button(x + w - 160, footer(), 136, waiting ? "button.saving" : "button.publish", () -> {
            value = text.getValue();
            // While waiting, the button reads saving and is disabled, which blocks a second submit
            // until accept clears the flag.
            waiting = true;
            CouncilClient.send(5, mandateId, 0, "", "", value);
            rebuild();
        });
        b.active = !waiting;
    }

    @Override
    public void accept(CouncilView v, String message) {
        // An empty message is a plain view refresh: the view is swapped, while waiting and the
        // form stay as they are.
        if (message.isEmpty()) {
            view = v;
            receivedAt = System.currentTimeMillis();
            return;
        }
        // Any non-empty message is the reply to the publish, so the form is re-enabled. Replies
        // other than saved go to the base handler.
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
        line(g, Text.s("hint.public_decision"), x + 28, body(), w - 56, LIGHT);
        super.render(g, mx, my, t);
    }
}
