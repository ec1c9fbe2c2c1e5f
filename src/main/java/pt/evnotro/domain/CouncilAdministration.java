/*
 * Admin-side election tools. Settings holds durations in minutes; it is validated, decoded from
 * JSON and passed to CouncilState.create, with play minutes converted to ticks at 1200 per minute.
 * View builds a filtered, sorted and paged list of known players, flagged against the current
 * election. current rejects requests whose echoed election id, round and phase no longer match the
 * live election.
 */
package pt.evnotro.domain;

import com.google.gson.JsonParseException;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public final class CouncilAdministration {
    /**
     * PAGE_SIZE is the number of players per page in the list built by of.
     */
    public static final int CREATE = 10, ADVANCE = 11, CANCEL = 12, LIST = 13, ENROL = 14,
        REMOVE_CANDIDATE = 15, END_TERM = 16, EXCLUDE = 17, BLOCKS = 18, PAGE_SIZE = 4;

    public record Settings(int minimumPlayMinutes, int nominationMinutes, int campaignMinutes,
            int votingMinutes, int termMinutes, int runoffMinutes, int minimumVotes,
            int maximumCandidates, int maximumRounds) {
        /**
         * The 525600-minute cap is 365 days; the candidate (1..16) and round (1..10) ranges match
         * those enforced by CouncilState.create and on load.
         */
        public Settings validated() {
            Rules.require(minimumPlayMinutes >= 0 && minimumPlayMinutes <= 525600, "options");
            Rules.duration(nominationMinutes); Rules.duration(campaignMinutes);
            Rules.duration(votingMinutes); Rules.duration(termMinutes); Rules.duration(runoffMinutes);
            Rules.require(minimumVotes >= 1 && minimumVotes <= 100000
                && maximumCandidates >= 1 && maximumCandidates <= 16
                && maximumRounds >= 1 && maximumRounds <= 10, "options");
            return this;
        }
        public void create(CouncilState state, String title, long now) {
            validated();
            state.create(title, now, Rules.duration(nominationMinutes), Rules.duration(campaignMinutes),
                Rules.duration(votingMinutes), Rules.duration(termMinutes), Rules.duration(runoffMinutes),
                minimumPlayMinutes * 1_200L, minimumVotes, maximumCandidates, maximumRounds);
        }
        public static Settings decode(String json) {
            // A null parse result and malformed JSON are both reported as the "options" rule
            // error, so callers see a single failure kind.
            try { Settings s = CouncilState.JSON.fromJson(json, Settings.class); Rules.require(s != null, "options"); return s.validated(); }
            catch (JsonParseException ex) { throw new Rules.RuleException("options"); }
        }
    }

    public record PlayerEntry(UUID id, String name, long playMinutes, boolean online, boolean eligible, boolean candidate) {}
    public record View(Settings defaults, String query, int page, int pages, int totalPlayers,
        List<PlayerEntry> players, boolean canCreate) {}

    public static View of(CouncilState state, Settings defaults, Set<UUID> online, String query, int requestedPage, long now) {
        // The query is passed through Rules.text with a 0..32 length range and lowercased, so
        // matching is a case-insensitive substring test on names.
        String filter = Rules.text(query, 0, 32, false).toLowerCase(Locale.ROOT);
        List<CouncilState.Citizen> citizens = state.citizens.values().stream()
            .filter(c -> c.name().toLowerCase(Locale.ROOT).contains(filter))
            .sorted(Comparator.comparing((CouncilState.Citizen c) -> c.name().toLowerCase(Locale.ROOT)).thenComparing(CouncilState.Citizen::id)).toList();
        // Pages is at least 1, and the requested page is clamped into range: with 9 matches, pages
        // = (9+3)/4 = 3, a request for page 7 becomes page 2, skips 8 and returns 1 entry, and a
        // request for -1 becomes page 0.
        int pages = Math.max(1, (citizens.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(0, Math.min(requestedPage, pages - 1));
        CouncilState.Election e = state.current;
        List<PlayerEntry> entries = citizens.stream().skip(page * (long) PAGE_SIZE).limit(PAGE_SIZE)
            .map(c -> new PlayerEntry(c.id(), c.name(), c.playTicks() / 1_200L, online.contains(c.id()),
                e != null && e.eligible.contains(c.id()), e != null && e.candidates.containsKey(c.id()))).toList();
        // canCreate matches the checks in CouncilState.create: no running election and no active
        // mandate.
        boolean canCreate = (e == null || e.terminal()) && (state.mandate == null || !state.mandate.active(now));
        return new View(defaults, filter, page, pages, citizens.size(), entries, canCreate);
    }

    public static void current(CouncilState state, String election, int round, String phase) {
        CouncilState.Election e = state.current;
        // With no election, the client must echo an empty id, round 0 and an empty phase;
        // otherwise all three must equal the live values, or the request fails as "stale".
        Rules.require(e == null ? election.isEmpty() && round == 0 && phase.isEmpty()
            : e.id.toString().equals(election) && e.round == round && e.phase.name().equals(phase), "stale");
    }

    private CouncilAdministration() {}
}
