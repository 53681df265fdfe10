// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for Minecraft's Player: a position in a level, an inventory, the open menu, the
 * sneak key and what the player looks at.
 */
public abstract class Player {
    /** How far a player reaches blocks, before the buffer a menu allows. */
    private static final double BLOCK_INTERACTION_RANGE = 4.5D;

    private final Level level;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private ItemStack offhand = ItemStack.EMPTY;
    private boolean shiftKeyDown;
    private HitResult pickTarget = new HitResult(HitResult.Type.MISS);
    private double x;
    private double y;
    private double z;

    protected Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getItem(0) : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(0, stack);
        } else {
            offhand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return offhand;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** What the player looks at within the distance: the target set with {@link #setPickTarget}. */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        return pickTarget;
    }

    /** Sets what the player looks at; a miss when nothing is in reach. */
    public void setPickTarget(HitResult target) {
        pickTarget = target;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Whether the block's centre is within the player's reach plus the buffer. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double dx = pos.getX() + 0.5D - x;
        double dy = pos.getY() + 0.5D - y;
        double dz = pos.getZ() + 0.5D - z;
        double reach = BLOCK_INTERACTION_RANGE + buffer;
        return dx * dx + dy * dy + dz * dz <= reach * reach;
    }

    /** Closes the open menu, back to the player's own. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
