// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for Minecraft's UseOnContext: a player using the item in hand on a block.
 */
public class UseOnContext {
    private final Player player;
    private final BlockHitResult hitResult;

    public UseOnContext(Player player, BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
    }

    public Level getLevel() {
        return player.level();
    }

    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return player.getMainHandItem();
    }
}
