// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's CustomData: an immutable compound a stack carries.
 */
public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** A copy of the compound; changing it does not change this data. */
    public CompoundTag copyTag() {
        return tag.copy();
    }

    /** Edits a copy of the stack's compound (an empty one if it has none) and puts it back. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CustomData current = stack.get(type);
        CompoundTag edited = current == null ? new CompoundTag() : current.copyTag();
        updater.accept(edited);
        stack.set(type, edited.isEmpty() ? null : new CustomData(edited));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomData data && data.tag.equals(tag);
    }
}
