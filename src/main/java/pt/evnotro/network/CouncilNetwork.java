/*
 * Registers the two council payloads under protocol version "3". Client-sent actions are handled
 * on the server, and state snapshots are pushed to a single player and handed to the client code.
 */
package pt.evnotro.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pt.evnotro.CouncilService;
import pt.evnotro.client.CouncilClient;
import pt.evnotro.domain.Rules;

public final class CouncilNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("3");
        registrar.playToServer(CouncilPackets.Action.TYPE, CouncilPackets.Action.CODEC, (payload, context) -> {
            Player player = context.player();
            // Only a server-side player can act, and any other sender is dropped silently.
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            // Rule violations become a rejection for the same player, while other exceptions are
            // not caught here.
            try { CouncilService.action(serverPlayer, payload); }
            catch (Rules.RuleException exception) { CouncilService.reject(serverPlayer, exception.code); }
        });
        // enqueueWork defers the update to the client main thread instead of running it on the
        // network thread.
        registrar.playToClient(CouncilPackets.State.TYPE, CouncilPackets.State.CODEC, (payload, context) ->
            context.enqueueWork(() -> CouncilClient.receive(payload)));
    }

    public static void send(ServerPlayer player, CouncilPackets.State state) {
        PacketDistributor.sendToPlayer(player, state);
    }
}
