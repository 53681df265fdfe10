/*
 * Registers the menu types for the item and fluid generators in the infwhat namespace. Each is
 * built through the NeoForge extension factory, so the client-side constructor receives the extra
 * data the server sends when it opens the menu.
 */
package com.telvilin.infwhat.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The generators' menu types. The client builds its menu from the block position the server
 * writes when it opens the menu.
 */
public final class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "infwhat");

    public static final DeferredHolder<MenuType<?>, MenuType<InfItemGeneratorMenu>> INF_ITEM_GENERATOR =
            MENUS.register("inf_item_generator", () -> IMenuTypeExtension.create(InfItemGeneratorMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<InfFluidGeneratorMenu>> INF_FLUID_GENERATOR =
            MENUS.register("inf_fluid_generator", () -> IMenuTypeExtension.create(InfFluidGeneratorMenu::new));

    /**
     * Only static holders live here, so no instance is made.
     */
    private ModMenuTypes() {
    }

    /**
     * The holders stay unbound until this has been handed the mod event bus and registration has
     * run.
     */
    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
