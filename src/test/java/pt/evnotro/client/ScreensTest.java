/*
 * Drives the player-facing council screens end to end: standing for office, voting through a tie
 * and its runoff, taking the oath, publishing a decision and browsing the council book's tabs. It
 * also covers screen refresh, the pacing limit on clicks and refused actions. Shared helpers build
 * the world and repeat click sequences that other tests reuse. The last test checks
 * AdminConfirmScreen.current directly against CouncilView objects built from a fresh CouncilState.
 */
package pt.evnotro.client;

import static org.junit.jupiter.api.Assertions.*;
import static pt.evnotro.Console.state;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import pt.evnotro.Console;
import pt.evnotro.domain.CouncilAdministration;
import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;
import pt.evnotro.network.CouncilPackets.Action;

class ScreensTest {
    @TempDir Path world;

    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Ana (operator), Bruno and Carla online with enough play time, an election open, the three blocks placed. */
    static Console council(Path world) {
        // The caller owns the returned console and must close it; the three blocks sit side by
        // side at x = 1, 2 and 3.
        Console c = new Console(world);
        c.run("join Ana op 600", "join Bruno 300", "join Carla 300", "as Ana", "/council admin create Spring election",
                "place evnotro:notice_board 1 64 0", "place evnotro:ballot_box 2 64 0", "place evnotro:oath_desk 3 64 0");
        return c;
    }

    static String nominate(Console c, String name, String symbol) {
        // Field 0 takes the slogan and field 1 the longer text, with the symbol chosen by its
        // button label.
        return c.run("as " + name, "use 1 64 0", "click Stand for office", "type 0 " + name + " for the realm",
                "click " + symbol, "type 1 Roads, bridges and libraries for all.", "click Save candidacy");
    }

    static String vote(Console c, String name, String choice) {
        return c.run("as " + name, "use 2 64 0", "click " + choice, "click Seal vote");
    }

    /** Ana and Bruno stand and tie with Carla's blank vote; in the runoff Carla elects Ana. */
    static String elect(Console c) {
        // Two admin advances move nominations to voting; after round 1 an advance opens the
        // runoff, and Carla's ballot screen is printed there so tests can check it, before the
        // last advance counts round 2.
        return nominate(c, "Ana", "Moon") + nominate(c, "Bruno", "Sun")
                + c.run("as Ana", "/council admin advance", "/council admin advance")
                + vote(c, "Ana", "Ana · Moon") + vote(c, "Bruno", "Bruno · Sun") + vote(c, "Carla", "Blank vote")
                + c.run("as Ana", "/council admin advance", "as Carla", "use 2 64 0", "screen")
                + vote(c, "Carla", "Ana · Moon") + c.run("as Ana", "/council admin advance");
    }

    static String govern(Console c) {
        // Meant to run right after elect: Ana swears at the oath desk, then publishes from the
        // Government tab of the board.
        return c.run("as Ana", "use 3 64 0", "screen", "click Take the oath", "use 1 64 0", "click Government",
                "click New decision", "type 0 Markets open every Sunday.", "click Publish");
    }

    @Test void nominationIsSavedEditedAndWithdrawn() {
        try (Console c = council(world)) {
            assertTrue(nominate(c, "Ana", "Moon").contains("[Ana] Your candidacy has been saved."));
            assertInstanceOf(CouncilScreen.class, Minecraft.getInstance().screen);
            // The symbol is stored in lower case though the button reads Moon.
            assertEquals("moon", state().current.candidates.get(id("Ana")).symbol());
            assertTrue(c.run("click Edit candidacy", "screen").contains("field 0: Ana for the realm"));
            c.run("type 0 Ana again", "click Save candidacy");
            assertEquals("Ana again", state().current.candidates.get(id("Ana")).slogan());
            // Withdraw is clicked twice before the withdrawal message appears and the candidate
            // map is empty.
            assertTrue(c.run("click Withdraw", "click Withdraw").contains("[Ana] Your candidacy has been withdrawn."));
            assertTrue(state().current.candidates.isEmpty());
        }
    }

    @Test void aTieGoesToARunoffAndTheWinnerSwearsAndPublishes() {
        try (Console c = council(world)) {
            String out = elect(c);
            assertTrue(out.contains("[Carla] Your vote has been sealed."), out);
            assertTrue(out.contains("runoff round 2 is open"), out);
            String runoff = out.substring(out.indexOf("runoff round 2 is open"));
            // Both tied candidates must be on the runoff ballot, searched for only in output after
            // the runoff notice.
            assertTrue(runoff.contains("[Ana · Moon]") && runoff.contains("[Bruno · Sun]"), runoff);
            assertTrue(out.contains("[Bruno] Ana has won the election \"Spring election\""), out);
            out = govern(c);
            assertTrue(out.contains("Screen: Oath of Office") && out.contains("I, Ana, swear"), out);
            assertTrue(out.contains("[Bruno] Ana has taken the oath of office"), out);
            assertTrue(out.contains("[Carla] Governor Ana has published a new decision."), out);
            assertEquals("Markets open every Sunday.", state().mandate.decisions.getFirst().text());
        }
    }

