/*
 * Keeps the latest decoded view in a static field. receive handles a state packet: empty JSON
 * clears the view, closes any council screen and shows the message on the action bar; otherwise
 * the JSON is decoded and either opens a screen chosen by mode or is handed, with the message, to
 * the open council screen. tick sends an empty action every 100 client ticks while a council
 * screen is open.
 */
package pt.evnotro.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;
import pt.evnotro.network.CouncilPackets;

/** Client-side handling of council packets and periodic refresh requests. */
public final class CouncilClient {
    public static CouncilView view;
    private static int ticks;

    public static void receive(CouncilPackets.State p) {
        Minecraft mc = Minecraft.getInstance();
        if (p.json().isEmpty()) {
            view = null;
            if (mc.screen instanceof CouncilBase) mc.setScreen(null);
            if (mc.player != null && !p.message().isEmpty())
                mc.player.displayClientMessage(Component.translatable(
                        p.message().replace("error.", "error.evnotro.")), true);
            return;
        }
        view = CouncilState.JSON.fromJson(p.json(), CouncilView.class);
        if (p.open()) {
            // Mode "urn" opens the ballot; mode "oath" with an unclaimed mandate held by this
            // viewer opens the oath screen; anything else opens the main screen.
            if (view.mode().equals("urn")) mc.setScreen(new BallotScreen(view));
            else if (view.mode().equals("oath") && view.mandate() != null
                    && view.mandate().playerId.equals(view.viewer())
                    && view.mandate().claimedAt == 0) mc.setScreen(new OathScreen(view));
            else mc.setScreen(new CouncilScreen(view));
        } else if (mc.screen instanceof CouncilBase s) s.accept(view, p.message());
    }

    public static void send(int action, String election, int round, String choice,
            String text, String extra) {
        PacketDistributor.sendToServer(new CouncilPackets.Action(
                action, election, round, choice, text, extra));
    }

    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The counter rises on every tick, even with no screen open, so the first refresh can come
        // less than 100 ticks after a screen opens; action 0 is sent with empty fields.
        if (++ticks % 100 == 0 && mc.screen instanceof CouncilBase) send(0, "", 0, "", "", "");
    }
}
