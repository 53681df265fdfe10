package com.telvilin.infwhat.network;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.client.network.ClientRateResultHandler;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfFluidGeneratorMenu;
import com.telvilin.infwhat.menu.InfItemGeneratorMenu;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Модовый сетевой канал (Forge SimpleChannel). */
public final class ModNetworking {

    /**
     * Both sides accept only this exact version, so bump it whenever any packet's fields, field
     * order or registration order changes, or mismatched client and server will decode each
     * other's bytes wrongly.
     */
    private static final int PROTOCOL_VERSION = 5;

    private static final SimpleChannel CHANNEL = ChannelBuilder.named(Identifier.fromNamespaceAndPath("infwhat", "main"))
            .networkProtocolVersion(PROTOCOL_VERSION)
            .clientAcceptedVersions(Channel.VersionTest.exact(PROTOCOL_VERSION))
            .serverAcceptedVersions(Channel.VersionTest.exact(PROTOCOL_VERSION))
            .simpleChannel();

    private ModNetworking() {
    }

    public static void register() {
        // Messages get their ids from registration order, so client and server must register the
        // same packets in the same order; append new packets at the end.
        CHANNEL.messageBuilder(SetOutputRatePacket.class)
                .encoder(SetOutputRatePacket::encode)
                .decoder(SetOutputRatePacket::decode)
                .consumerMainThread(SetOutputRatePacket::handle)
                .add();
        CHANNEL.messageBuilder(OutputRateResultPacket.class)
                .encoder(OutputRateResultPacket::encode)
                .decoder(OutputRateResultPacket::decode)
                .consumerMainThread(OutputRateResultPacket::handle)
                .add();
        CHANNEL.messageBuilder(SetRedstonePacket.class)
                .encoder(SetRedstonePacket::encode)
                .decoder(SetRedstonePacket::decode)
                .consumerMainThread(SetRedstonePacket::handle)
                .add();
        CHANNEL.messageBuilder(SetBatchPacket.class)
                .encoder(SetBatchPacket::encode)
                .decoder(SetBatchPacket::decode)
                .consumerMainThread(SetBatchPacket::handle)
                .add();
    }

    /** side: -1 = единая скорость, 0..5 = Direction.get3DDataValue(). amount —
     *  предметы/тик или мБ/тик (long: скорость мБ/тик может превышать int). */
    public static void sendOutputRate(int containerId, boolean fluid, long amount) {
        // A side of -1 means the uniform rate for all enabled sides.
        sendOutputRate(containerId, fluid, -1, amount);
    }

    public static void sendOutputRate(int containerId, boolean fluid, int side, long amount) {
        CHANNEL.send(new SetOutputRatePacket(containerId, fluid, side, amount), PacketDistributor.SERVER.noArg());
    }

    /** Отправить режим редстоуна и параметры паттерна. */
    public static void sendRedstone(int containerId, boolean fluid, int modeId, int pulseOnTicks, int pulseOffTicks) {
        CHANNEL.send(new SetRedstonePacket(containerId, fluid, modeId, pulseOnTicks, pulseOffTicks), PacketDistributor.SERVER.noArg());
    }

    /** Отправить размер пакета выдачи. */
    public static void sendBatch(int containerId, boolean fluid, int value) {
        CHANNEL.send(new SetBatchPacket(containerId, fluid, value), PacketDistributor.SERVER.noArg());
    }

    /**
     * amount — как в блок-сущности сервера:
     * - предметы: предметов/тик (int);
     * - жидкость (с {@code fluid=true}): мБ/тик (long, до (2^31−1)×1000).
     * side == -1 — задать единую скорость на все включённые стороны (amount —
     * скорость на сторону); иначе — точечно.
     */
    private record SetOutputRatePacket(int containerId, boolean fluid, int side, long amount) {
        private static void encode(SetOutputRatePacket p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            // The side travels as a signed byte; -1..5 fits, and readByte gives back -1 unchanged.
            buf.writeByte(p.side);
            // A long is needed because fluid rates go up to (2^31−1)×1000 mB per tick.
            buf.writeLong(p.amount);
        }

        private static SetOutputRatePacket decode(FriendlyByteBuf buf) {
            return new SetOutputRatePacket(buf.readVarInt(), buf.readBoolean(), buf.readByte(), buf.readLong());
        }

