/* Stand-in for Minecraft 1.21.1's MinecraftServer (not served here): one overworld, the player
 * list and the commands, ticked by the host on its server thread. */
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Thread serverThread;
    private int tickCount;

    public MinecraftServer(Path world, Thread serverThread) {
        overworld = new ServerLevel(this, Level.OVERWORLD, world.resolve("data"));
        this.serverThread = serverThread;
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** One tick: the tick count grows. */
    public void tickServer() { tickCount++; }
}
