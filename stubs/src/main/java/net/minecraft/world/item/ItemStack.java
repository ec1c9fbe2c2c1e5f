/* Stand-in for Minecraft 1.21.1's ItemStack (not served here): an item and a count. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() { return item; }
    public int getCount() { return count; }
    /**
     * 64 for every item here; Minecraft takes the limit from the item, such as 1 for a sword.
     */
    public int getMaxStackSize() { return 64; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public ItemStack copy() { return new ItemStack(item, count); }

    @Override public String toString() { return isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(item) + " x" + count; }
}
