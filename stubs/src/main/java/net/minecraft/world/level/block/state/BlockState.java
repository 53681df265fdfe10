// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for Minecraft's BlockState. The stand-in's blocks have one state each; it passes the
 * level's calls on to its block.
 */
public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block.properties.air;
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return block.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos) {
        return block.getAnalogOutputSignal(this, level, pos);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation,
                                      boolean movedByPiston) {
        block.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