    @Test void councilBookTabsShowCandidatesResultsGovernmentAndHistory() {
        try (Console c = council(world)) {
            elect(c);
            govern(c);
            String out = c.run("click Candidates", "click Read", "screen");
            assertTrue(out.contains("Screen: Candidate") && out.contains("Roads, bridges and libraries for all."), out);
            out = c.run("click Back", "click Results", "screen", "click Other round", "screen");
            // The results tab opens on the latest round, and Other round switches to round 1.
            assertTrue(out.indexOf("Results of round 2") < out.indexOf("Results of round 1"), out);
            assertTrue(out.contains("A governor was elected.") && out.contains("Blank votes: 1"), out);
            out = c.run("click Government", "click Read", "screen");
            assertTrue(out.contains("Screen: Council Decision") && out.contains("Markets open every Sunday."), out);
            assertTrue(c.run("click Back", "click History", "screen").contains("No past elections are recorded."));
            // History stays empty while the only election is current; ending the term and creating
            // another moves Spring election into it.
            c.run("/council admin endterm", "/council admin create Autumn election");
            out = c.run("use 1 64 0", "click History", "screen");
            assertTrue(out.contains("Spring election") && out.contains("  Ana\n"), out);
        }
    }

    @Test void anOpenScreenRefreshesAndTooFastActionsAreRefused() {
        try (Console c = council(world)) {
            c.run("use 1 64 0");
            state().current.nominationEnd = System.currentTimeMillis() - 1;
            String shown = "";
            // Polls the open board up to 30 times at 500 ms, so the phase label must change on
            // screen without reopening it.
            for (int i = 0; i < 30 && !shown.contains("  Campaign\n"); i++) {
                Console.pause(500);
                shown = c.run("screen");
            }
            assertTrue(shown.contains("  Campaign\n"), shown);
            // The first click is paced and the repeat is sent at once, inside the 300 ms gap the
            // mod requires, so the repeat is refused and no slot 3 shows in the inventory.
            String out = c.run("click Admin", "click Get council blocks") + c.fast("click Get council blocks", "screen", "inv");
            assertTrue(out.contains("Slow down: wait a moment before trying again."), out);
            assertFalse(out.contains("slot 3"), out);
        }
    }

    @Test void refusedActionsShowTheirErrorAndStalePacketsAreNotConfirmed() {
        try (Console c = council(world)) {
            // Too short in field 1 fails the text rules, and the screen stays on the form with the
            // error shown.
            String out = c.run("use 1 64 0", "click Stand for office", "type 1 Too short", "click Save candidacy", "screen");
            assertInstanceOf(NominationScreen.class, Minecraft.getInstance().screen);
            assertTrue(out.contains("That text is too short, too long or contains characters that are not allowed."), out);
        }
        UUID ana = id("Ana");
        long now = System.currentTimeMillis();
        CouncilState s = new CouncilState();
        var settings = new CouncilAdministration.Settings(0, 1, 1, 1, 1, 1, 1, 4, 3);
        CouncilView none = view(s, settings, now);
        // With no election and an empty election id, action 10 carrying a title and settings JSON
        // is still current.
        assertTrue(AdminConfirmScreen.current(none, new Action(10, "", 0, "", "Spring", "{}")));
        s.observe(ana, "Ana", 0, now);
        settings.create(s, "Spring election", now);
        CouncilView open = view(s, settings, now);
        String election = s.current.id.toString();
        // Action 11 is current only while election id, round and phase match the view: it is stale
        // against the empty view and with phase CAMPAIGN, and action 10 is stale once an election
        // exists.
        assertTrue(AdminConfirmScreen.current(open, new Action(11, election, 1, "", "", "NOMINATIONS")));
        assertFalse(AdminConfirmScreen.current(none, new Action(11, election, 1, "", "", "NOMINATIONS")));
        assertFalse(AdminConfirmScreen.current(open, new Action(11, election, 1, "", "", "CAMPAIGN")));
        assertFalse(AdminConfirmScreen.current(open, new Action(10, election, 1, "NOMINATIONS", "Again", "{}")));
        assertFalse(AdminConfirmScreen.current(open, new Action(16, election, 0, "", "", "")));
        // A view built without administration data does not confirm the action.
        assertFalse(AdminConfirmScreen.current(CouncilView.of(s, ana, null, false, "board", now, 0),
                new Action(11, election, 1, "", "", "NOMINATIONS")));
    }

    static CouncilView view(CouncilState s, CouncilAdministration.Settings settings, long now) {
        // Wraps an administration built with no online players, an empty query and page 0 into
        // Ana's board view.
        return CouncilView.of(s, id("Ana"), null, false, "board", now, 0,
                CouncilAdministration.of(s, settings, Set.of(), "", 0, now));
    }
}
