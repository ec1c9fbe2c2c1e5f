/*
 * Delivers a player message through an optional notifications API, found by reflection once at
 * class load, and falls back to plain system chat. resolve accepts the API only if its VERSION
 * field is 1 and it has send(ServerPlayer, String, Component); any failure leaves SEND null. Both
 * entry points do nothing unless called on the player's server thread.
 */
package pt.evnotro.compat;

import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class NotificationsBridge {
    private NotificationsBridge() {}
    private static final Method SEND = resolve();

    private static Method resolve() {
        try {
            Class<?> api = Class.forName("pt.realmnotifications.api.NotificationsApi");
            if (api.getField("VERSION").getInt(null) != 1) return null;
            return api.getMethod("send", ServerPlayer.class, String.class, Component.class);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) { return null; }
    }

    public static boolean send(ServerPlayer player, String kind, Component message) {
        if (SEND == null || player == null || player.getServer() == null || !player.getServer().isSameThread()) return false;
        // Delivery counts only when the API returns Boolean.TRUE; any other return value or any
        // exception yields false, which makes notify fall back to sendSystemMessage.
        try { return Boolean.TRUE.equals(SEND.invoke(null, player, kind, message)); }
        catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) { return false; }
    }

    public static void notify(ServerPlayer player, String kind, Component message) {
        if (player == null || player.getServer() == null || !player.getServer().isSameThread()) return;
        if (!send(player, kind, message)) try { player.sendSystemMessage(message); } catch (RuntimeException | LinkageError ignored) {}
    }
}
