/*
 * Builds an operator-only command tree and registers an identical copy under two roots. Each
 * change to the election goes through change, then run. These advance the clock, apply the change
 * to the shared CouncilState, save the data storage at once, and broadcast phase or term changes.
 * A Rules.RuleException becomes a translated failure whose key is built from its code, and the
 * command returns 0.
 */
package pt.evnotro;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.Rules;

public final class CouncilCommands {
  public static void register(RegisterCommandsEvent event) {
    // Each root gets its own freshly built builders, so no node is shared between the two trees.
    for (String root : new String[] {"council", "eleicoes"}) {
      LiteralArgumentBuilder<CommandSourceStack> base = Commands.literal(root);
      // Permission level 2 on the admin node covers every subcommand under it.
      LiteralArgumentBuilder<CommandSourceStack> admin = Commands.literal("admin").requires(s -> s.hasPermission(2));
      admin.then(Commands.literal("create").then(Commands.argument("title", StringArgumentType.greedyString())
              .executes(c -> run(c.getSource(), () -> {
          MinecraftServer server = c.getSource().getServer();
          // Before creating, the clock is advanced and every online player is observed, so
          // creation works from current play times.
          CouncilService.advanceClock(server);
          server.getPlayerList().getPlayers().forEach(CouncilService::observe);
          CouncilData d = CouncilData.get(server);
          // settings() reads the config on each call, so edited values apply to the next election
          // created.
          CouncilConfig.settings().create(d.state, StringArgumentType.getString(c, "title"), System.currentTimeMillis());
          // The explicit save writes to disk now rather than waiting for the next autosave.
          d.setDirty(); server.overworld().getDataStorage().save();
          CouncilService.broadcast(server, Component.translatable("message.evnotro.created", d.state.current.title));
        }))));
      admin.then(Commands.literal("advance").executes(c ->
          change(c.getSource(), s -> s.advance(System.currentTimeMillis()))));
      admin.then(Commands.literal("cancel").executes(c ->
          change(c.getSource(), s -> s.cancel(System.currentTimeMillis()))));
      admin.then(Commands.literal("endterm").executes(c ->
          change(c.getSource(), s -> s.endTerm(System.currentTimeMillis()))));
      admin.then(Commands.literal("enrol").then(Commands.argument("player", EntityArgument.player())
          .executes(c -> {
            // The target is observed before enrolling, just as create observes every online
            // player.
            ServerPlayer p = EntityArgument.getPlayer(c, "player"); CouncilService.observe(p);
            return change(c.getSource(), s -> s.enrol(p.getUUID()));
          })));
      // Status only reads state: it does not advance the clock, save, or send the "saved" message.
      // It shows a dash and 0 when there is no election.
      admin.then(Commands.literal("status").executes(c -> {
        CouncilData d = CouncilData.get(c.getSource().getServer());
        CouncilState.Election e = d.state.current;
        c.getSource().sendSuccess(() -> Component.translatable(
            "message.evnotro.admin_status", e == null ? "\u2014" : e.title, e == null ? "\u2014" : e.phase.name(),
            e == null ? 0 : e.eligible.size()), false);
        return 1;
      }));
      admin.then(Commands.literal("remove").then(Commands.argument("player", EntityArgument.player())
          .executes(c -> {
            ServerPlayer p = EntityArgument.getPlayer(c, "player");
            return change(c.getSource(), s -> s.withdraw(p.getUUID(), System.currentTimeMillis()));
          })));
      base.then(admin);
      event.getDispatcher().register(base);
    }
  }

  /**
   * Phase, round and term end are captured before f runs, then compared afterwards to decide which
   * broadcasts to send. If f throws, the save and the broadcasts are skipped.
   */
  private static int change(CommandSourceStack source, Consumer<CouncilState> f) {
    return run(source, () -> {
      MinecraftServer server = source.getServer();
      CouncilService.advanceClock(server);
      CouncilData d = CouncilData.get(server);
      // With no election the snapshot phase is null, so an election that appears during f always
      // counts as a phase change.
      CouncilState.Phase phase = d.state.current == null ? null : d.state.current.phase;
      int round = d.state.current == null ? 0 : d.state.current.round;
      long termEnd = d.state.mandate == null ? 0L : d.state.mandate.endsAt;
      f.accept(d.state);
      d.setDirty(); server.overworld().getDataStorage().save();
      if (d.state.current != null && (d.state.current.phase != phase || d.state.current.round != round))
        CouncilService.announcePhase(server);
      // The term-ended notice goes out only when the mandate end moved while the phase stayed the
      // same. For example, endterm that leaves the phase as it was sends this notice, while a
      // phase change gets only announcePhase.
      if (d.state.mandate != null && d.state.mandate.endsAt != termEnd && d.state.current != null
          && d.state.current.phase == phase)
        CouncilService.broadcast(server, Component.translatable("notification.evnotro.term_ended"));
    });
  }

  /**
   * On success the "saved" message is also sent to other operators, and the method returns 1. Any
   * exception other than RuleException passes through unhandled.
   */
  private static int run(CommandSourceStack source, Runnable f) {
    try { f.run(); source.sendSuccess(() -> Component.translatable("message.evnotro.saved"), true); return 1; }
    catch (Rules.RuleException ex) {
      source.sendFailure(Component.translatable("error.evnotro." + ex.code));
      return 0;
    }
  }
}
