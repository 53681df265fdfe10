// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

/**
 * Stand-in for Minecraft's Fluids: none, water and lava.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(() -> Items.AIR, "block.minecraft.air"));
    public static final Fluid WATER = register("water", new Fluid(() -> Items.WATER_BUCKET, "block.minecraft.water"));
    public static final Fluid LAVA = register("lava", new Fluid(() -> Items.LAVA_BUCKET, "block.minecraft.lava"));

    private Fluids() {
    }

    private static Fluid register(String name, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(Identifier.withDefaultNamespace(name), fluid);
    }
}
