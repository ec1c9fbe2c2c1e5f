/*
 * Administration book with three tabs: an election overview with create, advance, cancel, end-term
 * and blocks buttons, a paged voter roll with search and enrolment, and a paged candidate list
 * with removal. Actions that change the election go through confirm, which builds a packet tagged
 * with the current election id, round and phase and opens AdminConfirmScreen. Enrolment, roster
 * and blocks requests are sent straight through CouncilClient.send. Roster paging and search are
 * done by the server and answered by a "roster" message in accept, while candidate paging is
 * local, and capture keeps the search text in searchValue across rebuilds.
 */
package pt.evnotro.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;

import pt.evnotro.domain.CouncilAdministration;
import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;
import pt.evnotro.network.CouncilPackets;

public final class AdminScreen extends CouncilBase {
    /**
     * 0 is the overview, 1 the voters and 2 the candidates; set by the tab buttons and kept across
     * rebuilds.
     */
    private int tab;
    private int candidatePage;
    private EditBox search;
    private String searchValue = "";
    /** The roster the voters tab's buttons were built from; render draws its rows from it. */
    private CouncilAdministration.View shownRoster;

    public AdminScreen(CouncilView view) {
        super(view, "title.admin", false);
        if (view.administration() != null) searchValue = view.administration().query();
    }

    private void capture() { if (search != null) searchValue = search.getValue(); }

    /**
     * True while an election exists and is neither FINISHED nor CANCELLED. It gates the advance
     * and cancel buttons, so their lambdas only run when view.election() was non-null at build
     * time.
     */
    private boolean live() {
        CouncilView.ElectionView election = view.election();
        return election != null && !election.phase().equals("FINISHED")
                && !election.phase().equals("CANCELLED");
    }

    private boolean nominations() {
        return live() && view.election().phase().equals("NOMINATIONS");
    }

    /**
     * Puts the target in choice and the phase in extra, with an empty id, round 0 and an empty
     * phase when no election exists; that is the shape AdminConfirmScreen.current compares against
     * the view.
     */
    private CouncilPackets.Action request(int action, String target) {
        CouncilView.ElectionView election = view.election();
        return new CouncilPackets.Action(action, election == null ? "" : election.id().toString(),
                election == null ? 0 : election.round(), target, "", election == null ? "" : election.phase());
    }

    private void confirm(int action, String title, String hint, String target, String name) {
        // END_TERM carries the mandate's election id instead of the open election, matching the
        // only check current() makes for it. Its button is enabled only while a mandate is active.
        CouncilPackets.Action packet = action == CouncilAdministration.END_TERM
                ? new CouncilPackets.Action(action, view.mandate().electionId.toString(),
                        0, "", "", "")
                : request(action, target);
        List<String> details = name.isEmpty() ? List.of() : List.of(name);
        minecraft.setScreen(new AdminConfirmScreen(view, this, packet, title,
                Text.s(hint), details));
    }

