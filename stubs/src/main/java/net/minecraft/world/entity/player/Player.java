// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for Minecraft's Player: a position in a level, an inventory whose first slot is the
 * hand, the open menu, the sneak key and what the player looks at.
 */
public abstract class Player {
    /** How far a player reaches blocks, before the buffer a menu allows. */
    private static final double BLOCK_INTERACTION_RANGE = 4.5D;
    /** How high above its feet a standing player's eyes are. */
    private static final double EYE_HEIGHT = 1.62D;

    private final Level level;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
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
        return inventory.getItem(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(0, stack);
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(0);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * What the player looks at within the distance: the target set with {@link #setPickTarget}, or
     * a miss when the nearest point of its block is farther than that from the player's eyes.
     */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        if (!(pickTarget instanceof BlockHitResult blockHit)) {
            return pickTarget;
        }
        BlockPos pos = blockHit.getBlockPos();
        double dx = toBlock(x, pos.getX());
        double dy = toBlock(y + EYE_HEIGHT, pos.getY());
        double dz = toBlock(z, pos.getZ());
        return dx * dx + dy * dy + dz * dz <= distance * distance ? pickTarget : new HitResult(HitResult.Type.MISS);
    }

    /** From the eye coordinate to the nearest coordinate of the block that starts at blockMin. */
    private static double toBlock(double eye, int blockMin) {
        return Math.max(blockMin, Math.min(blockMin + 1.0D, eye)) - eye;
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

    /** Drops the stack at the player's feet, into the level's dropped items. */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        level.droppedItems().add(stack);
    }

    /** Closes the open menu, back to the player's own. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
