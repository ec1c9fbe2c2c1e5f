/*
 * Tabbed council book screen: init builds the tab strip and the footer and row buttons for the
 * current tab, and render draws that tab's content from the shared CouncilView. The fields tab,
 * page and resultRound persist across rebuilds. Each button changes one of them and calls rebuild
 * to lay the screen out again. Pages are only clamped lazily, in init for tabs 1 and 3 and while
 * rendering tabs 2 to 4, so the row counts used by init and render must agree. Buttons that need
 * another form switch to a dedicated screen and pass it the current view.
 */
package pt.evnotro.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;

import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;

public final class CouncilScreen extends CouncilBase {
    /**
     * Index into the tab strip: 0 election overview, 1 candidates, 2 results, 3 government, 4
     * history. Index 5 never lands here because it opens AdminScreen instead.
     */
    private int tab;
    private int page;
    /**
     * Index of the results round being shown; -1 means the latest round.
     */
    private int resultRound = -1;

    public CouncilScreen(CouncilView view) {
        super(view, "title.book", false);
    }

    @Override
    protected void init() {
        measure();

        String[] tabs = view.administration() == null
                ? new String[]{"tab.election", "tab.candidates", "tab.results", "tab.government", "tab.history"}
                : new String[]{"tab.election", "tab.candidates", "tab.results", "tab.government", "tab.history", "tab.admin"};
        // The strip spans the book width minus 46 px of margins, split evenly. With w 300 and six
        // tabs each slot is 42 px, and each button is drawn 3 px narrower to leave a gap.
        int tw = (w - 46) / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            // Copies the loop index into an effectively final local so each lambda captures the
            // value for its own tab.
            int t = i;
            button(x + 23 + i * tw, y + 39, tw - 3, tabs[i], () -> {
                if (t == 5) minecraft.setScreen(new AdminScreen(view));
                else {
                    tab = t;
                    // Switching tabs resets paging so a page number from a longer list does not
                    // carry over.
                    page = 0;
                    rebuild();
                }
            });
        }

        button(x + 23, footer(), 65, "button.close", this::onClose);
        if (tab == 0 || tab == 1) {
            CouncilView.ElectionView e = view.election();
            // The viewer counts as a candidate when any candidate id equals the viewer id.
            boolean own = e != null && e.candidates().stream().anyMatch(c -> c.id().equals(view.viewer()));
            // Nominating is open in the NOMINATIONS phase. In CAMPAIGN only an existing candidate
            // may still edit, which is why the label switches to edit.
            boolean nomination = e != null && (e.phase().equals("NOMINATIONS") || e.phase().equals("CAMPAIGN") && own);
            if (nomination) {
                CouncilButton b = button(x + w - 158, footer(), 135, own ? "button.edit" : "button.nominate", () ->
                        minecraft.setScreen(new NominationScreen(view)));
                b.active = view.eligible();
                // Ineligible viewers still see the button, but disabled, with a tooltip giving the
                // required play minutes.
                if (!b.active) b.setTooltip(Tooltip.create(Text.c("hint.eligible", view.minimumPlayMinutes())));
            }
            if (own && e != null && (e.phase().equals("NOMINATIONS") || e.phase().equals("CAMPAIGN")))
                button(x + 94, footer(), 76, "button.withdraw", () -> minecraft.setScreen(new WithdrawScreen(view)));
        }

        if (tab == 1) {
            List<CouncilState.Candidate> cs = view.election() == null ? List.of() : view.election().candidates();
            int per = perPage();
            // Clamps page to the last page that has rows. With 9 candidates and 4 per page the
            // maximum is (9-1)/4 = 2, and an empty list gives 0.
            page = Math.min(page, Math.max(0, (cs.size() - 1) / per));
            for (int i = 0; i < per && page * per + i < cs.size(); i++) {
                CouncilState.Candidate c = cs.get(page * per + i);
                // One read button per visible row, at the same 46 px stride that candidates() uses
                // to draw the rows.
                literalButton(x + w - 113, body() + i * 46 + 8, 87, Text.s("button.read"), () ->
                        minecraft.setScreen(new CandidateScreen(view, c.id())));
            }
        }

        if (tab == 2 && view.election() != null && !view.election().results().isEmpty())
            button(x + w - 158, footer(), 135, "button.round", () -> {
                List<CouncilState.RoundResult> results = view.election().results();
                // From the default -1, the first press starts at the last index. With 3 rounds it
                // steps to 0, then 1, then 2, and wraps back to 0.
                int index = resultRound < 0 ? results.size() - 1 : resultRound;
                resultRound = (index + 1) % results.size();
                page = 0;
                rebuild();
            });

