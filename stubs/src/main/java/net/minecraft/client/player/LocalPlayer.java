/* Stand-in for Minecraft 1.21.1's LocalPlayer (not served here): the client's own player. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile profile) { super(null, profile); }
}
