/* Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf (not served here). */
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {}
