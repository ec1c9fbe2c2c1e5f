/*
 * Reads a player's role-play identity from the optional "cronicasrp" mod entirely through
 * reflection, so this mod needs no compile-time link to it. When that mod is absent, has no
 * created profile for the player, or its classes don't match the expected shape, the Minecraft
 * account name is used with an empty race, age 0 and the flag false.
 */
package pt.evnotro;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;

import pt.evnotro.domain.CouncilState;

public final class RpBridge {
    /**
     * Ensures only the first reflection failure is logged with its stack trace; later failures
     * quietly return the fallback.
     */
    private static boolean warned;
    private RpBridge() {}

    public static boolean present() {
        return ModList.get() != null && ModList.get().isLoaded("cronicasrp");
    }

    public static CouncilState.Identity identity(ServerPlayer player) {
        CouncilState.Identity fallback = new CouncilState.Identity(
                player.getGameProfile().getName(), "", 0, false);
        if (!present()) return fallback;
        try {
            // Fetches the attachment type from a static PROFILE supplier field, then reads the
            // player's attached profile and calls its created, name, race and age accessors by
            // name.
            Object supplier = Class.forName("pt.cronicasrp.ModAttachments")
                    .getField("PROFILE").get(null);
            Object type = ((Supplier<?>) supplier).get();
            Object profile = player.getData((AttachmentType<?>) type);
            Class<?> profileClass = profile.getClass();
            if (!(boolean) profileClass.getMethod("created").invoke(profile)) return fallback;
            return new CouncilState.Identity(
                    (String) profileClass.getMethod("name").invoke(profile),
                    (String) profileClass.getMethod("race").invoke(profile),
                    (int) profileClass.getMethod("age").invoke(profile), true);
        } catch (ReflectiveOperationException | ClassCastException | LinkageError ex) {
            if (!warned) {
                EvnoTro.LOG.warn("Crónicas RP adapter unavailable; using Minecraft identities.", ex);
                warned = true;
            }
            return fallback;
        }
    }
}
