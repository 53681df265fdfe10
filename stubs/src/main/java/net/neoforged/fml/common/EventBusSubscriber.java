// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * Stand-in for NeoForge's EventBusSubscriber: a class whose static listeners the loader
 * registers for a mod, on the given sides.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid();

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
