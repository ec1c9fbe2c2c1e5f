/*
 * Input validation helpers. Each check either returns the accepted value or throws RuleException
 * with a short code naming the failed rule, which the network layer turns into a rejection.
 */
package pt.evnotro.domain;

public final class Rules {
    private Rules() {}

    public static String text(String value, int minimum, int maximum, boolean multiline) {
        if (value == null) throw new RuleException("text");
        String clean = value.strip();
        // The bounds apply to the stripped text, so surrounding whitespace neither counts toward
        // maximum nor helps reach minimum.
        if (clean.length() < minimum || clean.length() > maximum) throw new RuleException("text");
        // Rejects formatting codes and control characters; line breaks only when multiline.
        if (clean.codePoints().anyMatch(character -> character == '§' || Character.isISOControl(character) && !(multiline && character == '\n'))) {
            throw new RuleException("text");
        }
        return clean;
    }

    public static long duration(long minutes) {
        if (minutes < 1 || minutes > 525_600) throw new RuleException("duration");
        // The upper bound is 365 days in minutes, and the result is in milliseconds: 90 becomes
        // 5,400,000. Within this range the product cannot overflow.
        return Math.multiplyExact(minutes, 60_000L);
    }

    public static void require(boolean condition, String reason) {
        if (!condition) throw new RuleException(reason);
    }

    public static final class RuleException extends IllegalArgumentException {
        public final String code;
        public RuleException(String code) {
            super(code);
            this.code = code;
        }
    }
}
