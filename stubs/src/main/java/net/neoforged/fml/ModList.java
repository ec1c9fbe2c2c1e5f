/* Stand-in for NeoForge 21.1's ModList (not served here): the ids of the loaded mods, as the
 * host read them from each neoforge.mods.toml. */
package net.neoforged.fml;

import java.util.List;

public class ModList {
    private static ModList instance;
    private final List<String> ids;

    private ModList(List<String> ids) { this.ids = List.copyOf(ids); }

    public static ModList get() { return instance; }
    public static void set(List<String> ids) { instance = new ModList(ids); }

    public List<String> ids() { return ids; }
    public boolean isLoaded(String modId) { return ids.contains(modId); }
}
