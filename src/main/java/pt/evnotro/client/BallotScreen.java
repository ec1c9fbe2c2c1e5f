/*
 * Ballot page listing the candidates still in contention, one button each plus a blank-vote
 * button, each opening VoteConfirmScreen with the chosen id (null for a blank vote) and a name.
 * The buttons appear only while voting or a runoff is open and the player is eligible and has not
 * yet voted. Otherwise render explains which of those conditions failed.
 */
package pt.evnotro.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;

public final class BallotScreen extends CouncilBase {
    private int page;

    public BallotScreen(CouncilView view) { super(view, "title.ballot", true); }

    /**
     * Keeps only candidates whose id is among the election's contenders, in the order of the
     * candidate list.
     */
    private List<CouncilState.Candidate> choices() {
        return view.election() == null ? List.of() : view.election().candidates().stream()
                .filter(candidate -> view.election().contenders().contains(candidate.id())).toList();
    }

    /**
     * Fits 27-pixel rows after keeping 33 pixels at the bottom for the blank-vote button, with at
     * least one row; a body 150 pixels tall gives (150 - 33) / 27 = 4 rows.
     */
    private int per() { return Math.max(1, (footer() - body() - 33) / 27); }

    private boolean allowed() {
        return view.election() != null && (view.election().phase().equals("VOTING")
                || view.election().phase().equals("RUNOFF")) && view.eligible() && !view.voted();
    }

    @Override protected void init() {
        measure();
        List<CouncilState.Candidate> candidates = choices();
        int per = per();
        // The next button always increments page and this clamp pulls it back, so with 5
        // candidates at 4 per page the page stays at most 1.
        page = Math.min(page, Math.max(0, (candidates.size() - 1) / per));
        if (allowed()) {
            for (int i = 0; i < per && page * per + i < candidates.size(); i++) {
                CouncilState.Candidate candidate = candidates.get(page * per + i);
                literalButton(x + 39, body() + i * 27, w - 78,
                        candidate.name() + " · " + Text.s("symbol." + candidate.symbol()),
                        () -> minecraft.setScreen(new VoteConfirmScreen(view, candidate.id(), candidate.name())));
            }
            button(x + 39, footer() - 25, w - 78, "button.blank",
                    () -> minecraft.setScreen(new VoteConfirmScreen(view, null, Text.s("button.blank"))));
        }
        button(x + 24, footer(), 65, "button.close", this::onClose);
        button(x + w / 2 - 42, footer(), 38, "button.previous", () -> { page = Math.max(0, page - 1); rebuild(); });
        button(x + w / 2 + 3, footer(), 38, "button.next", () -> { page++; rebuild(); });
        button(x + w - 104, footer(), 80, "button.book", this::back);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        // Having voted is reported first, then ineligibility, and only then a closed phase.
        if (!allowed()) wrap(g, Text.s(view.voted() ? "hint.voted"
                : !view.eligible() ? "hint.not_eligible" : "hint.voting_closed"),
                x + 32, body() + 12, w - 64, footer() - body() - 20, LIGHT);
        super.render(g, mx, my, t);
    }
}
