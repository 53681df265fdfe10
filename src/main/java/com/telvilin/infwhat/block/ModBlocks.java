package com.telvilin.infwhat.block;

import com.telvilin.infwhat.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The two generator blocks and their block items. */
public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "infwhat");

    /**
     * The ids passed to setId must match the registered names, for the blocks and for their
     * items alike.
     */
    public static final DeferredHolder<Block, InfItemGeneratorBlock> INF_ITEM_GENERATOR =
            BLOCKS.register("inf_item_generator", () -> new InfItemGeneratorBlock(
                    BlockBehaviour.Properties.of().setId(blockKey("inf_item_generator"))));
    public static final DeferredHolder<Block, InfFluidGeneratorBlock> INF_FLUID_GENERATOR =
            BLOCKS.register("inf_fluid_generator", () -> new InfFluidGeneratorBlock(
                    BlockBehaviour.Properties.of().setId(blockKey("inf_fluid_generator"))));

    // The block items go into the mod's item register, which ModItems hands to the bus.
    public static final DeferredHolder<Item, BlockItem> INF_ITEM_GENERATOR_ITEM =
            ModItems.ITEMS.register("inf_item_generator", () -> new BlockItem(INF_ITEM_GENERATOR.get(),
                    new Item.Properties().useBlockDescriptionPrefix().setId(itemKey("inf_item_generator"))));
    public static final DeferredHolder<Item, BlockItem> INF_FLUID_GENERATOR_ITEM =
            ModItems.ITEMS.register("inf_fluid_generator", () -> new BlockItem(INF_FLUID_GENERATOR.get(),
                    new Item.Properties().useBlockDescriptionPrefix().setId(itemKey("inf_fluid_generator"))));

    private ModBlocks() {
    }

    private static ResourceKey<Block> blockKey(String name) {
        return ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("infwhat", name));
    }

    private static ResourceKey<Item> itemKey(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("infwhat", name));
    }

    /**
     * Must be given the mod event bus. Loading this class also puts the block items into
     * ModItems.ITEMS, so it is called before the items are registered.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
