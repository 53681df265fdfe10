package com.telvilin.infwhat.block;

import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.ModBlockEntities;
import com.telvilin.infwhat.item.InfiniteSourceConfigureReplicatorItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The item generator block: it holds an {@link InfItemGeneratorBlockEntity}, ticks it on the
 * server, opens its menu on use and reports its comparator signal.
 */
public class InfItemGeneratorBlock extends Block implements EntityBlock {
    public InfItemGeneratorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new InfItemGeneratorBlockEntity(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server pushes; the client copy just mirrors the saved data.
        if (level.isClientSide() || type != ModBlockEntities.INF_ITEM_GENERATOR.get()) {
            return null;
        }
        return (BlockEntityTicker<T>) (BlockEntityTicker<InfItemGeneratorBlockEntity>) InfItemGeneratorBlockEntity::serverTick;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        // The replicator pastes through its own useOn, so the menu must not open in its place.
        return stack.getItem() instanceof InfiniteSourceConfigureReplicatorItem
                ? InteractionResult.PASS
                : InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        // The position goes to the client, whose menu finds its block entity by it.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof InfItemGeneratorBlockEntity generator) {
            serverPlayer.openMenu(generator, pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof InfItemGeneratorBlockEntity generator
                ? generator.getComparatorOutput()
                : 0;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // A changed neighbour may now take what it refused, so a backed-off push retries at once.
        if (level.getBlockEntity(pos) instanceof InfItemGeneratorBlockEntity generator) {
            generator.wakeOutput();
        }
    }
}
