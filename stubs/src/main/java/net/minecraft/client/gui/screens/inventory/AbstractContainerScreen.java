// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's AbstractContainerScreen: a menu's screen, a panel of imageWidth by
 * imageHeight centred in the window, whose active slots are drawn and take clicks. A slot click
 * goes to the server as a PICKUP.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int SLOT_SIZE = 16;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    /** The panel's left edge in the window. */
    public int getGuiLeft() {
        return leftPos;
    }

    /** The panel's top edge in the window. */
    public int getGuiTop() {
        return topPos;
    }

    /** Background, then the active slots with their items, then the labels over the panel. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                int x = leftPos + slot.x;
                int y = topPos + slot.y;
                graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF8B8B8B);
                ItemStack stack = slot.getItem();
                if (!stack.isEmpty()) {
                    // The item's art is not here: its name's first letters and its count stand in.
                    String name = stack.getHoverName().getString();
                    graphics.text(font, name.substring(0, Math.min(2, name.length())), x + 1, y + 1, 0xFFFFFFFF, true);
                    graphics.text(font, Integer.toString(stack.getCount()), x + 1, y + 8, 0xFFFFFF55, true);
                }
            }
        }
        graphics.translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.translate(-leftPos, -topPos);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** The name of the item in the slot under the mouse, while nothing is carried. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.hasItem() && menu.getCarried().isEmpty()) {
            graphics.setTooltipForNextFrame(font, slot.getItem().getHoverName(), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        Slot slot = slotAt(event.x(), event.y());
        if (slot == null) {
            return false;
        }
        minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, event.button(), ContainerInput.PICKUP,
                minecraft.player);
        return true;
    }

    @Nullable
    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (slot.isActive() && x >= 0 && x < SLOT_SIZE && y >= 0 && y < SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }

    /** Closing the screen closes the menu on both sides. */
    @Override
    public void onClose() {
        minecraft.gameMode.closeContainer();
        minecraft.player.closeContainer();
        super.onClose();
    }
}
