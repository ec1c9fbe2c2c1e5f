/* Stand-in for Minecraft 1.21.1's Language (not served here): en_us, read from
 * assets/<modid>/lang/en_us.json of every loaded mod. */
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.ModList;

public class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    public static synchronized Language getInstance() {
        // Before a mod list exists, each call builds a new empty language that is not kept, so a
        // later call loads again.
        if (instance != null || ModList.get() == null) return instance != null ? instance : new Language();
        instance = new Language();
        for (String id : ModList.get().ids()) instance.load(id);
        return instance;
    }

    private void load(String modId) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in != null) strings.putAll(new Gson().<Map<String, String>>fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the language of " + modId, e);
        }
    }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }

    /**
     * No bidirectional reordering is done here, unlike the real Language.
     */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return new FormattedCharSequence(text.getString(), text.getStyle());
    }
}
