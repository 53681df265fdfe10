package com.telvilin.infwhat.menu;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ResourceHandlerSlot;

/**
 * The item generator's menu: the player's 36 slots, then the generator slot at index 36. The
 * screen reads every setting through the getters, and changes them with the button ids of
 * {@link #clickMenuButton}.
 */
public class InfItemGeneratorMenu extends GeneratorMenu {
    /** The generator slot's index, after the 27 inventory and 9 hotbar slots. */
    private static final int GENERATOR_SLOT = 36;

    private final InfItemGeneratorBlockEntity blockEntity;
    private boolean generatorSlotVisible = true;

    /** The client side: the block entity is the client level's copy at the position sent. */
    public InfItemGeneratorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory,
                (InfItemGeneratorBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public InfItemGeneratorMenu(int containerId, Inventory inventory, InfItemGeneratorBlockEntity blockEntity) {
        super(ModMenuTypes.INF_ITEM_GENERATOR.get(), containerId, inventory, blockEntity);
        this.blockEntity = blockEntity;
        // Taking from this slot goes through the menu handler's extract, so an infinite generator
        // hands out its item and keeps it.
        addSlot(new ResourceHandlerSlot(blockEntity.getMenuHandler(), blockEntity.getMenuModifier(), 0, 84, 46) {
            @Override
            public boolean isActive() {
                return generatorSlotVisible;
            }
        });
    }

    public InfItemGeneratorBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public void setGeneratorSlotVisible(boolean visible) {
        generatorSlotVisible = visible;
    }

    public boolean isInfiniteModeEnabled() {
        return blockEntity.isInfiniteModeEnabled();
    }

    public ItemStack getStoredItem() {
        return blockEntity.getStoredItem();
    }

    public boolean isOutputEnabled() {
        return blockEntity.isOutputEnabled();
    }

    public boolean isOutputSideEnabled(Direction direction) {
        return blockEntity.isOutputSideEnabled(direction);
    }

    public int getSideRate(Direction direction) {
        return blockEntity.getSideRate(direction);
    }

    public int getUniformSideRate() {
        return blockEntity.getUniformSideRate();
    }

    public boolean hasMixedSideRates() {
        return blockEntity.hasMixedSideRates();
    }

    public long getTotalEffectiveRate() {
        return blockEntity.getTotalEffectiveRate();
    }

    public RedstoneMode getRedstoneMode() {
        return blockEntity.getRedstoneMode();
    }

    public int getPulseOnTicks() {
        return blockEntity.getPulseOnTicks();
    }

    public int getPulseOffTicks() {
        return blockEntity.getPulseOffTicks();
    }

    public int getBatchSize() {
        return blockEntity.getBatchSize();
    }

    /**
     * 0 toggles infinite mode, 1 the output, 2..7 one side (2 + get3DDataValue()), 8..11 the
     * redstone mode by ordinal.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == 0) {
            blockEntity.setInfiniteModeEnabled(!blockEntity.isInfiniteModeEnabled());
        } else if (id == 1) {
            blockEntity.setOutputEnabled(!blockEntity.isOutputEnabled());
        } else if (id >= 2 && id < 2 + Direction.values().length) {
            blockEntity.toggleOutputSide(Direction.from3DDataValue(id - 2));
        } else if (id >= 8 && id < 8 + RedstoneMode.values().length) {
            blockEntity.setRedstoneMode(RedstoneMode.byId(id - 8));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shift-click moves between the inventory and the generator slot. From the generator it takes
     * up to a stack through the slot's extract, which an infinite generator hands out whole while
     * a finite one gives its single unit.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        if (index == GENERATOR_SLOT) {
            ItemStack taken = slot.remove(slot.getItem().getMaxStackSize());
            moveItemStackTo(taken, 0, GENERATOR_SLOT, true);
            // A unit that found no room goes back into an emptied generator.
            if (!taken.isEmpty() && !slot.hasItem()) {
                slot.set(taken);
            }
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!moveItemStackTo(stack, GENERATOR_SLOT, GENERATOR_SLOT + 1, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }
}
