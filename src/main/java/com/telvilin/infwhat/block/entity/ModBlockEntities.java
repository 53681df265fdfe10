/*
 * Declares the two generator block entity types and makes each generator's resource handler
 * reachable as a block capability. The types are built by suppliers that read the block holders
 * from ModBlocks. Because of that, the types exist only once this register has fired on the mod
 * bus, and registerCapabilities reads them through get() afterwards.
 */
package com.telvilin.infwhat.block.entity;

import com.telvilin.infwhat.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The generators' block entity types and the capabilities they expose. */
public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "infwhat");

    /**
     * The type is created inside the supplier and names only the item generator block, so it can
     * be valid for that block alone.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfItemGeneratorBlockEntity>> INF_ITEM_GENERATOR =
            BLOCK_ENTITY_TYPES.register("inf_item_generator",
                    () -> new BlockEntityType<>(InfItemGeneratorBlockEntity::new, ModBlocks.INF_ITEM_GENERATOR.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfFluidGeneratorBlockEntity>> INF_FLUID_GENERATOR =
            BLOCK_ENTITY_TYPES.register("inf_fluid_generator",
                    () -> new BlockEntityType<>(InfFluidGeneratorBlockEntity::new, ModBlocks.INF_FLUID_GENERATOR.get()));

    private ModBlockEntities() {
    }

    /**
     * Must be given the mod event bus; the get() calls in registerCapabilities depend on these
     * types having been registered through it.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITY_TYPES.register(eventBus);
    }

    /**
     * Automation reaches the generators through these handlers, whatever side it comes from; the
     * menu has its own handler for the slot.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Item lookups are answered only by the item generator type and fluid lookups only by the
        // fluid one, each returning that generator's getResourceHandler().
        event.registerBlockEntity(Capabilities.Item.BLOCK, INF_ITEM_GENERATOR.get(),
                (generator, side) -> generator.getResourceHandler());
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, INF_FLUID_GENERATOR.get(),
                (generator, side) -> generator.getResourceHandler());
    }
}
