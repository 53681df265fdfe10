// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.core;

import java.util.Locale;

/**
 * Stand-in for Minecraft's Direction: the six faces, declared in the order of their 3D data
 * values (down 0, up 1, north 2, south 3, west 4, east 5).
 */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] VALUES = values();

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public static Direction from3DDataValue(int value) {
        return VALUES[Math.abs(value % VALUES.length)];
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Direction getOpposite() {
        return VALUES[ordinal() ^ 1];
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }
}
