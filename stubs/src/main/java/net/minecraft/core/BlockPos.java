/* Stand-in for Minecraft 1.21.1's BlockPos (not served here). */
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos immutable() { return this; }

    @Override public String toString() { return getX + " " + getY + " " + getZ; }
}
