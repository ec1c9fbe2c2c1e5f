/*
 * Connects server and player events to CouncilService. Logins refresh the player and may send a
 * welcome. Ticks advance the clock each second and refresh play time each minute. Logout and
 * server stop pass cleanup on to the service.
 */
package pt.evnotro;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class CouncilEvents {
  public static void login(PlayerEvent.PlayerLoggedInEvent event) {
    if (event.getEntity() instanceof ServerPlayer p) {
      // The welcome check runs after the clock advances, so an election that has just reached a
      // terminal phase is not announced.
      CouncilService.observe(p);
      CouncilService.advanceClock(p.server);
      var d = CouncilData.get(p.server);
      if (d.state.current != null && !d.state.current.terminal())
        CouncilService.notify(p, Component.translatable(
            "message.evnotro.welcome", d.state.current.title));
    }
  }

  public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
    // Only the UUID is used, with no ServerPlayer check.
    CouncilService.logout(event.getEntity().getUUID());
  }

  public static void tick(ServerTickEvent.Post event) {
    MinecraftServer server = event.getServer();
    // Advance once per second; refresh online players' play time once per minute
    if (server.getTickCount() % 20 != 0) return;
    CouncilService.advanceClock(server);
    // Because 1200 is a multiple of 20, every tick that passes this test has already passed the
    // earlier filter.
    if (server.getTickCount() % 1200 == 0)
      server.getPlayerList().getPlayers().forEach(CouncilService::observe);
  }

  public static void stopped(ServerStoppedEvent event) {
    // This runs after the server stops, so no tick handler call comes after clear.
    CouncilService.clear();
  }
}
