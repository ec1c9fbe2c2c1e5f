/*
 * Exercises the admin book reached from a notice board, step by step through console clicks and
 * typed fields. It creates an election through its form, review and confirm pages, then moves and
 * cancels phases and ends a term. It also hands out council blocks, pages, searches, enrols and
 * excludes voters, and removes candidates. Results are checked against the printed screen or the
 * live CouncilState, and the nominate and vote helpers come from ScreensTest.
 */
package pt.evnotro.client;

import static org.junit.jupiter.api.Assertions.*;
import static pt.evnotro.Console.state;
import static pt.evnotro.client.ScreensTest.id;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.evnotro.Console;
import pt.evnotro.domain.CouncilState;

class AdminScreensTest {
    @TempDir Path world;

    @Test void adminBookCreatesAdvancesCancelsAndEndsTheTerm() {
        try (Console c = new Console(world)) {
            // The first value typed into field 1 is not a number; the review later shows 30, so
            // the second entry is the one kept.
            c.run("join Ana op 600", "join Bruno 20", "as Ana", "place evnotro:notice_board 1 64 0",
                    "place evnotro:ballot_box 2 64 0", "use 1 64 0", "click Admin", "click New election",
                    "type 0 Spring election", "type 1 abc", "type 1 30", "click Durations", "type 0 5");
            String out = c.run("click Review", "screen");
            assertTrue(out.contains("Screen: Review the Election"), out);
            assertTrue(out.contains("Minimum play time (minutes): 30") && out.contains("Nominations (minutes): 5"), out);
            assertTrue(c.run("click Confirm").contains("[Bruno] A new election has been called: Spring election."));
            CouncilState.Election e = state().current;
            // The five typed on the Durations page becomes a nomination window of 5 × 60,000 ms.
            assertEquals(5 * 60_000L, e.nominationEnd - e.startedAt);
            assertEquals(30L, e.minimumPlayMinutes);
            assertInstanceOf(AdminScreen.class, net.minecraft.client.Minecraft.getInstance().screen);
            c.run("click Start campaign", "click Confirm");
            assertEquals(CouncilState.Phase.CAMPAIGN, state().current.phase);
            c.run("click Cancel election", "click Confirm");
            assertEquals(CouncilState.Phase.CANCELLED, state().current.phase);
            c.run("/council admin create Autumn election");
            ScreensTest.nominate(c, "Ana", "Tree");
            // Two advances take the new election from nominations to voting, so Ana's vote for
            // herself can be cast and the next advance ends the round with a term for End term to
            // close.
            c.run("/council admin advance", "/council admin advance");
            ScreensTest.vote(c, "Ana", "Ana · Tree");
            c.run("/council admin advance", "use 1 64 0", "click Admin");
            out = c.run("click End term", "click Confirm");
            assertTrue(out.contains("[Bruno] The governor's term has ended."), out);
            assertFalse(state().mandate.active(System.currentTimeMillis()));
        }
    }

    @Test void adminBookGivesBlocksAndManagesVotersAndCandidates() {
        try (Console c = new Console(world)) {
            c.run("join Ana op 600", "join Bruno 300", "join Carla 300", "join Dora 300", "join Eva 5", "join Filipe 5",
                    "as Ana", "/council admin create Spring election", "place evnotro:notice_board 1 64 0",
                    "use 1 64 0", "click Admin");
            String out = c.run("click Get council blocks", "inv");
            assertTrue(out.contains("evnotro:notice_board x1") && out.contains("evnotro:ballot_box x1")
                    && out.contains("evnotro:oath_desk x1"), out);
            // Six players at four per page: the first page ends with Dora and Eva opens the
            // second.
            out = c.run("click Voters", "screen", "click >", "screen");
            assertTrue(out.indexOf("Dora") < out.indexOf("Page 1/2") && out.indexOf("Page 1/2") < out.indexOf("Eva"), out);
            // Eva and Filipe, with five minutes of play, are the two put on the roll by these
            // Enrol clicks.
            c.run("click Enrol", "click Enrol");
            assertTrue(state().current.eligible.containsAll(java.util.List.of(id("Eva"), id("Filipe"))));
            out = c.run("type 0 car", "click Search", "screen");
            assertTrue(out.contains("Carla") && !out.contains("Bruno") && out.contains("Page 1/1"), out);
            c.run("click Exclude", "click Confirm");
            assertFalse(state().current.eligible.contains(id("Carla")));
            for (String name : new String[] {"Ana", "Bruno", "Dora", "Eva", "Filipe"}) ScreensTest.nominate(c, name, "Sun");
            out = c.run("as Ana", "use 1 64 0", "click Admin", "click Candidates", "click >", "screen");
            // Five candidates at four per page leave Filipe alone on page two, so Remove acts on
            // him.
            assertTrue(out.contains("Page 2/2") && out.contains("  Filipe\n"), out);
            c.run("click Remove", "click Confirm");
            assertFalse(state().current.candidates.containsKey(id("Filipe")));
            assertEquals(4, state().current.candidates.size());
        }
    }

    @Test void voterRowsStayBesideTheirButtonsWhileTheSearchBoxHasFocus() {
        try (Console c = new Console(world)) {
            c.run("join Ana op 600", "join Dan 5", "join Gus 5", "as Ana", "/council admin create Spring election",
                    "place evnotro:notice_board 1 64 0", "use 1 64 0", "click Admin", "click Voters", "type 0 ", "join Dal 5");
            // The new player reaches the open view only through a refresh; the loop waits up to 40
            // × 250 ms for the count to reach four.
            for (int i = 0; i < 40 && CouncilClient.view.administration().totalPlayers() < 4; i++) Console.pause(250);
            assertEquals(4, CouncilClient.view.administration().totalPlayers());
            // Ana's row has Exclude, so the first Enrol stands beside the second row drawn.
            java.util.regex.Matcher row = java.util.regex.Pattern.compile("  (\\w+)\n  Online").matcher(c.run("screen"));
            row.find(); row.find();
            c.run("click Enrol");
            // The player enrolled must be the one whose row was read, which fails if rows and
            // buttons drift apart after the refresh while the search box is focused.
            assertTrue(state().current.eligible.contains(id(row.group(1))), row.group(1));
        }
    }
}
