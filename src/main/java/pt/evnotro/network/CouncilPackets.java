/*
 * Defines the wire format of the two council payloads: Action goes from client to server and State
 * from server to client. Each codec writes its fields in a fixed order. The reader must read them
 * back in that order with the same string caps, or later fields are misread and decoding fails.
 */
package pt.evnotro.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class CouncilPackets {
    public record Action(int action, String election, int round, String choice, String text, String extra) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("evnotro", "action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (buf, value) -> {
                    buf.writeVarInt(value.action);
                    // String caps are counted in characters: 36 for election and choice, 80 for
                    // text and 1000 for extra. An overlong value fails when encoding, and an
                    // overlong incoming value fails when decoding.
                    buf.writeUtf(value.election, 36);
                    buf.writeVarInt(value.round);
                    buf.writeUtf(value.choice, 36);
                    buf.writeUtf(value.text, 80);
                    buf.writeUtf(value.extra, 1000);
                },
                buf -> new Action(buf.readVarInt(), buf.readUtf(36), buf.readVarInt(), buf.readUtf(36), buf.readUtf(80), buf.readUtf(1000)));
        @Override public Type<Action> type() { return TYPE; }
    }

    public record State(String json, boolean open, String message) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("evnotro", "state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.of(
                (buf, value) -> {
                    // A snapshot longer than 196608 characters cannot be sent, so the whole state
                    // must fit in one packet.
                    buf.writeUtf(value.json, 196608);
                    buf.writeBoolean(value.open);
                    buf.writeUtf(value.message, 40);
                },
                buf -> new State(buf.readUtf(196608), buf.readBoolean(), buf.readUtf(40)));
        @Override public Type<State> type() { return TYPE; }
    }
}
