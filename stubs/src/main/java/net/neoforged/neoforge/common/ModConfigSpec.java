/* Stand-in for NeoForge 21.1's ModConfigSpec (not served here): integer values in a range, read
 * from "key = value" lines of a TOML file that is written with the defaults when missing; a value
 * that is missing, not a number or out of range falls back to its default. */
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) { this.values = List.copyOf(values); }

    /**
     * An existing file is never rewritten; NeoForge corrects invalid entries and saves the file
     * again.
     */
    public void load(Path file) {
        try {
            if (!Files.exists(file)) {
                StringBuilder text = new StringBuilder();
                for (IntValue v : values) {
                    if (v.comment != null) text.append("# ").append(v.comment).append('\n');
                    text.append("# Range: ").append(v.min).append(" ~ ").append(v.max).append('\n')
                            .append(v.path).append(" = ").append(v.defaultValue).append("\n\n");
                }
                Files.createDirectories(file.getParent());
                Files.writeString(file, text);
            }
            Map<String, String> read = new HashMap<>();
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                // Section headers are skipped, so a key must carry its full dotted path on one
                // line.
                if (!line.strip().startsWith("#") && eq > 0) read.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
            }
            for (IntValue v : values) {
                v.value = v.defaultValue;
                try {
                    int n = Integer.parseInt(read.getOrDefault(v.path, ""));
                    if (n >= v.min && n <= v.max) v.value = n;
                } catch (NumberFormatException ignored) {}
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, comment, defaultValue, min, max);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class IntValue {
        private final String path, comment;
        private final int defaultValue, min, max;
        private int value;

        private IntValue(String path, String comment, int defaultValue, int min, int max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = this.value = defaultValue;
            this.min = min;
            this.max = max;
        }

        /**
         * Gives the default before load; NeoForge throws when a value is read before its config is
         * loaded.
         */
        public Integer get() { return value; }
    }
}
