// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for Minecraft's ServerPlayerGameMode: how a player's right-clicks reach blocks and
 * items on the server.
 */
public class ServerPlayerGameMode {
    /**
     * A right-click on a block. Unless the player sneaks with something in hand, the block is
     * used first (with the item, then as with an empty hand when it says so); what it leaves
     * goes to the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hitResult) {
        if (!(player.isShiftKeyDown() && !player.getMainHandItem().isEmpty())) {
            BlockState state = level.getBlockState(hitResult.getBlockPos());
            InteractionResult result = state.useItemOn(stack, level, player, hand, hitResult);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND) {
                InteractionResult emptyHand = state.useWithoutItem(level, player, hitResult);
                if (emptyHand.consumesAction()) {
                    return emptyHand;
                }
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hitResult));
    }

    /** A right-click in the air with the item in hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
    }
}
