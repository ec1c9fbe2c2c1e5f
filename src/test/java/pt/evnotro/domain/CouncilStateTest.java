/*
 * Tests the election rules in CouncilState directly, with no server. It covers the roll,
 * nominations, ballots, runoffs, outcomes without a winner, the deadline clock, the governor's
 * term and the checks on loading stored JSON. Times are plain numbers counted from T, mostly with
 * one-minute durations. Every refusal is checked by its RuleException code through refused, which
 * RulesTest also imports.
 */
package pt.evnotro.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import pt.evnotro.domain.CouncilState.Phase;

class CouncilStateTest {
    static final long MIN = 60_000L, T = 1_000_000L;
    final UUID ana = UUID.randomUUID(), bruno = UUID.randomUUID(), carla = UUID.randomUUID();

    /**
     * Asserts that the action throws a RuleException and that its code is the given one.
     */
    static void refused(String code, Executable action) {
        assertEquals(code, assertThrows(Rules.RuleException.class, action).code);
    }

    /** Ana and Bruno have 200 minutes of play, Carla almost none; the roll asks for 120. */
    CouncilState open(int minVotes, int maxCandidates, int maxRounds) {
        CouncilState s = new CouncilState();
        // Play time is passed as 1200 units per minute, so 200 * 1200 is the 200 minutes the
        // comment gives and Carla's 10 is far under the roll minimum of 120 * 1200.
        s.observe(ana, "Ana", 200 * 1200, T);
        s.observe(bruno, "Bruno", 200 * 1200, T);
        s.observe(carla, "Carla", 10, T);
        // The roll is taken from players already observed, which is why the observe calls come
        // first.
        s.create("Spring election", T, MIN, MIN, MIN, 10 * MIN, MIN, 120 * 1200, minVotes, maxCandidates, maxRounds);
        return s;
    }

    static void stand(CouncilState s, UUID id, String slogan) {
        s.nominate(id, new CouncilState.Identity("Name", "", 0, false), slogan, "sun", "Roads and bridges for all.", T);
    }

    static void toVoting(CouncilState s) { s.advance(T); s.advance(T); }

    @Test void theRollIsFixedAtCreationAndChangesOnlyDuringNominations() {
        CouncilState s = open(1, 4, 3);
        // Carla passing the minimum after creation does not add her to the roll.
        s.observe(carla, "Carla", 500 * 1200, T + 1);
        assertEquals(Set.of(ana, bruno), s.current.eligible);
        refused("election_active", () -> s.create("Second vote", T, MIN, MIN, MIN, MIN, MIN, 0, 1, 4, 3));
        refused("unknown_player", () -> s.enrol(UUID.randomUUID()));
        s.enrol(carla);
        stand(s, bruno, "For the realm");
        // Excluding a voter who stands also drops the candidacy.
        s.exclude(bruno);
        assertEquals(Set.of(ana, carla), s.current.eligible);
        assertTrue(s.current.candidates.isEmpty());
        refused("not_eligible", () -> s.exclude(bruno));
        s.advance(T);
        refused("roll_locked", () -> s.enrol(bruno));
    }

    @Test void nominationsFollowTheRulesAndTheLimit() {
        CouncilState s = open(1, 1, 3);
        refused("not_eligible", () -> stand(s, carla, "For the realm"));
        refused("symbol", () -> s.nominate(ana, new CouncilState.Identity("Ana", "", 0, false), "For the realm", "star", "Roads and bridges.", T));
        refused("text", () -> stand(s, ana, "Hi"));
        stand(s, ana, "For the realm");
        // maxCandidates is 1 here, so a second candidate is refused.
        refused("candidate_limit", () -> stand(s, bruno, "For the realm"));
        s.advance(T);
        // During the campaign an existing candidate may still edit, but new candidates are
        // refused.
        stand(s, ana, "Still for the realm");
        assertEquals("Still for the realm", s.current.candidates.get(ana).slogan());
        refused("nominations_closed", () -> stand(s, bruno, "For the realm"));
        refused("not_candidate", () -> s.withdraw(bruno, T));
        s.withdraw(ana, T);
        s.advance(T);
        // Once voting opens, withdrawal is closed too.
        refused("nominations_closed", () -> s.withdraw(ana, T));
    }

    @Test void ballotsAreRefusedOutsideTheRules() {
        CouncilState s = open(1, 4, 3);
        stand(s, ana, "For the realm");
        UUID election = s.current.id;
        refused("voting_closed", () -> s.cast(ana, election, 1, ana, T));
        toVoting(s);
        // Round 2 and a random election id are both stale against round 1 of this election.
        refused("stale", () -> s.cast(ana, election, 2, ana, T));
        refused("stale", () -> s.cast(ana, UUID.randomUUID(), 1, ana, T));
        refused("not_eligible", () -> s.cast(carla, election, 1, ana, T));
        refused("candidate", () -> s.cast(ana, election, 1, bruno, T));
        // A null choice is a blank ballot, and it still counts as the voter's vote.
        s.cast(ana, election, 1, null, T);
        refused("already_voted", () -> s.cast(ana, election, 1, ana, T));
    }

