/*
 * Checks that loading the infwhat mod fills the game registries and wires up its runtime hooks,
 * using the world, player and client helpers inherited from GameTestSupport. The first test loads
 * the mods and looks each expected entry up by an infwhat identifier built by id, comparing it
 * with the mod's own holders. It then places both generators to check their capabilities, reads
 * the network protocol version and opens a screen by using a generator. The second test reads the
 * creative tab's display items, icon and title.
 */
package com.telvilin.infwhat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.telvilin.infwhat.block.InfFluidGeneratorBlock;
import com.telvilin.infwhat.block.InfItemGeneratorBlock;
import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.ModBlockEntities;
import com.telvilin.infwhat.client.screen.InfItemGeneratorScreen;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.creative.ModCreativeTabs;
import com.telvilin.infwhat.item.InfiniteSourceConfigureReplicatorItem;
import com.telvilin.infwhat.item.ModItems;
import com.telvilin.infwhat.menu.ModMenuTypes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: what loading the mod registers, and the creative tab. */
class LoadingTest extends GameTestSupport {
    /**
     * Builds identifiers in the infwhat namespace, so id("inf_item_generator") names
     * infwhat:inf_item_generator; every registry lookup below goes through it.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("infwhat", path);
    }

    @Test
    void loadingTheModRegistersEverythingItsModClassNames() {
        // Takes the container loaded under the infwhat id; its server config must be the very SPEC
        // object the config class holds, hence assertSame rather than assertEquals.
        ModContainer mod = StandInLoader.loadMods().get("infwhat");
        assertSame(InfinityWhatConfig.SPEC, mod.getConfig(ModConfig.Type.SERVER));

        // assertInstanceOf both checks the registered block's class and returns it cast, so the
        // two blocks can be reused for the block item and placement checks.
        InfItemGeneratorBlock itemBlock = assertInstanceOf(InfItemGeneratorBlock.class,
                BuiltInRegistries.BLOCK.getValue(id("inf_item_generator")));
        InfFluidGeneratorBlock fluidBlock = assertInstanceOf(InfFluidGeneratorBlock.class,
                BuiltInRegistries.BLOCK.getValue(id("inf_fluid_generator")));
        // The block items must wrap the same block instances registered above; the cast to
        // BlockItem throws if the registered item is of another kind.
        assertSame(itemBlock, ((BlockItem) BuiltInRegistries.ITEM.getValue(id("inf_item_generator"))).getBlock());
        assertSame(fluidBlock, ((BlockItem) BuiltInRegistries.ITEM.getValue(id("inf_fluid_generator"))).getBlock());
        assertInstanceOf(InfiniteSourceConfigureReplicatorItem.class,
                BuiltInRegistries.ITEM.getValue(id("infinite_source_config_replicator")));
        // Each holder's value must be the identical object the game registry returns under the
        // same path, for block entity types, menus and the creative tab alike.
        assertSame(ModBlockEntities.INF_ITEM_GENERATOR.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("inf_item_generator")));
        assertSame(ModBlockEntities.INF_FLUID_GENERATOR.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("inf_fluid_generator")));
        assertSame(ModMenuTypes.INF_ITEM_GENERATOR.get(), BuiltInRegistries.MENU.getValue(id("inf_item_generator")));
        assertSame(ModMenuTypes.INF_FLUID_GENERATOR.get(), BuiltInRegistries.MENU.getValue(id("inf_fluid_generator")));
        assertSame(ModCreativeTabs.INFINITY_WHAT.get(), BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("infinity_what")));

        // Both generators expose their handlers on every side.
        place(GENERATOR, itemBlock);
        // The fluid generator goes one block above the item generator, so both can be queried in
        // the same world.
        place(GENERATOR.relative(Direction.UP), fluidBlock);
        // One face is sampled per generator, a horizontal one for items and the bottom for fluids,
        // and each must yield the block entity's own handler object.
        assertSame(((InfItemGeneratorBlockEntity) level.getBlockEntity(GENERATOR)).getResourceHandler(),
                level.getCapability(Capabilities.Item.BLOCK, GENERATOR, Direction.NORTH));
        assertSame(((InfFluidGeneratorBlockEntity) level.getBlockEntity(GENERATOR.relative(Direction.UP))).getResourceHandler(),
                level.getCapability(Capabilities.Fluid.BLOCK, GENERATOR.relative(Direction.UP), Direction.DOWN));

        // The payloads are on protocol "5".
        assertEquals("5", NetworkRegistry.version("infwhat"));
        // ModClientEvents gave the menu its screen.
        use(GENERATOR);
        // The screen left open on the client must be the item generator's screen class, not just
        // any screen.
        assertInstanceOf(InfItemGeneratorScreen.class, client.gui.screen());
    }

    @Test
    void creativeTabListsFluidGeneratorItemGeneratorAndReplicator() {
        CreativeModeTab tab = ModCreativeTabs.INFINITY_WHAT.get();
        List<ItemStack> items = tab.getDisplayItems();
        // Items are compared in order, with the fluid generator first, then the item generator,
        // then the replicator, so reordering the tab's entries fails even with all three present.
        assertEquals(List.of(ModBlocks.INF_FLUID_GENERATOR.get().asItem(), ModBlocks.INF_ITEM_GENERATOR.get().asItem(),
                ModItems.INFINITE_SOURCE_CONFIG_REPLICATOR.get()), items.stream().map(ItemStack::getItem).toList());
        // The icon is compared by item identity, and the title must resolve to the text Infinity
        // What.
        assertSame(ModBlocks.INF_ITEM_GENERATOR.get().asItem(), tab.getIconItem().getItem());
        assertEquals("Infinity What", tab.getDisplayName().getString());
    }
}
