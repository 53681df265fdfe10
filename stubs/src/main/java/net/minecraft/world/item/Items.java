// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Stand-in for Minecraft's Items: the few vanilla items the mod's jobs use.
 */
public final class Items {
    /**
     * Air is a plain BlockItem in this stub, while vanilla Minecraft makes it an AirItem, so
     * nothing here treats air as a special item.
     */
    public static final Item AIR = block(Blocks.AIR, "air");
    public static final Item STONE = block(Blocks.STONE, "stone");
    public static final Item DIAMOND = register("diamond", new Item(properties("diamond")));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, properties("bucket").stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, properties("water_bucket").stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, properties("lava_bucket").stacksTo(1)));

    private Items() {
    }

    private static Item.Properties properties(String name) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)));
    }

    private static Item block(Block block, String name) {
        return register(name, new BlockItem(block, properties(name).useBlockDescriptionPrefix()));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
    }
}
