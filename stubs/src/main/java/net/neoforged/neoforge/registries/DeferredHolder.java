// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Stand-in for NeoForge's DeferredHolder: a registry entry by id, looked up in its registry
 * when it is asked for.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final Identifier id;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    /** The registered value; fails before its registry has been filled. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        R value = BuiltInRegistries.byKey(registryKey).getValue(id);
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return (T) value;
    }
}
