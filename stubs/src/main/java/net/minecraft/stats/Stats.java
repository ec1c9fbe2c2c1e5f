/* Stand-in for Minecraft 1.21.1's Stats (not served here): the play-time statistic, in ticks. */
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    private Stats() {}

    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.parse("play_time");
}
