/* Stand-in for Minecraft 1.21.1's SoundType (not served here): the two sounds the blocks name. */
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType(), STONE = new SoundType();
}