    @Override protected void init() {
        capture();
        search = null;
        measure();
        // Without administration data no tab or back button is built and render draws only the
        // book; accept then moves to CouncilScreen.
        if (view.administration() == null) return;
        String[] labels = {"tab.admin_overview", "tab.admin_voters", "tab.admin_candidates"};
        int tw = (w - 46) / 3;
        for (int i = 0; i < labels.length; i++) {
            int index = i;
            button(x + 23 + i * tw, y + 39, tw - 3, labels[i], () -> {
                // Capturing before switching keeps the search text when the voters tab is left and
                // opened again.
                capture();
                tab = index;
                rebuild();
            });
        }
        button(x + 24, footer(), 75, "button.back", this::back);
        int bx = x + 25, by = body(), ww = w - 50;
        if (tab == 0) {
            int right = bx + ww / 2 + 9;
            int bw = ww / 2 - 9;
            CouncilButton create = button(right, by + 2, bw, "button.admin_create",
                    () -> minecraft.setScreen(new AdminCreateScreen(view)));
            create.active = view.administration().canCreate();
            if (!create.active)
                create.setTooltip(Tooltip.create(Text.c("hint.admin_create_locked")));
            // The label names the next step: no election shows the generic advance text,
            // NOMINATIONS leads to the campaign, CAMPAIGN to voting, and any other phase to
            // closing the round.
            String next = view.election() == null ? "button.admin_advance"
                    : switch (view.election().phase()) {
                        case "NOMINATIONS" -> "button.start_campaign";
                        case "CAMPAIGN" -> "button.open_voting";
                        default -> "button.close_round";
                    };
            CouncilButton advance = button(right, by + 27, bw, next,
                    () -> confirm(CouncilAdministration.ADVANCE, "title.admin_advance",
                            "hint.admin_advance", "",
                            view.election().title() + " · " + Text.phase(view)));
            advance.active = live();
            CouncilButton cancel = button(right, by + 52, bw, "button.admin_cancel",
                    () -> confirm(CouncilAdministration.CANCEL, "title.admin_cancel",
                            "hint.admin_cancel", "", view.election().title()));
            cancel.active = live();
            CouncilButton term = button(right, by + 77, bw, "button.admin_endterm",
                    () -> confirm(CouncilAdministration.END_TERM, "title.admin_endterm",
                            "hint.admin_endterm", "", view.mandate().name));
            term.active = view.mandate() != null && view.mandate().active(now());
            // This request goes out at once, without a confirmation screen.
            button(x + w - 174, footer(), 150, "button.admin_blocks",
                    () -> CouncilClient.send(CouncilAdministration.BLOCKS, "", 0, "", "", ""));
        } else if (tab == 1) {
            // search is recreated on every rebuild of this tab and stays null on the others, which
            // capture relies on.
            search = addRenderableWidget(new EditBox(font, bx, by, ww - 91, 20,
                    Text.c("label.admin_search")));
            search.setMaxLength(32); search.setValue(searchValue);
            search.setHint(Text.c("hint.admin_search"));
            button(bx + ww - 85, by, 85, "button.admin_search", () -> {
                capture();
                // Sends the query with 0 in the round slot, which the paging buttons use for the
                // page number, so a new search starts from the first page.
                CouncilClient.send(CouncilAdministration.LIST, "", 0, "", searchValue, "");
            });
            CouncilAdministration.View roster = shownRoster = view.administration();
            for (int i = 0; i < roster.players().size(); i++) {
                CouncilAdministration.PlayerEntry player = roster.players().get(i);
                int cy = by + 28 + i * 24;
                // Eligible players get an exclude button that asks for confirmation with EXCLUDE;
                // others are enrolled at once with ENROL, which carries the player id as
                // the target.
                CouncilButton enrol = button(bx + ww - 98, cy + 1, 98,
                        player.eligible() ? "button.admin_exclude" : "button.admin_enrol",
                        () -> {
                            if (player.eligible())
                                confirm(CouncilAdministration.EXCLUDE, "title.admin_exclude",
                                        "hint.admin_exclude", player.id().toString(), player.name());
                            else {
                                CouncilPackets.Action packet = request(
                                        CouncilAdministration.ENROL, player.id().toString());
                                CouncilClient.send(packet.action(), packet.election(), packet.round(),
                                        packet.choice(), packet.text(), packet.extra());
                            }
                        });
                // The roll can change only during nominations; outside them the buttons stay
                // disabled and show a tooltip.
                enrol.active = nominations();
                if (!enrol.active)
                    enrol.setTooltip(Tooltip.create(Text.c("hint.admin_roll_locked")));
            }
            CouncilButton previous = button(x + w / 2 - 73, footer(), 32, "button.previous", () -> {
                capture();
                // Asks the server for the neighbouring page, passing the page number in the round
                // slot along with the current search text; the new roster arrives later through
                // accept.
                CouncilClient.send(CouncilAdministration.LIST,
                        "", roster.page() - 1, "", searchValue, "");
            });
            previous.active = roster.page() > 0;
            CouncilButton next = button(x + w / 2 + 42, footer(), 32, "button.next", () -> {
                capture();
                CouncilClient.send(CouncilAdministration.LIST,
                        "", roster.page() + 1, "", searchValue, "");
            });
            next.active = roster.page() + 1 < roster.pages();
        } else {
            List<CouncilState.Candidate> candidates = view.election() == null
                    ? List.of() : view.election().candidates();
            // Clamps the page after the list shrinks: 9 candidates allow pages 0 to 2, and an
            // empty list forces page 0.
            candidatePage = Math.min(candidatePage, Math.max(0, (candidates.size() - 1) / 4));
            for (int i = 0; i < 4 && candidatePage * 4 + i < candidates.size(); i++) {
                CouncilState.Candidate candidate = candidates.get(candidatePage * 4 + i);
                int cy = by + 3 + i * 29;
                CouncilButton remove = button(bx + ww - 111, cy + 3, 111,
                        "button.admin_remove",
                        () -> confirm(CouncilAdministration.REMOVE_CANDIDATE, "title.admin_remove",
                                "hint.admin_remove", candidate.id().toString(),
                                candidate.name() + " (" + candidate.minecraftName() + ")"));
                // Removal is allowed only during nominations and the campaign.
                remove.active = live() && (nominations() || view.election().phase().equals("CAMPAIGN"));
            }
            // Rounds up to whole pages of four with a minimum of one, so 0 candidates give 1 page
            // and 5 give 2.
            int pages = Math.max(1, (candidates.size() + 3) / 4);
            CouncilButton previous = button(x + w / 2 - 73, footer(), 32, "button.previous",
                    () -> {
                        // Candidate paging is local because the full list is already in the view,
                        // so no request is sent.
                        candidatePage--;
                        rebuild();
                    });
            previous.active = candidatePage > 0;
            CouncilButton next = button(x + w / 2 + 42, footer(), 32, "button.next", () -> {
                candidatePage++;
                rebuild();
            });
            next.active = candidatePage + 1 < pages;
        }
    }

