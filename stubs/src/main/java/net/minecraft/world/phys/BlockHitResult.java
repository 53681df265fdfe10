// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Stand-in for Minecraft's BlockHitResult: a look ray that hit a block.
 */
public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(BlockPos blockPos) {
        super(Type.BLOCK);
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
