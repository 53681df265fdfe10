// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;

/**
 * Stand-in for Minecraft's FriendlyByteBuf: the writes and reads the payloads use, over a netty
 * buffer.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Seven bits a byte, low bits first; the top bit says another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte read;
        do {
            read = source.readByte();
            value |= (read & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((read & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
