// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

/**
 * Stand-in for Minecraft's MultiPlayerGameMode: passes the client's menu input to the server
 * player's open menu, as the game's packets would, when the container id still matches.
 */
public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(serverPlayer)) {
            menu.clickMenuButton(serverPlayer, buttonId);
        }
    }

    /** A slot click; the server's result is sent back to the client's menu. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(serverPlayer)) {
            menu.clicked(slotId, button, input, serverPlayer);
            if (serverPlayer.connection != null) {
                serverPlayer.connection.sendMenuContents(menu);
            }
        }
    }

    /** Closes the open menu on the server. */
    public void closeContainer() {
        serverPlayer.closeContainer();
    }
}
