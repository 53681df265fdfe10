// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the game's connection from the server to a player's client: what the server
 * sends that client. The stand-in's loopback implements it.
 */
public interface PlayerConnection {
    /** A block changed; the block entity there, if any, brings its update packet or tag. */
    void sendBlockUpdate(BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity);

    /** A menu was opened on the server; the client opens its own from the extra data. */
    void sendOpenScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData);

    /** The open menu's carried stack and slots, after the server handled a click. */
    void sendMenuContents(AbstractContainerMenu menu);

    void sendOverlay(Component message);

    void sendPayload(CustomPacketPayload payload);
}
