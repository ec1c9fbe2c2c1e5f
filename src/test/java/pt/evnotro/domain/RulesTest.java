/*
 * Checks the shared validators in Rules and the admin-side helpers in CouncilAdministration: text
 * trimming and limits, minute durations, decoding of settings JSON, and the player list's
 * filtering, paging and stale-action guard.
 */
package pt.evnotro.domain;

import static org.junit.jupiter.api.Assertions.*;
import static pt.evnotro.domain.CouncilStateTest.refused;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RulesTest {
    @Test void textIsStrippedAndChecked() {
        // Surrounding spaces are stripped from the returned value.
        assertEquals("Spring", Rules.text("  Spring ", 3, 64, false));
        refused("text", () -> Rules.text(null, 0, 5, false));
        refused("text", () -> Rules.text("ab", 3, 64, false));
        refused("text", () -> Rules.text("abcdef", 1, 5, false));
        refused("text", () -> Rules.text("§cRed", 1, 64, false));
        refused("text", () -> Rules.text("one\ntwo", 1, 64, false));
        assertEquals("one\ntwo", Rules.text("one\ntwo", 1, 64, true));
        // The last flag allows newlines, but a tab is still refused.
        refused("text", () -> Rules.text("one\ttwo", 1, 64, true));
    }

    @Test void durationsAreMinutesInRange() {
        assertEquals(120_000L, Rules.duration(2));
        refused("duration", () -> Rules.duration(0));
        refused("duration", () -> Rules.duration(525_601));
    }

    @Test void settingsDecodeOnlyValidJson() {
        var settings = new CouncilAdministration.Settings(0, 1, 1, 1, 1, 1, 1, 4, 3);
        // Settings round-trip through the same JSON serialiser CouncilState uses.
        assertEquals(settings, CouncilAdministration.Settings.decode(CouncilState.JSON.toJson(settings)));
        refused("options", () -> CouncilAdministration.Settings.decode("{not json"));
        refused("options", () -> CouncilAdministration.Settings.decode("null"));
        // A last field of 11 is refused as an option, while a zero in the second field fails as a
        // duration.
        refused("options", () -> CouncilAdministration.Settings.decode(CouncilState.JSON.toJson(
                new CouncilAdministration.Settings(0, 1, 1, 1, 1, 1, 1, 4, 11))));
        refused("duration", () -> CouncilAdministration.Settings.decode(CouncilState.JSON.toJson(
                new CouncilAdministration.Settings(0, 0, 1, 1, 1, 1, 1, 4, 3))));
    }

    @Test void administrationFiltersPagesAndGuardsCreation() {
        CouncilState s = new CouncilState();
        List<String> names = List.of("Ana", "joana", "Bruno", "Dora", "Eva", "Filipe");
        List<UUID> ids = names.stream().map(n -> UUID.randomUUID()).toList();
        // Play time grows by 1200 per player, so joana, second in the list, shows as 2 minutes
        // below.
        for (int i = 0; i < names.size(); i++) s.observe(ids.get(i), names.get(i), 1200L * (i + 1), 0);
        var settings = new CouncilAdministration.Settings(0, 1, 1, 1, 1, 1, 1, 4, 3);
        // Page 9 is clamped: six players at four per page give pages 0 and 1, and the last holds
        // Filipe and joana in name order ignoring case.
        var all = CouncilAdministration.of(s, settings, Set.of(ids.get(0)), "", 9, 0);
        assertEquals(List.of(1, 2, 6), List.of(all.page(), all.pages(), all.totalPlayers()));
        assertEquals(List.of("Filipe", "joana"), all.players().stream().map(CouncilAdministration.PlayerEntry::name).toList());
        // The query is trimmed and lower-cased and matches inside a name, picking Ana and joana.
        var an = CouncilAdministration.of(s, settings, Set.of(ids.get(0)), " AN ", 0, 0);
        assertEquals("an", an.query());
        assertEquals(List.of("Ana", "joana"), an.players().stream().map(CouncilAdministration.PlayerEntry::name).toList());
        assertTrue(an.players().getFirst().online() && an.canCreate());
        assertEquals(2L, an.players().get(1).playMinutes());
        // A 33-character query is refused by the text rule.
        refused("text", () -> CouncilAdministration.of(s, settings, Set.of(), "x".repeat(33), 0, 0));
        CouncilAdministration.current(s, "", 0, "");
        settings.create(s, "Spring election", 1);
        assertFalse(CouncilAdministration.of(s, settings, Set.of(), "", 0, 1).canCreate());
        // With an election running, an empty id no longer matches and is stale.
        refused("stale", () -> CouncilAdministration.current(s, "", 0, ""));
        String id = s.current.id.toString();
        CouncilAdministration.current(s, id, 1, "NOMINATIONS");
        refused("stale", () -> CouncilAdministration.current(s, id, 1, "CAMPAIGN"));
        // Once the election is cancelled, a new one may be created again.
        s.cancel(2);
        assertTrue(CouncilAdministration.of(s, settings, Set.of(), "", 0, 2).canCreate());
    }
}
