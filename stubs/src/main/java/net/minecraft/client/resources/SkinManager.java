/* Stand-in for Minecraft 1.21.1's SkinManager (not served here): skins are not downloaded, so
 * every profile has the default skin. */
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    private static final PlayerSkin DEFAULT = new PlayerSkin(
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png"));

    public PlayerSkin getInsecureSkin(GameProfile profile) { return DEFAULT; }
}
