// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * Stand-in for Minecraft's Fluid: a kind of fluid with its bucket and description id.
 */
public class Fluid {
    private final Supplier<Item> bucket;
    private final String descriptionId;

    public Fluid(Supplier<Item> bucket, String descriptionId) {
        this.bucket = bucket;
        this.descriptionId = descriptionId;
    }

    public Item getBucket() {
        return bucket.get();
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
