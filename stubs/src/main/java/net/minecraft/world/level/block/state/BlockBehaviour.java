// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for Minecraft's BlockBehaviour: the hooks a block overrides. {@link BlockState}
 * calls them for the level.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;
    /** "block.namespace.path" from the id the block was made with. */
    protected final String descriptionId;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.descriptionId = properties.id == null ? "block.unregistered"
                : "block." + properties.id.location().getNamespace() + "." + properties.id.location().getPath();
    }

    /** Using the block with an item; by default the block is used as with an empty hand. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
    }

    /** The settings a block is made with. */
    public static class Properties {
        ResourceKey<Block> id;
        boolean air;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /** Marks the block as air: nothing is there. */
        public Properties air() {
            this.air = true;
            return this;
        }
    }
}
