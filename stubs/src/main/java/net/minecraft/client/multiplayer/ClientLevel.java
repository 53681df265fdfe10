// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's ClientLevel: the client's copy of the server level's blocks and block
 * entities, which the server's block updates fill. Its time and redstone signals are read from
 * the server level it mirrors.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;
    private final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public boolean hasNeighborSignal(BlockPos pos) {
        return server.hasNeighborSignal(pos);
    }

    @Override
    public List<LocalPlayer> players() {
        return players;
    }
}
