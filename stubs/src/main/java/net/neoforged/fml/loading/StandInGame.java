// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.fml.loading;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.PlayerConnection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Stand-in for a single-player game: the mods loaded by {@link StandInLoader}, one server level
 * and one client with one player, joined by a loopback that carries what the server sends the
 * client (block updates with their block entity data, opened menus, menu contents, overlay
 * messages and payloads). Each start gives a fresh level and client.
 */
public final class StandInGame implements PlayerConnection {
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = new ServerPlayer(level);
    private final Minecraft client;

    private StandInGame() {
        ClientLevel clientLevel = new ClientLevel(level);
        LocalPlayer localPlayer = new LocalPlayer(clientLevel);
        clientLevel.players().add(localPlayer);
        client = new Minecraft(clientLevel, localPlayer, player);
        player.connection = this;
    }

    /** Loads the mods, if not yet loaded, and starts a level with one player and its client. */
    public static StandInGame start() {
        StandInLoader.loadMods();
        return new StandInGame();
    }

    public ServerLevel level() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft client() {
        return client;
    }

    /** Runs the given number of server ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    @Override
    public void sendBlockUpdate(BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity) {
        ClientLevel clientLevel = client.level;
        // A block the client has not seen gets the block entity's full update tag, a known one
        // its update packet.
        boolean fresh = clientLevel.getBlockState(pos) != state
                || blockEntity != null && clientLevel.getBlockEntity(pos) == null;
        if (fresh) {
            clientLevel.setBlock(pos, state, 0);
        }
        BlockEntity copy = clientLevel.getBlockEntity(pos);
        if (blockEntity == null || copy == null) {
            return;
        }
        CompoundTag data = fresh ? blockEntity.getUpdateTag(level.registryAccess())
                : blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet ? packet.getTag() : null;
        if (data != null) {
            copy.loadWithComponents(data.copy(), clientLevel.registryAccess());
        }
    }

    @Override
    public void sendOpenScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu menu = type.create(containerId, client.player.getInventory(), extraData);
        client.player.containerMenu = menu;
        client.setScreen(MenuScreens.create(type, menu, client.player.getInventory(), title));
    }

    @Override
    public void sendMenuContents(AbstractContainerMenu menu) {
        AbstractContainerMenu clientMenu = client.player.containerMenu;
        if (clientMenu.containerId != menu.containerId) {
            return;
        }
        for (int i = 0; i < menu.slots.size() && i < clientMenu.slots.size(); i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            Slot slot = clientMenu.slots.get(i);
            if (slot.getItem().getCount() != stack.getCount() || !ItemStack.isSameItemSameComponents(slot.getItem(), stack)) {
                slot.set(stack.copy());
            }
        }
        clientMenu.setCarried(menu.getCarried().copy());
    }

    @Override
    public void sendOverlay(Component message) {
        client.gui.setOverlayMessage(message);
    }

    @Override
    public void sendPayload(CustomPacketPayload payload) {
        NetworkRegistry.deliver(payload, false, client.player);
    }
}
