// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Stand-in for NeoForge's Capabilities: the item and fluid handlers of blocks, by side.
 */
public final class Capabilities {
    private Capabilities() {
    }

    /** Item handlers. */
    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK =
                new BlockCapability<>();

        private Item() {
        }
    }

    /** Fluid handlers. */
    public static final class Fluid {
        public static final BlockCapability<ResourceHandler<FluidResource>, Direction> BLOCK =
                new BlockCapability<>();

        private Fluid() {
        }
    }
}