        if (tab == 1 || tab == 2 || tab == 3 || tab == 4) {
            // Next increments without an upper bound; the page is clamped back on the following
            // init or render of the tab.
            button(x + w / 2 - 45, footer(), 38, "button.previous", () -> {
                page = Math.max(0, page - 1);
                rebuild();
            });
            button(x + w / 2, footer(), 38, "button.next", () -> {
                page++;
                rebuild();
            });
        }

        CouncilState.Mandate m = view.mandate();
        if (tab == 3 && m != null && !m.decisions.isEmpty()) {
            // Recomputes the same height and rows per page as government(), so these buttons stay
            // aligned with the decision rows drawn there. Row y is body()+8+52+i*43, and the
            // button sits 11 px lower.
            int hh = footer() - (body() + 8) - 5;
            int per = Math.max(1, (hh - 51) / 43);
            page = Math.min(page, Math.max(0, (m.decisions.size() - 1) / per));
            for (int i = 0; i < per && page * per + i < m.decisions.size(); i++) {
                // Decisions are listed in reverse of their stored order, both here and in
                // government(), so index i refers to the same decision in both places.
                CouncilState.Decision d = m.decisions.reversed().get(page * per + i);
                button(x + w - 105, body() + 8 + 52 + i * 43 + 11, 79, "button.read_decision", () ->
                        minecraft.setScreen(new DecisionDetailScreen(view, d.text(), d.author(), d.time())));
            }
        }
        // Only the holder of an active mandate who has already sworn (claimedAt above zero) gets
        // the button to publish a decision.
        if (tab == 3 && m != null && m.active(now()) && m.claimedAt > 0 && m.playerId.equals(view.viewer()))
            button(x + w - 158, footer(), 135, "button.decision", () ->
                    minecraft.setScreen(new DecisionScreen(view)));
    }

    private int perPage() {
        // Counts the 46 px rows that fit between the body top plus 8 px and the footer, at least
        // one; 200 px of space gives 4.
        return Math.max(1, (footer() - body() - 8) / 46);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float t) {
        // The book background is drawn first, then the tab content, and super.render last so its
        // output lands over the content.
        book(g, mx, my, t);
        int px = x + 25;
        int py = body() + 8;
        int ww = w - 50;
        int hh = footer() - py - 5;
        switch (tab) {
            case 0 -> overview(g, px, py, ww, hh, mx, my);
            case 1 -> candidates(g, px, py, ww);
            case 2 -> results(g, px, py, ww, hh);
            case 3 -> government(g, px, py, ww, hh);
            case 4 -> history(g, px, py, ww, hh);
            default -> {
            }
        }
        super.render(g, mx, my, t);
    }

    private void overview(GuiGraphics g, int px, int py, int ww, int hh, int mx, int my) {
        // The portrait takes a quarter of the content width but never less than 64 px. The text
        // column gets the rest minus a 14 px gap.
        int portraitW = Math.max(64, ww / 4);
        portrait(g, px, py, portraitW, hh, mx, my);
        int rx = px + portraitW + 14;
        int rw = ww - portraitW - 14;
        CouncilView.ElectionView e = view.election();
        heading(g, e == null ? Text.s("phase.none") : e.title(), rx, py, rw, INK);
        line(g, Text.phase(view), rx, py + 19, rw, TEAL);
        if (e == null) {
            wrap(g, Text.s("hint.no_election"), rx, py + 40, rw, hh - 40, INK);
            return;
        }
        line(g, Text.s("label.round", e.round()), rx, py + 34, rw, MUTED);
        // The countdown and deadline are skipped once the election is FINISHED or CANCELLED.
        if (!e.phase().equals("FINISHED") && !e.phase().equals("CANCELLED")) {
            line(g, Text.s("label.remaining", Text.remaining(e.deadline(), now())), rx, py + 49, rw, INK);
            line(g, Text.s("label.deadline", Text.date(e.deadline())), rx, py + 63, rw, MUTED);
        }
        line(g, Text.s("label.turnout", view.turnout(), view.voters()), rx, py + 79, rw, INK);
        line(g, view.voted() ? Text.s("hint.voted") : view.eligible() ? Text.s("hint.ready") : Text.s("hint.not_eligible"),
                rx, py + 94, rw, TEAL);
        // The extra hint is drawn only when more than 125 px of height remain.
        if (hh > 125) wrap(g, Text.s("hint.urn"), rx, py + 113, rw, hh - 113, MUTED);
    }

    private void candidates(GuiGraphics g, int px, int py, int ww) {
        List<CouncilState.Candidate> list = view.election() == null ? List.of() : view.election().candidates();
        if (list.isEmpty()) {
            wrap(g, Text.s("hint.no_candidates"), px, py, ww, 50, INK);
            return;
        }
        int per = perPage();
        for (int i = 0; i < per && page * per + i < list.size(); i++) {
            CouncilState.Candidate c = list.get(page * per + i);
            int cy = py + i * 46;
            frame(g, px, cy, ww, 41, 0x22785B32, 0x55A08352);
            symbol(g, c.symbol(), px + 7, cy + 8, 25);
            heading(g, c.name(), px + 40, cy + 6, ww - 142, INK);
            line(g, c.slogan(), px + 40, cy + 22, ww - 142, MUTED);
        }
    }

    private void results(GuiGraphics g, int px, int py, int ww, int hh) {
        CouncilView.ElectionView e = view.election();
        if (e == null || e.results().isEmpty()) {
            wrap(g, e != null && !e.outcome().isEmpty() ? Text.s("outcome." + e.outcome()) : Text.s("hint.hidden_results"),
                    px, py, ww, hh, INK);
            return;
        }
        // resultRound is clamped to the current list here too, since the list may be shorter after
        // a view update.
        CouncilState.RoundResult r = e.results().get(resultRound < 0 ? e.results().size() - 1 : Math.min(resultRound, e.results().size() - 1));
        heading(g, Text.s("label.results_round", r.round()), px, py, ww, INK);
        int cy = py + 23;
        // Leaves room for the heading and for the blank and outcome lines pinned at the bottom; hh
        // 150 gives (150-63)/15 = 5 rows.
        int per = Math.max(1, (hh - 63) / 15);
        List<Map.Entry<UUID, Integer>> entries = new ArrayList<>(r.counts().entrySet());
        page = Math.min(page, Math.max(0, (entries.size() - 1) / per));
        // Rows follow the map's entry iteration order.
        for (int i = page * per; i < Math.min(entries.size(), page * per + per); i++) {
            var entry = entries.get(i);
            CouncilState.Candidate c = e.candidates().stream().filter(v -> v.id().equals(entry.getKey())).findFirst().orElse(null);
            // A count whose id matches no candidate is skipped, so that page shows one row fewer.
            if (c == null) continue;
            line(g, c.name(), px, cy, ww - 55, INK);
            line(g, String.valueOf(entry.getValue()), px + ww - 45, cy, 45, TEAL);
            cy += 15;
        }
        line(g, Text.s("label.blank", r.blank()), px, py + hh - 28, ww, MUTED);
        if (!e.outcome().isEmpty()) line(g, Text.s("outcome." + e.outcome()), px, py + hh - 12, ww, TEAL);
    }

    private void government(GuiGraphics g, int px, int py, int ww, int hh) {
        CouncilState.Mandate m = view.mandate();
        if (m == null) {
            wrap(g, Text.s("hint.no_governor"), px, py, ww, hh, INK);
            return;
        }
        heading(g, m.name + " · " + m.title, px, py, ww, INK);
        // Status reads sworn when the mandate is active and claimed, awaiting oath when active but
        // unclaimed, and expired otherwise.
        line(g, Text.s(m.active(now()) ? m.claimedAt > 0 ? "hint.sworn" : "hint.await_oath" : "hint.expired"),
                px, py + 18, ww, TEAL);
        line(g, Text.s("label.term_end", Text.date(m.endsAt)), px, py + 32, ww, MUTED);
        if (m.decisions.isEmpty()) {
            wrap(g, Text.s("hint.no_decisions"), px, py + 53, ww, hh - 53, INK);
            return;
        }
        int per = Math.max(1, (hh - 51) / 43);
        page = Math.min(page, Math.max(0, (m.decisions.size() - 1) / per));
        for (int i = 0; i < per && page * per + i < m.decisions.size(); i++) {
            CouncilState.Decision d = m.decisions.reversed().get(page * per + i);
            int cy = py + 52 + i * 43;
            line(g, Text.date(d.time()), px, cy, ww, MUTED);
            wrap(g, d.text(), px, cy + 12, ww - 92, 27, INK);
        }
    }

    private void history(GuiGraphics g, int px, int py, int ww, int hh) {
        if (view.history().isEmpty()) {
            wrap(g, Text.s("hint.no_history"), px, py, ww, hh, INK);
            return;
        }
        // Each history entry takes 39 px: the title, then one line with the winner (or the
        // outcome) and the date.
        int per = Math.max(1, hh / 39);
        page = Math.min(page, Math.max(0, (view.history().size() - 1) / per));
        for (int i = 0; i < per && page * per + i < view.history().size(); i++) {
            CouncilView.HistoryView h = view.history().get(page * per + i);
            int cy = py + i * 39;
            heading(g, h.title(), px, cy, ww, INK);
            // An empty winner means there is no winner name, so the localized outcome is shown
            // instead.
            line(g, h.winner().isEmpty() ? Text.s("outcome." + h.outcome()) : h.winner(), px, cy + 14, ww - 90, TEAL);
            line(g, Text.date(h.time()), px + ww - 85, cy + 14, 85, MUTED);
        }
    }
}
