// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

/**
 * Stand-in for Mojang's Codec, reduced to what saving needs: a value written as a tag and read
 * back from one, where reading may find nothing valid.
 */
public interface Codec<A> {
    Tag encode(A value);

    Optional<A> decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, Optional<A>> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public Optional<A> decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }
}
