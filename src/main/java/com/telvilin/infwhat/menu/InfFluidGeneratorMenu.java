package com.telvilin.infwhat.menu;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * The fluid generator's menu: the player's 36 slots and the tank, which has no slot of its own.
 * The screen sends a tank click as a PICKUP on container slot 36; the carried bucket is poured in
 * or filled there.
 */
public class InfFluidGeneratorMenu extends GeneratorMenu {
    /** The container slot id the screen sends for a click on the tank. */
    private static final int TANK_SLOT = 36;
    private static final int BUCKET_VOLUME = 1000;

    private final InfFluidGeneratorBlockEntity blockEntity;

    /** The client side: the block entity is the client level's copy at the position sent. */
    public InfFluidGeneratorMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, inventory,
                (InfFluidGeneratorBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public InfFluidGeneratorMenu(int containerId, Inventory inventory, InfFluidGeneratorBlockEntity blockEntity) {
        super(ModMenuTypes.INF_FLUID_GENERATOR.get(), containerId, inventory, blockEntity);
        this.blockEntity = blockEntity;
    }

    public InfFluidGeneratorBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public FluidStack getFluidStack() {
        return blockEntity.getStoredFluid();
    }

    /** The stored amount in mB, Long.MAX_VALUE while infinite. */
    public long getAmount() {
        return blockEntity.getStoredAmount();
    }

    public float getFillRatio() {
        return blockEntity.getFillRatio();
    }

    public boolean isInfinite() {
        return blockEntity.isInfinite();
    }

    public boolean isOutputEnabled() {
        return blockEntity.isOutputEnabled();
    }

    public boolean isOutputSideEnabled(Direction direction) {
        return blockEntity.isOutputSideEnabled(direction);
    }

    public long getSideRateMb(Direction direction) {
        return blockEntity.getSideRateMb(direction);
    }

    public long getUniformSideRateMb() {
        return blockEntity.getUniformSideRateMb();
    }

    public boolean hasMixedSideRates() {
        return blockEntity.hasMixedSideRates();
    }

    public long getTotalEffectiveRateMb() {
        return blockEntity.getTotalEffectiveRateMb();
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
     * 0 toggles the output, 1..6 one side (1 + get3DDataValue()), 7 clears the tank, 8..11 the
     * redstone mode by ordinal.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == 0) {
            blockEntity.setOutputEnabled(!blockEntity.isOutputEnabled());
        } else if (id >= 1 && id <= Direction.values().length) {
            blockEntity.toggleOutputSide(Direction.from3DDataValue(id - 1));
        } else if (id == 7) {
            blockEntity.clearFluid();
        } else if (id >= 8 && id < 8 + RedstoneMode.values().length) {
            blockEntity.setRedstoneMode(RedstoneMode.byId(id - 8));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId == TANK_SLOT && input == ContainerInput.PICKUP) {
            clickTank(player);
            return;
        }
        super.clicked(slotId, button, input, player);
    }

    /**
     * A filled bucket pours its bucketful into the tank; an empty one is filled with a bucketful
     * from it. Either happens only whole, so no fluid is lost or made up.
     */
    private void clickTank(Player player) {
        ItemStack carried = getCarried();
        if (!(carried.getItem() instanceof BucketItem bucket)) {
            return;
        }
        ResourceHandler<FluidResource> tank = blockEntity.getResourceHandler();
        ItemStack result;
        try (Transaction transaction = Transaction.openRoot()) {
            if (bucket.content != Fluids.EMPTY) {
                if (tank.insert(FluidResource.of(new FluidStack(bucket.content, BUCKET_VOLUME)),
                        BUCKET_VOLUME, transaction) != BUCKET_VOLUME) {
                    return;
                }
                result = new ItemStack(Items.BUCKET);
            } else {
                FluidResource stored = tank.getResource(0);
                if (stored.isEmpty() || tank.extract(0, stored, BUCKET_VOLUME, transaction) != BUCKET_VOLUME) {
                    return;
                }
                result = new ItemStack(stored.getFluid().getBucket());
            }
            transaction.commit();
        }
        // One bucket of the carried stack is used; the rest stays carried and the result goes to
        // the inventory, or is dropped at the player when the inventory has no room.
        carried.shrink(1);
        if (carried.isEmpty()) {
            setCarried(result);
        } else if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
    }

    /** There is no container slot to move into, so shift-clicks move nothing. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
