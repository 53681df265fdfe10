/*
 * Registers one creative tab under the infwhat namespace through a deferred register and fills it
 * with the mod's two generator blocks and the replicator item. The tab is built from a supplier
 * when the registry fires, and its icon and contents are read from block and item holders at that
 * time. Nothing here takes effect until register is called with the mod event bus.
 */
package com.telvilin.infwhat.creative;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Creative tab registration and contents. */
public final class ModCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "infwhat");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> INFINITY_WHAT = TABS.register("infinity_what",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.infwhat.infinity_what"))
                    .icon(() -> new ItemStack(ModBlocks.INF_ITEM_GENERATOR.get()))
                    .displayItems((parameters, output) -> {
                        // Entries appear in the tab in the order they are accepted.
                        output.accept(ModBlocks.INF_FLUID_GENERATOR.get());
                        output.accept(ModBlocks.INF_ITEM_GENERATOR.get());
                        output.accept(ModItems.INFINITE_SOURCE_CONFIG_REPLICATOR.get());
                    })
                    .build());

    /**
     * Static holder only; never instantiated.
     */
    private ModCreativeTabs() {
    }

    /**
     * Call this on the mod event bus while the mod is being set up, so the tab is registered
     * before creative tabs are built.
     */
    public static void register(IEventBus eventBus) {
        TABS.register(eventBus);
    }
}
