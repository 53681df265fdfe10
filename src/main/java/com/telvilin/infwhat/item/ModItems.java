/*
 * Registers one item, limited to stacks of one, in a deferred item registry under the "infwhat"
 * namespace; register must be given the mod event bus so the entry is created during item
 * registration.
 */
package com.telvilin.infwhat.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "infwhat");

    public static final DeferredHolder<Item, Item> INFINITE_SOURCE_CONFIG_REPLICATOR =
            ITEMS.register("infinite_source_config_replicator", () -> new InfiniteSourceConfigureReplicatorItem(
                    new Item.Properties()
                            .stacksTo(1)
                            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("infwhat", "infinite_source_config_replicator")))));

    public static void register(IEventBus eventBus) {
        // Without this call the holder above never resolves.
        ITEMS.register(eventBus);
    }
}
