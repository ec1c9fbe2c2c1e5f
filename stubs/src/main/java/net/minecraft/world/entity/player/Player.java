/* Stand-in for Minecraft 1.21.1's Player (not served here): profile, inventory, dropping items
 * and messages, which the host prints as "[NAME] text". */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import standin.Host;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(profile.getId(), level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        Host.print(profile.getName() + " drops " + stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        Host.print("[" + profile.getName() + "] " + message.getString());
    }
}
