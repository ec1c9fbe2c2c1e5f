/* Stand-in for Minecraft 1.21.1's Stat (not served here). */
package net.minecraft.stats;

public record Stat<T>(StatType<T> getType, T getValue) {}
