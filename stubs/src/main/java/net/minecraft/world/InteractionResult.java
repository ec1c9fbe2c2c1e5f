/* Stand-in for Minecraft 1.21.1's InteractionResult (not served here). */
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