        private static void handle(SetOutputRatePacket p, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> {
                ServerPlayer sender = ctx.getSender();
                if (sender == null) return;

                AbstractContainerMenu menu = sender.containerMenu;
                boolean confirmed = false;
                long accepted = 0L;
                RateRejectReason reason = RateRejectReason.REJECTED;
                // The valid range is -1..5, because Direction has six values and -1 means uniform.
                boolean sideValid = p.side >= -1 && p.side < Direction.values().length;
                // containerId защищает от гонки закрытия меню; side проверяется здесь,
                // до Direction.from3DDataValue; stillValid — что игрок всё ещё рядом с блоком.
                if (sideValid && menu.containerId == p.containerId && menu.stillValid(sender)) {
                    if (p.fluid && menu instanceof InfFluidGeneratorMenu fhm) {
                        InfFluidGeneratorBlockEntity be = fhm.getBlockEntity();
                        // Config limits are checked before anything is written, so a rejected
                        // request leaves the block entity unchanged.
                        reason = fluidRejectReason(be, p.side, p.amount);
                        if (reason == RateRejectReason.NONE) {
                            confirmed = p.side < 0
                                    ? be.setUniformSideRateMb(p.amount)
                                    : be.setSideRateMb(Direction.from3DDataValue(p.side), p.amount);
                            if (confirmed) {
                                // The value is read back from the block entity, so the client is
                                // told what was stored, not what it asked for.
                                accepted = p.side < 0 ? be.getUniformSideRateMb()
                                        : be.getSideRateMb(Direction.from3DDataValue(p.side));
                            } else {
                                // The setter may still refuse after the config checks; this is
                                // reported as REJECTED with accepted = 0.
                                reason = RateRejectReason.REJECTED;
                            }
                        }
                    } else if (!p.fluid && menu instanceof InfItemGeneratorMenu ihm) {
                        InfItemGeneratorBlockEntity be = ihm.getBlockEntity();
                        reason = itemRejectReason(be, p.side, p.amount);
                        if (reason == RateRejectReason.NONE) {
                            confirmed = p.side < 0
                                    ? be.setUniformSideRate((int) p.amount)
                                    : be.setSideRate(Direction.from3DDataValue(p.side), (int) p.amount);
                            if (confirmed) {
                                accepted = p.side < 0 ? be.getUniformSideRate()
                                        : be.getSideRate(Direction.from3DDataValue(p.side));
                            } else {
                                reason = RateRejectReason.REJECTED;
                            }
                        }
                    }
                }

                // A reply goes out for every request with a sender, even on a menu mismatch
                // (confirmed=false, reason REJECTED), so the client always gets an answer.
                CHANNEL.send(new OutputRateResultPacket(p.containerId, p.fluid, p.side, confirmed, accepted, reason.ordinal()), PacketDistributor.PLAYER.with(sender));
            });
            ctx.setPacketHandled(true);
        }
    }

    // Серверная проверка лимитов конфига перед применением скорости.

    private static RateRejectReason itemRejectReason(InfItemGeneratorBlockEntity be, int side, long amount) {
        // Anything outside 0..Integer.MAX_VALUE is INVALID, which also keeps the later int cast
        // exact.
        if (amount < 0 || amount > Integer.MAX_VALUE) return RateRejectReason.INVALID;
        if (amount > InfinityWhatConfig.maxItemRatePerSide()) return RateRejectReason.LIMIT_SIDE;
        long projectedTotal;
        if (side < 0) {
            // The uniform rate applies to each enabled side. Example: 100 items/tick on 4 enabled
            // sides projects 400. This stays within long, since at most 6 sides times the int
            // maximum.
            projectedTotal = amount * enabledSideCount(be);
        } else {
            Direction dir = Direction.from3DDataValue(side);
            projectedTotal = be.getTotalEffectiveRate();
            // Only an enabled side adds to the total, so its current effective rate is swapped for
            // the new one. A disabled side leaves the projection unchanged.
            if (be.isOutputSideEnabled(dir)) projectedTotal = projectedTotal - be.getEffectiveSideRate(dir) + amount;
        }
        return projectedTotal > InfinityWhatConfig.maxItemTotalRate() ? RateRejectReason.LIMIT_TOTAL : RateRejectReason.NONE;
    }

    /** Число сторон Direction с включённым выводом — для проекции итога при единой скорости. */
    private static int enabledSideCount(InfItemGeneratorBlockEntity be) {
        int n = 0;
        for (Direction d : Direction.values()) if (be.isOutputSideEnabled(d)) n++;
        return n;
    }

    private static RateRejectReason fluidRejectReason(InfFluidGeneratorBlockEntity be, int side, long amountMb) {
        // The upper bound is about 2.1×10^12 mB; even times 6 sides this stays far inside long.
        if (amountMb < 0 || amountMb > (long) Integer.MAX_VALUE * 1000L) return RateRejectReason.INVALID;
        if (amountMb > InfinityWhatConfig.maxFluidRatePerSideMb()) return RateRejectReason.LIMIT_SIDE;
        long projectedTotal;
        if (side < 0) {
            // Example: 5000 mB/tick on 3 enabled sides projects 15000 mB/tick against the total
            // limit.
            projectedTotal = amountMb * enabledFluidSideCount(be);
        } else {
            Direction dir = Direction.from3DDataValue(side);
            projectedTotal = be.getTotalEffectiveRateMb();
            if (be.isOutputSideEnabled(dir)) projectedTotal = projectedTotal - be.getEffectiveSideRateMb(dir) + amountMb;
        }
        return projectedTotal > InfinityWhatConfig.maxFluidTotalRateMb() ? RateRejectReason.LIMIT_TOTAL : RateRejectReason.NONE;
    }

    /** Число сторон Direction с включённым выводом — жидкостный аналог. */
    private static int enabledFluidSideCount(InfFluidGeneratorBlockEntity be) {
        int n = 0;
        for (Direction d : Direction.values()) if (be.isOutputSideEnabled(d)) n++;
        return n;
    }

    /**
     * containerId защищает от гонки: за время полёта пакета могут закрыть и заново открыть
     * меню, и id совпадёт у другого меню того же типа.
     */
    private record SetBatchPacket(int containerId, boolean fluid, int size) {
        private static void encode(SetBatchPacket p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            buf.writeVarInt(p.size);
        }

        private static SetBatchPacket decode(FriendlyByteBuf buf) {
            return new SetBatchPacket(buf.readVarInt(), buf.readBoolean(), buf.readVarInt());
        }

        private static void handle(SetBatchPacket p, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> {
                ServerPlayer sender = ctx.getSender();
                if (sender == null) return;
                AbstractContainerMenu menu = sender.containerMenu;
                // A stale or out-of-reach menu drops the request silently; batch changes get no
                // reply packet.
                if (menu.containerId != p.containerId || !menu.stillValid(sender)) return;
                if (p.fluid && menu instanceof InfFluidGeneratorMenu fhm) {
                    fhm.getBlockEntity().setBatchSize(p.size);
                } else if (!p.fluid && menu instanceof InfItemGeneratorMenu ihm) {
                    ihm.getBlockEntity().setBatchSize(p.size);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /** Режим + паттерн on/off в тиках. */
    private record SetRedstonePacket(int containerId, boolean fluid, int mode, int pulseOnTicks, int pulseOffTicks) {
        private static void encode(SetRedstonePacket p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            // The mode goes as a signed byte, so ids above 127 arrive negative and are then
            // rejected by the range check in handle.
            buf.writeByte(p.mode);
            buf.writeVarInt(p.pulseOnTicks);
            buf.writeVarInt(p.pulseOffTicks);
        }

        private static SetRedstonePacket decode(FriendlyByteBuf buf) {
            return new SetRedstonePacket(buf.readVarInt(), buf.readBoolean(), buf.readByte(), buf.readVarInt(), buf.readVarInt());
        }

        private static void handle(SetRedstonePacket p, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> {
                ServerPlayer sender = ctx.getSender();
                if (sender == null) return;
                AbstractContainerMenu menu = sender.containerMenu;
                if (menu.containerId != p.containerId || !menu.stillValid(sender)) return;
                // Режим редстоуна вне диапазона — пропустить.
                if (p.mode < 0 || p.mode >= RedstoneMode.values().length) return;
                RedstoneMode mode = RedstoneMode.byId(p.mode);
                if (p.fluid && menu instanceof InfFluidGeneratorMenu fhm) {
                    InfFluidGeneratorBlockEntity be = fhm.getBlockEntity();
                    // Режим применяется только если паттерн прошёл валидацию в BE.
                    if (be.setPulseTicks(p.pulseOnTicks, p.pulseOffTicks)) be.setRedstoneMode(mode);
                } else if (!p.fluid && menu instanceof InfItemGeneratorMenu ihm) {
                    InfItemGeneratorBlockEntity be = ihm.getBlockEntity();
                    if (be.setPulseTicks(p.pulseOnTicks, p.pulseOffTicks)) be.setRedstoneMode(mode);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /** Сервер → клиент: применилось ли изменение скорости. */
    private record OutputRateResultPacket(int containerId, boolean fluid, int side, boolean success, long accepted, int reason) {
        private static void encode(OutputRateResultPacket p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            buf.writeByte(p.side);
            buf.writeBoolean(p.success);
            buf.writeLong(p.accepted);
            // The reason is an enum ordinal sent as a byte; the receiver maps it back with
            // RateRejectReason.byId.
            buf.writeByte(p.reason);
        }

        private static OutputRateResultPacket decode(FriendlyByteBuf buf) {
            return new OutputRateResultPacket(buf.readVarInt(), buf.readBoolean(), buf.readByte(), buf.readBoolean(), buf.readLong(), buf.readByte());
        }

        private static void handle(OutputRateResultPacket p, CustomPayloadEvent.Context ctx) {
            ctx.enqueueWork(() -> {
                // Клиентский хендлер вызывается только на клиенте (Dist.CLIENT).
                if (FMLEnvironment.dist == Dist.CLIENT) {
                    ClientRateResultHandler.handle(
                            p.containerId, p.fluid, p.side, p.success, p.accepted, RateRejectReason.byId(p.reason));
                }
            });
            ctx.setPacketHandled(true);
        }
    }
}
