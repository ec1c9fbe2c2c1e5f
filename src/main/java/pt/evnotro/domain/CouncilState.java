/*
 * Holds the whole council state and is serialised as one object with Gson. It contains known
 * citizens, the current election, up to 20 past elections and the governor's mandate. Elections
 * move from NOMINATIONS to CAMPAIGN to VOTING. finishRound then either finishes the election or
 * opens a RUNOFF among the tied leaders. tick applies deadline-driven transitions, and create,
 * nominate, withdraw and cast call it first so they see the current phase. A winner receives a
 * Mandate, which must be claimed before decisions can be published.
 */
package pt.evnotro.domain;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CouncilState {
    public static final Gson JSON = new Gson();
    /**
     * fromJson rejects any stored schema other than 1.
     */
    public int schema = 1;
    public LinkedHashMap<UUID, Citizen> citizens = new LinkedHashMap<>();
    public Election current;
    public ArrayList<Election> history = new ArrayList<>();
    public Mandate mandate;

    public record Citizen(UUID id, String name, long firstSeen, long playTicks) {}
    public record Identity(String name, String race, int age, boolean roleplay) {}
    public record Candidate(UUID id, String minecraftName, String name, String race, int age, boolean roleplay,
            String slogan, String symbol, String proposals, String skinValue, String skinSignature) {
        public Candidate withSkin(String value, String signature) {
            return new Candidate(id, minecraftName, name, race, age, roleplay, slogan, symbol, proposals, value, signature);
        }
    }
    /**
     * counts follows contender order; turnout is the number of ballots cast, blanks included.
     */
    public record RoundResult(int round, LinkedHashMap<UUID, Integer> counts, int blank, int turnout) {}
    public record Decision(String author, String text, long time) {}

    public static final Set<String> SYMBOLS = Set.of("sun", "moon", "tree", "anvil", "dragon");
    public enum Phase { NOMINATIONS, CAMPAIGN, VOTING, RUNOFF, FINISHED, CANCELLED }

    public static final class Election {
        public UUID id;
        public String title;
        public Phase phase = Phase.NOMINATIONS;
        public long startedAt, nominationEnd, campaignEnd, votingEnd, termMillis, runoffMillis;
        /**
         * Boxed so a loaded election can lack it; CouncilView then falls back to a supplied
         * default.
         */
        public Long minimumPlayMinutes;
        public int minVotes, maxCandidates, maxRounds;
        public int round = 1;
        public LinkedHashSet<UUID> eligible = new LinkedHashSet<>();
        public LinkedHashMap<UUID, Candidate> candidates = new LinkedHashMap<>();
        /**
         * The ids that may receive votes this round: filled from candidates on entering VOTING,
         * and narrowed to the tied leaders for a runoff.
         */
        public LinkedHashSet<UUID> contenders = new LinkedHashSet<>();
        /**
         * Voter id to chosen contender id as a string, or "" for a blank ballot.
         */
        public LinkedHashMap<UUID, String> ballots = new LinkedHashMap<>();
        public ArrayList<RoundResult> results = new ArrayList<>();
        public UUID winner; public String outcome = "";
        public long closedAt;
        public boolean terminal() { return phase == Phase.FINISHED || phase == Phase.CANCELLED; }
        public boolean voting() { return phase == Phase.VOTING || phase == Phase.RUNOFF; }
        /**
         * RUNOFF shares votingEnd, which finishRound resets; terminal phases report closedAt.
         */
        public long deadline() { return switch (phase) { case NOMINATIONS -> nominationEnd; case CAMPAIGN -> campaignEnd; case VOTING, RUNOFF -> votingEnd; default -> closedAt; }; }
    }

    public static final class Mandate {
        public UUID electionId, playerId;
        public String title, name;
        public long beginsAt, endsAt, claimedAt;
        public ArrayList<Decision> decisions = new ArrayList<>();
        /**
         * The check is strict, so after endTerm sets endsAt to now the mandate is already
         * inactive.
         */
        public boolean active(long now) { return now < endsAt; }
    }

    public void observe(UUID id, String name, long playTicks, long now) {
        Citizen old = citizens.get(id);
        // Keeps the first firstSeen and never lowers play time: stored 5000 ticks and observed
        // 3000 keeps 5000.
        citizens.put(id, new Citizen(id, name, old == null ? now : old.firstSeen(), Math.max(playTicks, old == null ? 0 : old.playTicks())));
    }

    public Election create(String title, long now, long nominations, long campaign, long voting, long term, long runoff,
            long minPlayTicks, int minVotes, int maxCandidates, int maxRounds) {
        // Ticking first lets an election whose deadlines have passed become terminal before the
        // "election_active" check.
        tick(now); Rules.require(current == null || current.terminal(), "election_active");
        Rules.require(mandate == null || !mandate.active(now), "term_active");
        title = Rules.text(title, 3, 64, false);
        Rules.require(nominations > 0 && campaign > 0 && voting > 0 && term > 0 && runoff > 0 && minPlayTicks >= 0, "duration");
        Rules.require(minVotes >= 1 && maxCandidates >= 1 && maxCandidates <= 16 && maxRounds >= 1 && maxRounds <= 10, "options");
        // The finished or cancelled previous election moves to history, which is trimmed to the
        // newest 20.
        if (current != null) { history.add(current); while (history.size() > 20) history.removeFirst(); }
        Election e = new Election(); e.id = UUID.randomUUID(); e.title = title; e.startedAt = now;
        // addExact throws ArithmeticException on overflow instead of wrapping to a past deadline.
        e.nominationEnd = Math.addExact(now, nominations); e.campaignEnd = Math.addExact(e.nominationEnd, campaign);
        e.votingEnd = Math.addExact(e.campaignEnd, voting); e.termMillis = term; e.runoffMillis = runoff;
        e.minVotes = minVotes; e.maxCandidates = maxCandidates; e.maxRounds = maxRounds;
        // Ticks are converted back to whole minutes for display, e.g. 36000 ticks gives 30.
        e.minimumPlayMinutes = minPlayTicks / 1_200L;
        // Eligibility is a snapshot taken at creation; players who qualify later must be added
        // with enrol during nominations.
        citizens.values().stream().filter(c -> c.firstSeen() <= now && c.playTicks() >= minPlayTicks).forEach(c -> e.eligible.add(c.id()));
        return current = e;
    }

    public void enrol(UUID id) { Election e = requireElection(); Rules.require(e.phase == Phase.NOMINATIONS, "roll_locked"); Rules.require(citizens.containsKey(id), "unknown_player"); e.eligible.add(id); }
    /**
     * Excluding a player also drops any candidacy they hold.
     */
    public void exclude(UUID id) { Election e = requireElection(); Rules.require(e.phase == Phase.NOMINATIONS, "roll_locked"); Rules.require(e.eligible.remove(id), "not_eligible"); e.candidates.remove(id); }

    public void nominate(UUID id, Identity identity, String slogan, String symbol, String proposals, long now) {
        tick(now); Election e = requireElection();
        // During the campaign, existing candidates may resubmit their entry, but no new candidates
        // are accepted.
        Rules.require(e.phase == Phase.NOMINATIONS || (e.phase == Phase.CAMPAIGN && e.candidates.containsKey(id)), "nominations_closed");
        Rules.require(e.eligible.contains(id), "not_eligible");
        // The limit applies only to new entries, so a candidate may resubmit even when the list is
        // full.
        Rules.require(e.candidates.containsKey(id) || e.candidates.size() < e.maxCandidates, "candidate_limit");
        Rules.require(SYMBOLS.contains(symbol), "symbol");
        Citizen citizen = citizens.get(id); Rules.require(citizen != null, "unknown_player");
        // A resubmission builds a fresh Candidate with empty skin fields, replacing any skin set
        // earlier through withSkin.
        Candidate c = new Candidate(id, citizen.name(), Rules.text(identity.name(), 1, 64, false), identity.race(), identity.age(),
            identity.roleplay(), Rules.text(slogan, 3, 80, false), symbol, Rules.text(proposals, 10, 1_000, true), "", "");
        e.candidates.put(id, c);
    }

    public void withdraw(UUID id, long now) { tick(now); Election e = requireElection(); Rules.require(e.phase == Phase.NOMINATIONS || e.phase == Phase.CAMPAIGN, "nominations_closed"); Rules.require(e.candidates.remove(id) != null, "not_candidate"); }

    public void cast(UUID actor, UUID electionId, int round, UUID choice, long now) {
        // Matching both the id and the round refuses a ballot prepared for an earlier round once a
        // runoff has started.
        tick(now); Election e = requireElection(); Rules.require(e.id.equals(electionId) && e.round == round, "stale");
        // One ballot per eligible voter per round; a runoff clears ballots, so everyone may vote
        // again.
        Rules.require(e.voting(), "voting_closed"); Rules.require(e.eligible.contains(actor), "not_eligible"); Rules.require(!e.ballots.containsKey(actor), "already_voted");
        if (choice != null) Rules.require(e.contenders.contains(choice), "candidate");
        e.ballots.put(actor, choice == null ? "" : choice.toString());
    }

    public boolean tick(long now) {
        Election e = current; if (e == null || e.terminal()) return false; boolean changed = false;
        // At most four transitions per call. A long gap runs campaign, voting and finishRound in
        // turn. A runoff then sets votingEnd to now plus runoffMillis, so the loop stops there.
        for (int i = 0; i < 4 && !e.terminal() && now >= e.deadline(); i++) {
            changed = true;
            if (e.phase == Phase.NOMINATIONS) e.phase = Phase.CAMPAIGN;
            else if (e.phase == Phase.CAMPAIGN) { e.phase = Phase.VOTING; e.contenders.addAll(e.candidates.keySet()); }
            else finishRound(e, now);
        } return changed;
    }

    /**
     * Forces the next step immediately and shifts the later deadlines so each phase keeps its
     * length: ends 100/160/220 advanced at 50 become 50/110/170.
     */
    public void advance(long now) {
        Election e = requireElection(); Rules.require(!e.terminal(), "no_election");
        if (e.phase == Phase.NOMINATIONS) {
            long campaign = e.campaignEnd - e.nominationEnd, voting = e.votingEnd - e.campaignEnd;
            e.nominationEnd = now; e.campaignEnd = Math.addExact(now, campaign); e.votingEnd = Math.addExact(e.campaignEnd, voting); e.phase = Phase.CAMPAIGN;
        } else if (e.phase == Phase.CAMPAIGN) {
            long voting = e.votingEnd - e.campaignEnd; e.campaignEnd = now; e.votingEnd = Math.addExact(now, voting);
            e.phase = Phase.VOTING; e.contenders.addAll(e.candidates.keySet());
        } else finishRound(e, now);
    }

    private void finishRound(Election e, long now) {
        LinkedHashMap<UUID, Integer> counts = new LinkedHashMap<>(); e.contenders.forEach(id -> counts.put(id, 0)); int blank = 0;
        // computeIfPresent ignores ballots for ids that are not current contenders.
        for (String vote : e.ballots.values()) if (vote.isEmpty()) blank++; else counts.computeIfPresent(UUID.fromString(vote), (id, n) -> n + 1);
        e.results.add(new RoundResult(e.round, counts, blank, e.ballots.size()));
        int best = counts.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        // tied holds every contender with the top count; when all counts are zero, that is every
        // contender.
        List<UUID> tied = counts.keySet().stream().filter(id -> counts.get(id) == best).toList();
        // Outcomes are checked in order: no candidates, ballots below minVotes (blanks count),
        // best count 0, then a tie. For example, A=3 and B=3 in round 1 of 2 moves to round 2 as a
        // RUNOFF between A and B, with ballots cleared.
        if (e.candidates.isEmpty()) e.outcome = "no_candidates"; else if (e.ballots.size() < e.minVotes) e.outcome = "turnout";
        else if (best == 0) e.outcome = "no_support";
        else if (tied.size() > 1) { if (e.round < e.maxRounds) { e.round++; e.phase = Phase.RUNOFF; e.contenders = new LinkedHashSet<>(tied); e.ballots.clear(); e.votingEnd = Math.addExact(now, e.runoffMillis); return; } e.outcome = "tie_limit"; }
        else { e.winner = tied.getFirst(); e.outcome = "elected"; }
        // Reached only for final outcomes, because the runoff branch returns early.
        e.phase = Phase.FINISHED; e.closedAt = now;
        // A winner's mandate replaces any earlier one and starts at once, lasting termMillis.
        if (e.winner != null) {
            Candidate c = e.candidates.get(e.winner); Mandate m = new Mandate();
            m.electionId = e.id; m.playerId = c.id(); m.name = c.name(); m.title = e.title; m.beginsAt = now; m.endsAt = Math.addExact(now, e.termMillis);
            mandate = m;
        }
    }

    /**
     * Cancelling leaves any existing mandate untouched.
     */
    public void cancel(long now) { Election e = requireElection(); Rules.require(!e.terminal(), "no_election"); e.phase = Phase.CANCELLED; e.closedAt = now; e.outcome = "cancelled"; }
    /**
     * claimedAt 0 means unclaimed, so Math.max(1, now) keeps a claim made at time 0 from reading
     * as unclaimed.
     */
    public void claim(UUID actor, long now) { Rules.require(mandate != null && mandate.active(now), "no_term"); Rules.require(mandate.playerId.equals(actor), "not_winner"); Rules.require(mandate.claimedAt == 0, "already_sworn"); mandate.claimedAt = Math.max(1, now); }
    /**
     * Only the sworn governor may publish, during an active term, up to 20 decisions of 10 to 500
     * characters each.
     */
    public void publish(UUID actor, String message, long now) { Rules.require(mandate != null && mandate.active(now), "no_term"); Rules.require(mandate.playerId.equals(actor) && mandate.claimedAt > 0, "not_governor"); Rules.require(mandate.decisions.size() < 20, "decision_limit"); mandate.decisions.add(new Decision(mandate.name, Rules.text(message, 10, 500, true), now)); }
    public void endTerm(long now) { Rules.require(mandate != null && mandate.active(now), "no_term"); mandate.endsAt = now; }

    public Election requireElection() { Rules.require(current != null, "no_election"); return current; }
    public String toJson() { return JSON.toJson(this); }
    public static CouncilState fromJson(String json) {
        CouncilState s = JSON.fromJson(json, CouncilState.class);
        // Structural checks run before the state is used, so later code can rely on these
        // collections and ids not being null.
        Rules.require(s != null && s.schema == 1 && s.citizens != null && s.history != null, "storage");
        if (s.current != null) validateElection(s.current); for (Election e : s.history) validateElection(e);
        if (s.mandate != null) Rules.require(s.mandate.playerId != null && s.mandate.decisions != null, "storage");
        return s;
    }
    private static void validateElection(Election e) {
        Rules.require(e.id != null && e.phase != null && e.eligible != null && e.candidates != null
            && e.contenders != null && e.ballots != null && e.results != null, "storage");
        // Candidate count and round bounds repeat the limits that create enforces.
        Rules.require(e.candidates.size() <= 16 && e.round >= 1 && e.maxRounds >= e.round, "storage");
        // Every stored ballot must come from an eligible voter and be blank or name a current
        // contender.
        for (Map.Entry<UUID, String> b : e.ballots.entrySet()) Rules.require(e.eligible.contains(b.getKey()) && (b.getValue().isEmpty() || e.contenders.contains(UUID.fromString(b.getValue()))), "storage");
    }
}
