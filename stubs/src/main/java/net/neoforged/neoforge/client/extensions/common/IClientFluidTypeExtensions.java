// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.client.extensions.common;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Stand-in for NeoForge's IClientFluidTypeExtensions: how a fluid is drawn, its still texture
 * in the block atlas and its tint.
 */
public interface IClientFluidTypeExtensions {
    /** The fluid's still texture "namespace:block/&lt;name&gt;_still", none for no fluid. */
    @Nullable
    Identifier getStillTexture(FluidStack stack);

    /** ARGB; water is tinted blue, other fluids are drawn as their texture is. */
    int getTintColor(FluidStack stack);

    static IClientFluidTypeExtensions of(Fluid fluid) {
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
        return new IClientFluidTypeExtensions() {
            @Override
            public Identifier getStillTexture(FluidStack stack) {
                return fluid == Fluids.EMPTY ? null
                        : Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath() + "_still");
            }

            @Override
            public int getTintColor(FluidStack stack) {
                return fluid == Fluids.WATER ? 0xFF3F76E4 : 0xFFFFFFFF;
            }
        };
    }
}
