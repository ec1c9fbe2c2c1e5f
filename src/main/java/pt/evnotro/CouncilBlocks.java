/*
 * Registers the mod's three council blocks, a plain block item for each, and one creative tab that
 * lists them, all under the "evnotro" namespace. The static initializer queues the items and tab
 * when the class loads, but nothing reaches the game until register attaches all three deferred
 * registers to a bus.
 */
package pt.evnotro;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CouncilBlocks {
  public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("evnotro");
  public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("evnotro");
  public static final DeferredRegister<CreativeModeTab> TABS =
      DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "evnotro");

  /**
   * Each supplier runs only when the registry fires. noOcclusion stops the block from hiding
   * neighbouring faces, so partial models render without gaps.
   */
  public static final DeferredBlock<CouncilBlock> BALLOT_BOX = BLOCKS.register("ballot_box",
      () -> new CouncilBlock("urn", BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.WOOD).noOcclusion()));

  public static final DeferredBlock<CouncilBlock> NOTICE_BOARD = BLOCKS.register("notice_board",
      () -> new CouncilBlock("board", BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.WOOD).noOcclusion()));

  /**
   * The oath desk is harder than the other two, sounds like stone, and gives light level 5 in
   * every block state.
   */
  public static final DeferredBlock<CouncilBlock> OATH_DESK = BLOCKS.register("oath_desk",
      () -> new CouncilBlock("oath",
          BlockBehaviour.Properties.of().strength(3.0f).sound(SoundType.STONE).noOcclusion().lightLevel(s -> 5)));

  static {
    // This block runs after the three fields above are assigned, because Java runs static
    // initializers in text order. .get() is only called inside the icon and displayItems lambdas,
    // which run after the registries are filled.
    ITEMS.registerSimpleBlockItem(BALLOT_BOX);
    ITEMS.registerSimpleBlockItem(NOTICE_BOARD);
    ITEMS.registerSimpleBlockItem(OATH_DESK);
    TABS.register("council", () -> CreativeModeTab.builder()
        .title(Component.translatable("itemGroup.evnotro"))
        .icon(() -> new ItemStack(BALLOT_BOX.get()))
        .displayItems((params, out) -> {
          out.accept(BALLOT_BOX.get());
          out.accept(NOTICE_BOARD.get());
          out.accept(OATH_DESK.get());
        }).build());
  }

  /**
   * Until this is called, none of the registers is attached, so no blocks, items or tab exist.
   */
  public static void register(IEventBus bus) {
    BLOCKS.register(bus);
    ITEMS.register(bus);
    TABS.register(bus);
  }
}
