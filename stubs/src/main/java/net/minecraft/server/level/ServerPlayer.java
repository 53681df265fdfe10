// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Stand-in for Minecraft's ServerPlayer: a player on the server, its game mode (how its clicks
 * are handled) and its connection to its client, if it has one.
 */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    @Nullable
    public PlayerConnection connection;
    private final List<Component> overlayMessages = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
        level.players().add(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Shows a message above the hotbar; it is kept so that it can be read. */
    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
        if (connection != null) {
            connection.sendOverlay(message);
        }
    }

    public List<Component> overlayMessages() {
        return overlayMessages;
    }

    /**
     * Opens the provider's menu and sends the client the block position as the menu's extra
     * data, so the client can build the same menu.
     */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (connection != null) {
            RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer());
            extraData.writeBlockPos(pos);
            connection.sendOpenScreen(menu.getType(), containerCounter, provider.getDisplayName(), extraData);
            connection.sendMenuContents(menu);
        }
        return OptionalInt.of(containerCounter);
    }
}