    @Test void aTieGoesToARunoffUntilTheRoundLimit() {
        CouncilState s = open(1, 4, 2);
        stand(s, ana, "For the realm");
        stand(s, bruno, "For the realm");
        toVoting(s);
        s.cast(ana, s.current.id, 1, ana, T);
        s.cast(bruno, s.current.id, 1, bruno, T);
        // The tie sends the election to round 2 with empty ballots and a new deadline one MIN
        // after the advance time, T + 5 + MIN.
        s.advance(T + 5);
        assertEquals(Phase.RUNOFF, s.current.phase);
        assertEquals(2, s.current.round);
        assertTrue(s.current.ballots.isEmpty());
        assertEquals(T + 5 + MIN, s.current.votingEnd);
        s.cast(ana, s.current.id, 2, ana, T);
        s.cast(bruno, s.current.id, 2, bruno, T);
        // maxRounds is 2, so a second tie ends the election as tie_limit with no mandate.
        s.advance(T);
        assertEquals("tie_limit", s.current.outcome);
        assertNull(s.mandate);
    }

    @Test void roundsEndWithoutAWinnerForTurnoutSupportOrCandidates() {
        CouncilState none = open(1, 4, 3);
        toVoting(none);
        none.advance(T);
        assertEquals("no_candidates", none.current.outcome);
        CouncilState few = open(2, 4, 3);
        stand(few, ana, "For the realm");
        toVoting(few);
        few.cast(ana, few.current.id, 1, ana, T);
        // minVotes 2 with one ballot fails on turnout even though Ana got that vote.
        few.advance(T);
        assertEquals("turnout", few.current.outcome);
        CouncilState blank = open(1, 4, 3);
        stand(blank, ana, "For the realm");
        toVoting(blank);
        blank.cast(bruno, blank.current.id, 1, null, T);
        blank.advance(T);
        assertEquals("no_support", blank.current.outcome);
        assertEquals(1, blank.current.results.getFirst().blank());
    }

    @Test void theClockMovesPhasesAtTheirDeadlines() {
        CouncilState s = open(1, 4, 3);
        // tick returns false a millisecond before the deadline, true at it, and false at T + 9 *
        // MIN when nothing is left to move.
        assertFalse(s.tick(T + MIN - 1));
        assertTrue(s.tick(T + MIN));
        assertEquals(Phase.CAMPAIGN, s.current.phase);
        // A single tick at T + 3 * MIN takes the candidate-less election to FINISHED.
        assertTrue(s.tick(T + 3 * MIN));
        assertEquals(Phase.FINISHED, s.current.phase);
        assertFalse(s.tick(T + 9 * MIN));
    }

    @Test void theWinnerClaimsPublishesAndTheTermEnds() {
        CouncilState s = open(1, 4, 3);
        stand(s, ana, "For the realm");
        toVoting(s);
        s.cast(bruno, s.current.id, 1, ana, T);
        s.advance(T);
        assertEquals(ana, s.current.winner);
        refused("not_winner", () -> s.claim(bruno, T));
        refused("not_governor", () -> s.publish(ana, "Markets open on Sundays.", T));
        s.claim(ana, T);
        refused("already_sworn", () -> s.claim(ana, T));
        refused("text", () -> s.publish(ana, "Too short", T));
        // Twenty decisions fill the limit; the twenty-first is refused.
        for (int i = 0; i < 20; i++) s.publish(ana, "Decision number " + i, T);
        refused("decision_limit", () -> s.publish(ana, "One decision too many.", T));
        // A new election cannot start while the term runs.
        refused("term_active", () -> s.create("Next vote", T, MIN, MIN, MIN, MIN, MIN, 0, 1, 4, 3));
        s.endTerm(T + 1);
        refused("no_term", () -> s.publish(ana, "Markets open on Sundays.", T + 2));
        refused("no_term", () -> s.endTerm(T + 2));
        s.create("Next vote", T + 2, MIN, MIN, MIN, MIN, MIN, 0, 1, 4, 3);
        // Creating the next election moves the finished one into history.
        assertEquals("Spring election", s.history.getFirst().title);
    }

    @Test void aStoreThatBreaksTheRulesIsRefused() {
        CouncilState s = open(1, 4, 3);
        stand(s, ana, "For the realm");
        toVoting(s);
        s.cast(ana, s.current.id, 1, ana, T);
        assertEquals(s.toJson(), CouncilState.fromJson(s.toJson()).toJson());
        refused("storage", () -> CouncilState.fromJson("null"));
        // The stored schema number must match, so a file with schema 2 is refused.
        refused("storage", () -> CouncilState.fromJson(s.toJson().replace("\"schema\":1", "\"schema\":2")));
        s.current.eligible.remove(ana);
        // Ana's ballot now belongs to a voter outside the roll, so loading fails its consistency
        // check.
        refused("storage", () -> CouncilState.fromJson(s.toJson()));
    }
}
