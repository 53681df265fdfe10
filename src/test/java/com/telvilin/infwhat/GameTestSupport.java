package com.telvilin.infwhat;

import com.telvilin.infwhat.config.InfinityWhatConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.StandInGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts a fresh game for each test (the mod loaded by the stand-in loader through its @Mod
 * class) and plays it as a player does: placing blocks, right-clicking, clicking and typing on
 * the open screen. The server config goes back to its defaults after each test.
 */
public abstract class GameTestSupport {
    /** Where tests put the generator under test, in reach of the player at the origin. */
    protected static final BlockPos GENERATOR = new BlockPos(0, 0, 2);
    protected static final int KEY_ENTER = 257;
    protected static final int KEY_ESCAPE = 256;
    protected static final int KEY_BACKSPACE = 259;
    /** Panel positions of the tabs, the I/O page's controls and the pages' apply button. */
    protected static final int TAB_Y = -6;
    protected static final int MAIN_TAB_X = 10;
    protected static final int IO_TAB_X = 50;
    protected static final int REDSTONE_TAB_X = 90;
    protected static final int BATCH_TAB_X = 150;
    protected static final int FIELD_X = 60;
    protected static final int FIELD_Y = 41;
    protected static final int APPLY_X = 160;
    protected static final int APPLY_Y = 40;

    protected StandInGame game;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft client;

    @BeforeEach
    void startGame() {
        game = StandInGame.start();
        level = game.level();
        player = game.player();
        client = game.client();
    }

    @AfterEach
    void restoreConfig() {
        InfinityWhatConfig.MAX_ITEM_RATE_PER_SIDE.set(64L);
        InfinityWhatConfig.MAX_ITEM_TOTAL_RATE.set(384L);
        InfinityWhatConfig.MAX_FLUID_RATE_PER_SIDE_MB.set(64_000L);
        InfinityWhatConfig.MAX_FLUID_TOTAL_RATE_MB.set(384_000L);
        InfinityWhatConfig.FINITE_CAPACITY.set(8_000);
        InfinityWhatConfig.INFINITE_ENABLED.set(true);
        InfinityWhatConfig.DENIED_ITEMS.set(List.of());
        InfinityWhatConfig.DENIED_FLUIDS.set(List.of());
    }

    protected void place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Right-clicks the block with what the player holds. */
    protected InteractionResult use(BlockPos pos) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(pos));
    }

    /** Presses a menu button of the open screen, as its buttons do. */
    protected void button(int id) {
        client.gameMode.handleInventoryButtonClick(client.player.containerMenu.containerId, id);
    }

    protected void clickSlot(int slot, ContainerInput input) {
        client.gameMode.handleContainerInput(client.player.containerMenu.containerId, slot, 0, input, client.player);
    }

    protected AbstractContainerScreen<?> screen() {
        return (AbstractContainerScreen<?>) client.gui.screen();
    }

    /** Left-clicks the open screen at a point relative to its panel. */
    protected void click(int x, int y) {
        screen().mouseClicked(new MouseButtonEvent(screen().getGuiLeft() + x, screen().getGuiTop() + y, 0), false);
    }

    protected void type(String text) {
        text.chars().forEach(c -> screen().charTyped(new CharacterEvent(c)));
    }

    protected void key(int code) {
        screen().keyPressed(new KeyEvent(code));
    }

    /** Clicks a field, types into it (after clearing it) and presses Enter. */
    protected void enter(int fieldX, int fieldY, String text) {
        click(fieldX, fieldY);
        for (int i = 0; i < 20; i++) {
            key(KEY_BACKSPACE);
        }
        type(text);
        key(KEY_ENTER);
    }

    /** The texts of a frame drawn with the mouse at a panel point. */
    protected List<String> frame(int mouseX, int mouseY) {
        return client.renderFrame(screen().getGuiLeft() + mouseX, screen().getGuiTop() + mouseY).texts();
    }

    protected static String key(Component component) {
        return ((MutableComponent) component).getKey();
    }

    /** The translation key of the client's last overlay message. */
    protected String lastClientOverlay() {
        List<Component> messages = client.gui.overlayMessages();
        return messages.isEmpty() ? null : key(messages.get(messages.size() - 1));
    }

    /** The translation key of the server player's last overlay message. */
    protected String lastOverlay() {
        List<Component> messages = player.overlayMessages();
        return messages.isEmpty() ? null : key(messages.get(messages.size() - 1));
    }
}
