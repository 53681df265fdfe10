// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

/**
 * Stand-in for Minecraft's DataComponents: the one component the mod stores on items.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");

    private DataComponents() {
    }
}
