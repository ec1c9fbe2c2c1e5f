/*
 * A block that opens a council screen when right-clicked, using the mode string it was built with.
 * On the server it passes the player, that mode and the block position to CouncilService.open. If
 * a rule refuses the action, it sends a rejection carrying the refusal's code.
 */
package pt.evnotro;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import pt.evnotro.domain.Rules;

/** A council station: right-clicking it opens the screen of its mode ("urn", "board" or "oath"). */
public final class CouncilBlock extends Block {
  private final String mode;

  public CouncilBlock(String mode, BlockBehaviour.Properties properties) {
    super(properties);
    this.mode = mode;
  }

  @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
      Player player, BlockHitResult hit) {
    // Only a server-side player is handled; on the client the click still reports SUCCESS.
    if (player instanceof ServerPlayer serverPlayer) {
      try { CouncilService.open(serverPlayer, mode, pos); }
      catch (Rules.RuleException exception) { CouncilService.reject(serverPlayer, exception.code); }
    }
    return InteractionResult.SUCCESS;
  }
}
