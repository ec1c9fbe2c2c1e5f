/*
 * Read-only snapshot of council state for one viewer, flattening the current election into
 * ElectionView and adding viewer flags (eligible, voted). It also carries the last ten past
 * elections newest first, the mandate and an optional admin view. The shorter overload passes no
 * administration view.
 */
package pt.evnotro.domain;

import java.util.List;
import java.util.UUID;

public record CouncilView(String mode, UUID viewer, CouncilState.Identity identity, boolean bridge, boolean eligible,
        boolean voted, int voters, int turnout, long serverTime, long minimumPlayMinutes, ElectionView election,
        CouncilState.Mandate mandate, List<HistoryView> history, CouncilAdministration.View administration) {
    public record ElectionView(UUID id, String title, String phase, int round, long deadline, int minVotes,
        String outcome, UUID winner, List<CouncilState.Candidate> candidates, List<UUID> contenders,
        List<CouncilState.RoundResult> results) {}
    public record HistoryView(String title, String outcome, String winner, long time) {}

    public static CouncilView of(CouncilState s, UUID viewer, CouncilState.Identity identity, boolean bridge,
            String mode, long now, long minPlayMinutes) { return of(s, viewer, identity, bridge, mode, now, minPlayMinutes, null); }

    public static CouncilView of(CouncilState s, UUID viewer, CouncilState.Identity identity, boolean bridge,
            String mode, long now, long minPlayMinutes, CouncilAdministration.View administration) {
        CouncilState.Election e = s.current;
        ElectionView ev = e == null ? null : new ElectionView(e.id, e.title, e.phase.name(), e.round, e.deadline(),
            e.minVotes, e.outcome, e.winner, List.copyOf(e.candidates.values()), List.copyOf(e.contenders), List.copyOf(e.results));
        // History is reversed so the newest comes first, limited to 10; the winner's name comes
        // from that election's candidates, or is empty when there was none.
        List<HistoryView> history = s.history.reversed().stream().limit(10).map(h -> new HistoryView(h.title, h.outcome,
            h.winner == null ? "" : h.candidates.get(h.winner).name(), h.closedAt)).toList();
        // The election's recorded minimum wins; the supplied default applies with no election or a
        // missing value.
        long minimum = e != null && e.minimumPlayMinutes != null ? e.minimumPlayMinutes : minPlayMinutes;
        return new CouncilView(mode, viewer, identity, bridge, e != null && e.eligible.contains(viewer),
            e != null && e.ballots.containsKey(viewer), e == null ? 0 : e.eligible.size(), e == null ? 0 : e.ballots.size(),
            now, minimum, ev, s.mandate, history, administration);
    }
}
