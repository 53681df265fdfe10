package com.telvilin.infwhat.block.entity;

import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Server-side output-transfer feedback for one generator: gates the transfer with a retry cooldown
 * and relays a red overlay message (target full, target rejected, no sides) to viewers.
 *
 * <p>{@link #tick} counts the cooldowns down; {@link #canAttempt} gates the transfer; {@link #record} sets the
 * next cooldown from an outcome (a success clears it, anything else arms the retry interval);
 * {@link #notifyViewers} sends the corresponding overlay (at most once per message interval).
 */
public final class OutputStatus {
    /** Transfer outcomes. */
    public static final int NONE = 0;
    public static final int OK = 1;
    public static final int FULL = 2;
    public static final int REJECTED = 3;
    public static final int NO_SIDES = 4;

    /** Ticks to wait before retrying after an unsuccessful transfer. */
    private static final int RETRY_INTERVAL = 20;
    /** Minimum ticks between two overlay messages. */
    private static final int MESSAGE_INTERVAL = 100;

    private int retryCooldown;
    private int messageCooldown;

    public void tick() {
        // Both cooldowns stop at zero and never go negative.
        if (retryCooldown > 0) retryCooldown--;
        if (messageCooldown > 0) messageCooldown--;
    }

    /** Whether an attempt may run this tick (the attempt cooldown has expired). */
    public boolean canAttempt() {
        return retryCooldown <= 0;
    }

    /** Sets the next attempt cooldown from a transfer outcome: a success retries at once, anything else backs off. */
    public void record(int outcome) {
        // Every outcome other than OK, including NONE and NO_SIDES, arms the 20-tick retry.
        retryCooldown = outcome == OK ? 0 : RETRY_INTERVAL;
    }

    /** Wakes a backed-off retry so the next transfer attempts this tick. A pending
     *  refusal message keeps its own cooldown and still throttles. */
    public void wake() {
        retryCooldown = 0;
    }

    /** Merges two outcomes: OK dominates, then Full, then Rejected. */
    public static int merge(int current, int next) {
        // NO_SIDES is not ranked here: merging it with itself or with NONE yields NONE.
        if (current == OK || next == OK) return OK;
        if (current == FULL || next == FULL) return FULL;
        if (current == REJECTED || next == REJECTED) return REJECTED;
        return NONE;
    }

    /** Relays the overlay message for {@code outcome} to the viewers of this generator — at most once per
     *  message interval, only for a red outcome, and scoped to the menu via {@code viewerMenu}.
     *  A {@link #NONE}/OK outcome never sends a message or consumes the cooldown. */
    public void notifyViewers(BlockEntity blockEntity, Predicate<AbstractContainerMenu> viewerMenu, int outcome) {
        // The cooldown is checked before any lookup, so a throttled message costs no player scan.
        if (outcome == OK || outcome == NONE || messageCooldown > 0) return;
        String key = switch (outcome) {
            case NO_SIDES -> "message.infwhat.status.no_sides";
            case FULL -> "message.infwhat.status.target_full";
            case REJECTED -> "message.infwhat.status.target_rejected";
            default -> null;
        };
        // Unknown outcome values map to no key, and a non-server level sends nothing.
        if (key == null || !(blockEntity.getLevel() instanceof ServerLevel level)) return;

        Component message = Component.translatable(key).withStyle(ChatFormatting.RED);
        // Only players whose open menu passes viewerMenu receive the overlay.
        boolean sent = false;
        for (ServerPlayer player : level.players()) {
            if (viewerMenu.test(player.containerMenu)) {
                player.sendOverlayMessage(message);
                sent = true;
            }
        }
        // The message cooldown is armed only when some viewer got the message, so an unseen
        // refusal is still reported once a player opens the menu.
        if (sent) messageCooldown = MESSAGE_INTERVAL;
    }
}
