// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Stand-in for Minecraft's Blocks: air, stone and a chest.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(properties("air").air()));
    public static final Block STONE = register("stone", new Block(properties("stone")));
    public static final Block CHEST = register("chest", new ChestBlock(properties("chest")));

    private Blocks() {
    }

    private static BlockBehaviour.Properties properties(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }
}
