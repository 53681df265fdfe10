// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft's CompoundTag: named values (booleans stored as bytes, ints, longs,
 * strings and nested compounds). Any number reads back as any numeric type, as in the game.
 */
public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Returns nothing in this stub, while Minecraft's put returns the tag it replaced, or null
     * when the key was new.
     */
    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Optional<Tag> get(String key) {
        return values.get(key) instanceof Tag tag ? Optional.of(tag) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Number number ? Optional.of(number.intValue()) : Optional.empty();
    }

    public Optional<Long> getLong(String key) {
        return values.get(key) instanceof Number number ? Optional.of(number.longValue()) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String text ? Optional.of(text) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Number number ? number.byteValue() != 0 : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public String toString() {
        // Gives Java's map text in this stub, such as {a=1}, while Minecraft's CompoundTag prints
        // as SNBT.
        return values.toString();
    }
}
