/* Stand-in for NeoForge 21.1's PacketDistributor (not served here): encodes each payload through
 * its registered codec and decodes it on the other side, in one process. A payload for a player
 * who is not the client's player is dropped after decoding. */
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Host;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player local = Minecraft.getInstance().player;
        Player receiver = local == null ? null : Host.server().getPlayerList().getPlayer(local.getUUID());
        deliver(PayloadRegistrar.TO_SERVER, payload, receiver);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_SERVER, p, receiver);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player local = Minecraft.getInstance().player;
        Player receiver = local != null && local.getUUID().equals(player.getUUID()) ? local : null;
        deliver(PayloadRegistrar.TO_CLIENT, payload, receiver);
        for (CustomPacketPayload p : payloads) deliver(PayloadRegistrar.TO_CLIENT, p, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> handlers,
            T payload, Player receiver) {
        var registration = (PayloadRegistrar.Registration<T>) handlers.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unknown payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T decoded = registration.codec().decode(buffer);
        // The handler runs at once, inside the send call; in NeoForge the receiving side handles
        // the payload later, after it has crossed the connection.
        if (receiver != null) registration.handler().handle(decoded, () -> receiver);
    }
}
