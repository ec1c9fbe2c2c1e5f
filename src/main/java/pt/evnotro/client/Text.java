/*
 * Static helpers that turn keys under the gui.evnotro. prefix into components or plain strings,
 * and that format phases, dates and countdowns for the screens.
 */
package pt.evnotro.client;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.network.chat.Component;

import pt.evnotro.domain.CouncilView;

public final class Text {
    public static Component c(String key, Object... args) {
        return Component.translatable("gui.evnotro." + key, args);
    }

    public static String s(String key, Object... args) {
        return c(key, args).getString();
    }

    /**
     * Maps the listed race names to translation keys; any other value is returned unchanged.
     */
    public static String race(String value) {
        return switch (value) {
            case "Humano" -> s("race.human");
            case "Elfo" -> s("race.elf");
            case "Anão" -> s("race.dwarf");
            case "Orc" -> s("race.orc");
            default -> value;
        };
    }

    public static String phase(CouncilView view) {
        return view.election() == null
                ? s("phase.none")
                : s("phase." + view.election().phase().toLowerCase(Locale.ROOT));
    }

    public static String date(long millis) {
        // Uses the system time zone, and the pattern leaves out the year.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    public static String remaining(long deadline, long now) {
        // Past deadlines clamp to zero. With 93,784,000 ms left, total is 93,784 s: 1 day and 26 %
        // 24 = 2 hours, so time.days gets 1 and 2. Under a day, hours and minutes are shown
        // instead.
        long total = Math.max(0, (deadline - now) / 1000);
        long days = total / 86_400;
        long hours = total / 3_600 % 24;
        long minutes = total / 60 % 60;
        return days > 0 ? s("time.days", days, hours) : s("time.hours", hours, minutes);
    }
}
