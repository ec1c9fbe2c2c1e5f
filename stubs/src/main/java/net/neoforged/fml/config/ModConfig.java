/* Stand-in for NeoForge 21.1's ModConfig (not served here): only the config types. */
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
