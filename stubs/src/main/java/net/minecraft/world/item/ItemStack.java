// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

/**
 * Stand-in for Minecraft's ItemStack: an item, a count and its data components. A stack whose
 * count falls to 0 is empty.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Saves a non-empty stack as {id, count, custom_data}. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, tag -> load(tag).filter(stack -> !stack.isEmpty()));
    /** As {@link #CODEC}, where an unreadable value reads as the empty stack. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::save, tag -> Optional.of(load(tag).orElse(EMPTY)));

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /** Takes up to amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /**
     * Read from the item, while the game reads the stack's max stack size component, so changing
     * that component has no effect here.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /**
     * Only components set on this stack are found; the game's stack also falls back to its item's
     * default components, so this stub gives null where the game may give a value.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Sets a component; null removes it. */
    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && first.components.equals(second.components);
    }

    /**
     * Writes only custom data, as a top-level key, unlike the game, which saves all changed
     * components under "components".
     */
    private static CompoundTag save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString());
        tag.putInt("count", stack.getCount());
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            tag.put("custom_data", data.copyTag());
        }
        return tag;
    }

    private static Optional<ItemStack> load(net.minecraft.nbt.Tag value) {
        if (!(value instanceof CompoundTag tag)) {
            return Optional.empty();
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getStringOr("id", "air")));
        if (item == null) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
        tag.getCompound("custom_data").ifPresent(data -> stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data)));
        return Optional.of(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
