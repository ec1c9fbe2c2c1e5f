/* Stand-in for Minecraft 1.21.1's NarrationElementOutput (not served here): narration is not spoken. */
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
