package com.telvilin.infwhat.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * What both generator menus share: the player's 36 slots as container slots 0..35, which pages
 * that cover the inventory hide, and the reach check on the generator.
 */
abstract class GeneratorMenu extends AbstractContainerMenu {
    private final BlockEntity generator;
    private boolean playerSlotsVisible = true;

    protected GeneratorMenu(MenuType<?> menuType, int containerId, Inventory inventory, BlockEntity generator) {
        super(menuType, containerId);
        this.generator = generator;
        // Menu slots 0..26 are the inventory's slots 9..35 in three rows, 27..35 the hotbar below.
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, (i + 9) % 36, 12 + i % 9 * 18, i < 27 ? 97 + i / 9 * 18 : 155) {
                @Override
                public boolean isActive() {
                    return playerSlotsVisible;
                }
            });
        }
    }

    /** Pages that cover the inventory hide its slots, so they take no clicks either. */
    public void setPlayerSlotsVisible(boolean visible) {
        playerSlotsVisible = visible;
    }

    @Override
    public boolean stillValid(Player player) {
        return !generator.isRemoved() && player.canInteractWithBlock(generator.getBlockPos(), 4.0D);
    }
}
