// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * Stand-in for Minecraft's Level: the blocks and block entities at their positions, with the
 * tickers of the block entities that tick. Every position is loaded; what is not set is air.
 */
public abstract class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.EMPTY;
    }

    public abstract long getGameTime();

    /** Whether the block at pos receives a redstone signal from a neighbour. */
    public abstract boolean hasNeighborSignal(BlockPos pos);

    public abstract List<? extends Player> players();

    /** The stacks dropped in the level, oldest first; the stand-in has no item entities. */
    public List<ItemStack> droppedItems() {
        return droppedItems;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Puts a block at pos, replacing the block entity there with the new block's own. Flag 1
     * notifies the neighbours, {@link Block#UPDATE_CLIENTS} sends the change to clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        BlockEntity oldBlockEntity = blockEntities.remove(pos);
        if (oldBlockEntity != null) {
            oldBlockEntity.setRemoved();
        }
        tickers.remove(pos);
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
                addTicker(entityBlock, state, blockEntity);
            }
        }
        if ((flags & 1) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void addTicker(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            tickers.put(blockEntity.getBlockPos(), () -> ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity));
        }
    }

    /** Tells the six neighbours of pos that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, Block changedBlock) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, changedBlock, null, false);
        }
    }

    /** Runs every block entity ticker once. */
    protected void tickBlockEntities() {
        for (Runnable ticker : new ArrayList<>(tickers.values())) {
            ticker.run();
        }
    }

    /** Sends a block and its block entity to the clients; a client level sends nothing. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** The capability of the block entity at pos for the given context, or null. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }
}
