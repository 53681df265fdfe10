// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Stand-in for NeoForge's FluidStack: an amount of a fluid in mB. A stack whose amount falls to
 * 0 is empty.
 */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    /** Saves a non-empty stack as {id, amount}. */
    public static final Codec<FluidStack> CODEC = Codec.of(FluidStack::save, tag -> load(tag).filter(stack -> !stack.isEmpty()));
    /** As {@link #CODEC}, where an unreadable value reads as the empty stack. */
    public static final Codec<FluidStack> OPTIONAL_CODEC = Codec.of(FluidStack::save, tag -> Optional.of(load(tag).orElse(EMPTY)));

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void grow(int added) {
        amount += added;
    }

    public void shrink(int removed) {
        amount -= removed;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public Component getDisplayName() {
        return Component.translatable(getFluid().getDescriptionId());
    }

    private static CompoundTag save(FluidStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", Objects.requireNonNull(BuiltInRegistries.FLUID.getKey(stack.getFluid())).toString());
        tag.putInt("amount", stack.getAmount());
        return tag;
    }

    private static Optional<FluidStack> load(net.minecraft.nbt.Tag value) {
        if (!(value instanceof CompoundTag tag)) {
            return Optional.empty();
        }
        Fluid fluid = BuiltInRegistries.FLUID.getValue(Identifier.parse(tag.getStringOr("id", "empty")));
        return fluid == null ? Optional.empty() : Optional.of(new FluidStack(fluid, tag.getIntOr("amount", 0)));
    }

    @Override
    public String toString() {
        return amount + " mB " + BuiltInRegistries.FLUID.getKey(fluid);
    }
}