    @Override public void accept(CouncilView view, String message) {
        // Captures first so the search text typed so far survives a later rebuild.
        capture();
        if (view.administration() == null) {
            minecraft.setScreen(new CouncilScreen(view));
            return;
        }
        if (message.equals("roster")) {
            // A roster reply replaces the search text with the query the server used. Clearing
            // search stops the next init's capture from copying the old field text over it.
            searchValue = view.administration().query();
            search = null;
            this.view = view;
            receivedAt = System.currentTimeMillis();
            rebuild();
            return;
        }
        // Plain updates while the search box has focus only store the new view and time and leave
        // the widgets untouched, so typing is not interrupted.
        if (message.isEmpty() && search != null && search.isFocused()) {
            this.view = view;
            receivedAt = System.currentTimeMillis();
            return;
        }
        super.accept(view, message);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float t) {
        book(g, mx, my, t);
        if (view.administration() == null) {
            super.render(g, mx, my, t);
            return;
        }
        int bx = x + 25, by = body(), ww = w - 50;
        if (tab == 0) {
            int left = ww / 2 - 8;
            CouncilView.ElectionView election = view.election();
            heading(g, election == null ? Text.s("phase.none") : election.title(), bx, by + 4, left, INK);
            line(g, Text.phase(view), bx, by + 21, left, TEAL);
            line(g, Text.s("label.turnout", view.turnout(), view.voters()), bx, by + 36, left, MUTED);
            if (live()) line(g, Text.s("label.remaining", Text.remaining(election.deadline(), now())),
                    bx, by + 51, left, INK);
            CouncilState.Mandate mandate = view.mandate();
            heading(g, mandate == null ? Text.s("hint.no_governor") : mandate.name,
                    bx, by + 76, left, INK);
            // A live mandate reads as sworn once claimedAt is positive and as awaiting the oath
            // before that; an ended one reads as expired.
            if (mandate != null) line(g, Text.s(mandate.active(now())
                    ? (mandate.claimedAt > 0 ? "hint.sworn" : "hint.await_oath") : "hint.expired"),
                    bx, by + 92, left, TEAL);
            if (mandate != null) line(g, Text.s("label.term_end", Text.date(mandate.endsAt)),
                    bx, by + 107, left, MUTED);
        } else if (tab == 1) {
            CouncilAdministration.View roster = shownRoster;
            if (roster.players().isEmpty())
                wrap(g, Text.s("hint.admin_no_players"), bx, by + 31, ww, footer() - by - 34, INK);
            for (int i = 0; i < roster.players().size(); i++) {
                CouncilAdministration.PlayerEntry player = roster.players().get(i);
                int cy = by + 28 + i * 24;
                // Rows use the same 24-pixel spacing from by + 28 as the enrol buttons built in
                // init, and the frame stops short of their 98-pixel column.
                frame(g, bx, cy, ww - 103, 22, 0x22785B32, 0x55A08352);
                line(g, player.name(), bx + 5, cy + 2, ww - 114, INK);
                line(g, Text.s(player.online() ? "label.admin_online" : "label.admin_offline")
                        + " · " + Text.s("label.admin_play", player.playMinutes()),
                        bx + 5, cy + 12, ww - 114, MUTED);
            }
            line(g, Text.s("label.admin_page", roster.page() + 1, roster.pages()),
                    x + w / 2 - 36, footer() + 6, 74, MUTED);
        } else {
            List<CouncilState.Candidate> candidates = view.election() == null
                    ? List.of() : view.election().candidates();
            if (candidates.isEmpty())
                wrap(g, Text.s("hint.no_candidates"), bx, by + 15, ww, footer() - by - 20, INK);
            // Draws the same slice of four that init built remove buttons for, since both index by
            // candidatePage.
            for (int i = 0; i < 4 && candidatePage * 4 + i < candidates.size(); i++) {
                CouncilState.Candidate candidate = candidates.get(candidatePage * 4 + i);
                int cy = by + 3 + i * 29;
                frame(g, bx, cy, ww - 117, 26, 0x22785B32, 0x55A08352);
                symbol(g, candidate.symbol(), bx + 3, cy + 3, 20);
                line(g, candidate.name(), bx + 28, cy + 3, ww - 150, INK);
                line(g, candidate.minecraftName(), bx + 28, cy + 15, ww - 150, MUTED);
            }
            line(g, Text.s("label.admin_page", candidatePage + 1, Math.max(1, (candidates.size() + 3) / 4)),
                    x + w / 2 - 36, footer() + 6, 74, MUTED);
        }
        super.render(g, mx, my, t);
    }
}
