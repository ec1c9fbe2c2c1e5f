/*
 * Starts the mod on a temporary world through the console host and checks what a server shows from
 * outside. That covers registered blocks and items, the creative tab, the config file and network
 * payloads, and the admin commands under both roots. It also covers login messages, the clock that
 * moves phases, saved data across restarts and the station rule for block screens. Each test
 * drives players with console lines, then reads either the printed output or the live CouncilState
 * through Console.state.
 */
package pt.evnotro;

import static org.junit.jupiter.api.Assertions.*;
import static pt.evnotro.Console.state;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import pt.evnotro.client.BallotScreen;
import pt.evnotro.client.CouncilScreen;
import pt.evnotro.domain.CouncilState;

class ServerJobsTest {
    @TempDir Path world;

    /**
     * Builds the name-based UUID from "OfflinePlayer:" plus the name, which lets eligibility sets
     * be checked by player name.
     */
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test void modStartsWithBlocksTabConfigPayloadsAndCommands() {
        try (Console c = new Console(world)) {
            List<String> ids = List.of("evnotro:ballot_box", "evnotro:notice_board", "evnotro:oath_desk");
            for (String id : ids) {
                var block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
                assertInstanceOf(CouncilBlock.class, block);
                assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))).getBlock());
            }
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("evnotro:council"));
            assertEquals("Council", tab.getDisplayName().getString());
            assertEquals(ids, tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
            assertTrue(Files.exists(world.resolve("serverconfig/evnotro-server.toml")));
            assertTrue(PayloadRegistrar.TO_SERVER.containsKey(ResourceLocation.parse("evnotro:action")));
            assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(ResourceLocation.parse("evnotro:state")));
            String out = c.run("join Ana op", "as Ana", "/council admin status", "/eleicoes admin status");
            // Splitting on the status line gives three pieces only if it was printed twice, once
            // for /council and once for /eleicoes; with no election, election and phase show as a
            // dash and the roll is empty.
            assertEquals(3, out.split("\\[Ana] Election: — · Phase: — · Eligible voters: 0").length, out);
        }
    }

    @Test void adminCommandsCreateAdvanceAndReportStatus() {
        try (Console c = new Console(world)) {
            // The trailing number on a join line is the player's play time in minutes; both
            // players end up on the roll, giving two eligible voters.
            String out = c.run("join Ana op 200", "join Bruno 150", "as Ana",
                    "/council admin create Spring election", "/council admin status");
            assertTrue(out.contains("[Bruno] A new election has been called: Spring election."), out);
            assertTrue(out.contains("[Ana] Saved."), out);
            assertTrue(out.contains("[Ana] Election: Spring election · Phase: NOMINATIONS · Eligible voters: 2"), out);
            out = c.run("/eleicoes admin advance", "/council admin status");
            assertTrue(out.contains("[Bruno] \"Spring election\": nominations have closed and the campaign begins (round 1)."), out);
            assertTrue(out.contains("Phase: CAMPAIGN"), out);
        }
    }

    @Test void adminCommandsRefuseWhatTheRulesForbid() {
        try (Console c = new Console(world)) {
            // A non-operator does not see the admin branch at all, so the command is unknown and
            // no election is created.
            assertTrue(c.run("join Ana op", "join Bruno", "as Bruno", "/council admin create Sneaky vote")
                    .contains("[Bruno] Unknown or incomplete command"));
            assertNull(state().current);
            assertTrue(c.run("as Ana", "/council admin create First vote", "/council admin create Second vote")
                    .contains("[Ana] An election is already running."));
            assertTrue(c.run("/council admin enrol Nobody").contains("[Ana] No player was found"));
            // Once advance has moved the election out of nominations, the roll is locked.
            String out = c.run("/council admin advance", "/council admin enrol Bruno");
            assertTrue(out.contains("[Ana] The electoral roll can only change during nominations."), out);
        }
    }

    @Test void loginWelcomesAndTheClockMovesThePhase() {
        try (Console c = new Console(world)) {
            c.run("join Ana op", "as Ana", "/council admin create Spring election");
            assertTrue(c.run("join Bruno").contains("[Bruno] The election \"Spring election\" is under way."));
            // Pushing the nomination deadline into the past lets the server clock, not a command,
            // move the phase; the loop polls up to 20 times at 250 ms, about five seconds.
            state().current.nominationEnd = System.currentTimeMillis() - 1;
            for (int i = 0; i < 20 && state().current.phase == CouncilState.Phase.NOMINATIONS; i++) Console.pause(250);
            assertEquals(CouncilState.Phase.CAMPAIGN, state().current.phase);
            c.run("/council admin advance");
            // With voting already expired, the first round ends without a winner once the server
            // settles that deadline, and the notice shows up in the output of the following run.
            state().current.votingEnd = System.currentTimeMillis() - 1;
            String out = c.run("/council admin create Autumn election");
            assertTrue(out.contains("[Bruno] \"Spring election\" ended after round 1 without a winner."), out);
        }
    }

    @Test void savedDataSurvivesARestartAndOlderStringSavesLoad() throws IOException {
        try (Console c = new Console(world)) {
            c.run("join Ana op", "as Ana", "/council admin create Spring election");
        }
        // The council state is saved as a UTF-8 byte array under the key council in this data
        // file.
        Path file = world.resolve("data/evnotro_elections.dat");
        CompoundTag saved = NbtIo.read(file);
        assertEquals(Tag.TAG_BYTE_ARRAY, saved.getTagType("council"));
        try (Console c = new Console(world)) {
            assertEquals("Spring election", state().current.title);
        }
        CompoundTag older = new CompoundTag();
        // Rewrites the same content as a plain string tag, the older save form, which must still
        // load.
        older.putString("council", new String(saved.getByteArray("council"), StandardCharsets.UTF_8));
        NbtIo.write(older, file);
        try (Console c = new Console(world)) {
            assertTrue(c.run("join Ana op", "as Ana", "/council admin status").contains("Election: Spring election"));
        }
    }

    @Test void configSetsTheElectionDefaults() throws IOException {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/evnotro-server.toml"),
                "minimumPlayMinutes = 30\nnominationMinutes = 5\nmaximumCandidates = 99\n");
        try (Console c = new Console(world)) {
            c.run("join Ana op 40", "join Bruno 20", "as Ana", "/council admin create Spring election");
            CouncilState.Election e = state().current;
            assertEquals(Set.of(id("Ana")), e.eligible);
            assertEquals(5 * 60_000L, e.nominationEnd - e.startedAt);
            assertEquals(12, e.maxCandidates);
        }
    }

    @Test void blocksOpenTheirScreensOnlyAtTheStation() {
        try (Console c = new Console(world)) {
            c.run("join Ana op", "as Ana", "place evnotro:notice_board 1 64 0", "place evnotro:ballot_box 2 64 0",
                    "place evnotro:oath_desk 3 64 0", "use 2 64 0");
            assertInstanceOf(BallotScreen.class, Minecraft.getInstance().screen);
            c.run("use 3 64 0");
            assertInstanceOf(CouncilScreen.class, Minecraft.getInstance().screen);
            // Far from the station the click is refused with a message and no screen is left open.
            String out = c.run("tp 50 64 0", "use 1 64 0");
            assertTrue(out.contains("[Ana] Use a council block nearby to do that."), out);
            assertNull(Minecraft.getInstance().screen);
            // With the board's screen open, a ballot box is placed at the board's position; the
            // admin click made afterwards is refused with the nearby-station message and the
            // inventory listing shows no slots.
            c.run("tp 0 64 0", "use 1 64 0", "place evnotro:ballot_box 1 64 0", "click Admin");
            out = c.run("click Get council blocks", "inv");
            assertTrue(out.contains("[Ana] Use a council block nearby to do that."), out);
            assertFalse(out.contains("slot"), out);
        }
    }
}
