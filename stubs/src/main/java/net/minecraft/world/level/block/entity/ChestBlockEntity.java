// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's ChestBlockEntity: a chest's 27 slots. Other blocks reach them
 * through the item capability, as NeoForge wraps vanilla containers.
 */
public class ChestBlockEntity extends BlockEntity {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public SimpleContainer getContainer() {
        return items;
    }
}
