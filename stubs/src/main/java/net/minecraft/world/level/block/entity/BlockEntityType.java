// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's BlockEntityType: the registered type of a block entity. The stand-in's
 * level makes block entities through their blocks, so the type keeps neither its factory nor its
 * blocks.
 */
public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(
            Identifier.withDefaultNamespace("chest"), new BlockEntityType<>(ChestBlockEntity::new, Blocks.CHEST));

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
    }

    /** Makes a block entity at a position. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
