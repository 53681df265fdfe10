// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu, the stack the
 * player carries on the cursor, and the handling of slot clicks and menu buttons.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** A button on the menu's screen; false when the menu has no such button. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Moves the stack in the slot elsewhere, for a shift-click. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * A click on a slot. PICKUP with the left button (0) takes or puts the whole stack, with the
     * right button (1) half of it or a single item; QUICK_MOVE is a shift-click.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (input == ContainerInput.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.set(carried.split(amount));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                if (slot.mayPlace(carried)) {
                    int amount = Math.min(button == 0 ? carried.getCount() : 1,
                            slot.getMaxStackSize(carried) - inSlot.getCount());
                    if (amount > 0) {
                        slot.set(inSlot.copyWithCount(inSlot.getCount() + amount));
                        carried.shrink(amount);
                    }
                }
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = slot.remove(inSlot.getCount());
                slot.set(carried);
                carried = taken;
            }
        }
    }

    /**
     * Moves the stack into the slots from start to end (exclusive): first onto matching stacks,
     * then into empty slots that take it. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack inSlot = slot.getItem();
                if (pass == 0 && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - inSlot.getCount());
                    if (amount > 0) {
                        slot.set(inSlot.copyWithCount(inSlot.getCount() + amount));
                        stack.shrink(amount);
                        moved = true;
                    }
                } else if (pass == 1 && inSlot.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
