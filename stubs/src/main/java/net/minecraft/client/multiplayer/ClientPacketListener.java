/* Stand-in for Minecraft 1.21.1's ClientPacketListener (not served here): the tab list of the
 * players online on the server. */
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class ClientPacketListener {
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = Host.server().getPlayerList().getPlayer(id);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }
}
