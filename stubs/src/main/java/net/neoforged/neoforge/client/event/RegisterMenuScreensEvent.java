// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

/**
 * Stand-in for NeoForge's RegisterMenuScreensEvent, posted on the client's mod bus at start-up:
 * where each menu type gets its screen.
 */
public class RegisterMenuScreensEvent extends Event {
    public <M extends AbstractContainerMenu> void register(MenuType<? extends M> menuType,
                                                           MenuScreens.ScreenConstructor<M, ?> screenConstructor) {
        MenuScreens.register(menuType, screenConstructor);
    }
}
