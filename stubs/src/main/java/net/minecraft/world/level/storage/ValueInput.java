// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * Stand-in for Minecraft's ValueInput: where a block entity reads its saved fields, backed by a
 * {@link CompoundTag}.
 */
public final class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /** The value under the key, or nothing when it is absent or the codec cannot read it. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.get(key).flatMap(codec::decode);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }

    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public Optional<Long> getLong(String key) {
        return tag.getLong(key);
    }

    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }
}
