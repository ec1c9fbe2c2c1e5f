/*
 * Defines the mod's config spec: nine integer settings, each clamped to a range, with most of them
 * durations in minutes. settings() reads their current values into a new
 * CouncilAdministration.Settings each time it is called, so callers get a snapshot rather than
 * live values.
 */
package pt.evnotro;

import net.neoforged.neoforge.common.ModConfigSpec;

import pt.evnotro.domain.CouncilAdministration;

public final class CouncilConfig {
  public static final ModConfigSpec SPEC;
  public static final ModConfigSpec.IntValue MIN_PLAY, NOMINATIONS, CAMPAIGN, VOTING, TERM, RUNOFF, MIN_VOTES;
  public static final ModConfigSpec.IntValue MAX_CANDIDATES, MAX_ROUNDS;

  static {
    var b = new ModConfigSpec.Builder();
    // 525600 minutes is one year, the cap on every duration here. A value of 0 lets any player
    // qualify on play time.
    MIN_PLAY = b.comment("Minimum Minecraft play time in minutes. The electoral roll is fixed at creation; operators may enrol players during nominations.").defineInRange("minimumPlayMinutes", 120, 0, 525600);
    NOMINATIONS = b.defineInRange("nominationMinutes", 1440, 1, 525600);
    CAMPAIGN = b.defineInRange("campaignMinutes", 2880, 1, 525600);
    VOTING = b.defineInRange("votingMinutes", 2880, 1, 525600);
    TERM = b.defineInRange("termMinutes", 20160, 1, 525600);
    RUNOFF = b.defineInRange("runoffMinutes", 1440, 1, 525600);
    MIN_VOTES = b.defineInRange("minimumVotes", 1, 1, 100000);
    // At most 16 candidates can be configured, whatever is set in the file.
    MAX_CANDIDATES = b.defineInRange("maximumCandidates", 12, 1, 16);
    MAX_ROUNDS = b.comment("Persistent ties end without a winner after this many rounds.").defineInRange("maximumRounds", 3, 1, 10);
    SPEC = b.build();
  }

  /**
   * The arguments are positional, all ints, and must follow the Settings constructor's parameter
   * order, so swapping two of them still compiles.
   */
  public static CouncilAdministration.Settings settings() {
    return new CouncilAdministration.Settings(MIN_PLAY.get(), NOMINATIONS.get(),
        CAMPAIGN.get(), VOTING.get(), TERM.get(), RUNOFF.get(),
        MIN_VOTES.get(), MAX_CANDIDATES.get(), MAX_ROUNDS.get());
  }
}
