// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/**
 * Stand-in for Minecraft's BucketItem: a bucket holding one bucketful of a fluid, or empty.
 */
public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }
}
