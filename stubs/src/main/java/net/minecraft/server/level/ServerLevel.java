// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's ServerLevel: the level the server ticks, with its players, its game
 * time and the redstone signals set at positions.
 */
public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<BlockPos> poweredPositions = new HashSet<>();
    private long gameTime;

    public ServerLevel() {
        super(false);
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public boolean hasNeighborSignal(BlockPos pos) {
        return poweredPositions.contains(pos);
    }

    /**
     * Powers or unpowers the block at pos from a neighbour, as a lever beside it would, and
     * notifies the block.
     */
    public void setNeighborSignal(BlockPos pos, boolean powered) {
        if (powered ? poweredPositions.add(pos) : poweredPositions.remove(pos)) {
            getBlockState(pos).handleNeighborChanged(this, pos, Blocks.AIR, null, false);
        }
    }

    /** One game tick: the time advances and every block entity ticker runs. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        for (ServerPlayer player : players) {
            if (player.connection != null) {
                player.connection.sendBlockUpdate(pos, newState, blockEntity);
            }
        }
    }
}
