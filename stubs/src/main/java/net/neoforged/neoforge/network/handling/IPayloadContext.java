/* Stand-in for NeoForge 21.1's IPayloadContext (not served here): the receiving player; work is
 * run at once, since client and server share the host's one thread. */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, Runnable::run); }
}
