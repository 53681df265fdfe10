/*
 * Defines the custom network payloads that carry generator settings from an open menu to the
 * server, plus the server's reply to a rate change. The client-side send methods delegate to
 * ClientRateRequestSender, and register binds the three client-to-server payloads to their codecs
 * and handlers. Each handler queues its work, checks that the sender's open menu matches the
 * packet's containerId and is still valid, then picks the fluid or item block entity from the
 * fluid flag and the menu's type. A rate request is checked against config limits before it is
 * applied. When the sender is a ServerPlayer, the request is always answered with an
 * OutputRateResultPayload carrying the stored value and a RateRejectReason ordinal.
 */
package com.telvilin.infwhat.network;

import com.telvilin.infwhat.block.RedstoneMode;
import com.telvilin.infwhat.block.entity.InfFluidGeneratorBlockEntity;
import com.telvilin.infwhat.block.entity.InfItemGeneratorBlockEntity;
import com.telvilin.infwhat.client.network.ClientRateRequestSender;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.menu.InfFluidGeneratorMenu;
import com.telvilin.infwhat.menu.InfItemGeneratorMenu;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Модовые сетевые пакеты (payload'ы NeoForge). */
public final class ModNetworking {

    /**
     * Both sides accept only this exact version, so bump it whenever any payload's fields or field
     * order changes, or mismatched client and server will decode each other's bytes wrongly.
     * ModClientEvents registers the result payload under the same version.
     */
    public static final String PROTOCOL_VERSION = "5";

    /**
     * Only static members, so the class is never instantiated.
     */
    private ModNetworking() {
    }

    /** The three requests go to the server; the result payload is registered on the client. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload registered through this registrar is tagged with PROTOCOL_VERSION.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // Each call ties a payload type to its codec and to the static handler that runs when that
        // payload arrives.
        registrar.playToServer(SetOutputRatePayload.TYPE, SetOutputRatePayload.STREAM_CODEC, SetOutputRatePayload::handle);
        registrar.playToServer(SetRedstonePayload.TYPE, SetRedstonePayload.STREAM_CODEC, SetRedstonePayload::handle);
        registrar.playToServer(SetBatchPayload.TYPE, SetBatchPayload.STREAM_CODEC, SetBatchPayload::handle);
    }

    /** side: -1 = единая скорость, 0..5 = Direction.get3DDataValue(). amount —
     *  предметы/тик или мБ/тик (long: скорость мБ/тик может превышать int). */
    public static void sendOutputRate(int containerId, boolean fluid, long amount) {
        // Passing -1 as side selects the uniform rate, which the handler applies to all enabled
        // sides at once.
        sendOutputRate(containerId, fluid, -1, amount);
    }

    public static void sendOutputRate(int containerId, boolean fluid, int side, long amount) {
        // Only forwards the request; the packet itself is built and sent by
        // ClientRateRequestSender.
        ClientRateRequestSender.send(containerId, fluid, side, amount);
    }

    /** Отправить режим редстоуна и параметры паттерна. */
    public static void sendRedstone(int containerId, boolean fluid, int modeId, int pulseOnTicks, int pulseOffTicks) {
        // The mode is sent as its numeric id and checked against RedstoneMode's range on the
        // server.
        ClientRateRequestSender.sendRedstone(containerId, fluid, modeId, pulseOnTicks, pulseOffTicks);
    }

    /** Отправить размер пакета выдачи. */
    public static void sendBatch(int containerId, boolean fluid, int value) {
        // Forwards unchanged; the server applies it only if the menu id still matches.
        ClientRateRequestSender.sendBatch(containerId, fluid, value);
    }

    /**
     * amount — как в блок-сущности сервера:
     * - предметы: предметов/тик (int);
     * - жидкость (с {@code fluid=true}): мБ/тик (long, до (2^31−1)×1000).
     * side == -1 — задать единую скорость на все включённые стороны (amount —
     * скорость на сторону); иначе — точечно.
     */
    public record SetOutputRatePayload(int containerId, boolean fluid, int side, long amount) implements CustomPacketPayload {
        /**
         * Both ends identify the payload by this namespaced id, so it must stay identical on
         * client and server.
         */
        public static final Type<SetOutputRatePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("infwhat", "set_output_rate"));
        /**
         * ofMember pairs encode and decode, so the two must read and write the same fields in the
         * same order.
         */
        public static final StreamCodec<FriendlyByteBuf, SetOutputRatePayload> STREAM_CODEC = StreamCodec.ofMember(SetOutputRatePayload::encode, SetOutputRatePayload::decode);

        @Override
        public Type<SetOutputRatePayload> type() {
            return TYPE;
        }

        private static void encode(SetOutputRatePayload p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            // A single byte is enough for side, whose meaningful values are -1..5.
            buf.writeByte(p.side);
            // Amount is written as a full long because fluid rates in mB per tick can exceed the
            // int range.
            buf.writeLong(p.amount);
        }

        private static SetOutputRatePayload decode(FriendlyByteBuf buf) {
            // readByte sign-extends, so a side of -1 written as a byte comes back as -1.
            return new SetOutputRatePayload(buf.readVarInt(), buf.readBoolean(), buf.readByte(), buf.readLong());
        }

        private static void handle(SetOutputRatePayload p, IPayloadContext ctx) {
            // enqueueWork moves the body onto the main game thread, where the menu and block
            // entity can be read and changed.
            ctx.enqueueWork(() -> {
                // A sender that is not a ServerPlayer gets no reply at all.
                if (!(ctx.player() instanceof ServerPlayer sender)) return;

                AbstractContainerMenu menu = sender.containerMenu;
                // These defaults form the reply when the menu is stale or of the wrong kind: not
                // confirmed, amount 0, reason REJECTED.
                boolean confirmed = false;
                long accepted = 0L;
                RateRejectReason reason = RateRejectReason.REJECTED;
                // Direction has six values, so the accepted side range is -1..5; for example, side
                // 6 fails here and is never passed to from3DDataValue.
                boolean sideValid = p.side >= -1 && p.side < Direction.values().length;
                // containerId защищает от гонки закрытия меню; side проверяется здесь,
                // до Direction.from3DDataValue; stillValid — что игрок всё ещё рядом с блоком.
                if (sideValid && menu.containerId == p.containerId && menu.stillValid(sender)) {
                    // The fluid flag must agree with the menu type; a fluid request on an item
                    // menu leaves reason at REJECTED.
                    if (p.fluid && menu instanceof InfFluidGeneratorMenu fluidMenu) {
                        InfFluidGeneratorBlockEntity be = fluidMenu.getBlockEntity();
                        // Config limits are checked before anything is written, so a rejected
                        // request leaves the block entity untouched.
                        reason = fluidRejectReason(be, p.side, p.amount);
                        if (reason == RateRejectReason.NONE) {
                            // The setter's boolean return decides the outcome, so the block entity
                            // can still refuse a value that passed the limit check.
                            confirmed = p.side < 0
                                    ? be.setUniformSideRateMb(p.amount)
                                    : be.setSideRateMb(Direction.from3DDataValue(p.side), p.amount);
                            if (confirmed) {
                                // The value is read back from the block entity, so the client is
                                // shown what the server actually stored.
                                accepted = p.side < 0 ? be.getUniformSideRateMb()
                                        : be.getSideRateMb(Direction.from3DDataValue(p.side));
                            } else {
                                reason = RateRejectReason.REJECTED;
                            }
                        }
                    } else if (!p.fluid && menu instanceof InfItemGeneratorMenu itemMenu) {
                        InfItemGeneratorBlockEntity be = itemMenu.getBlockEntity();
                        reason = itemRejectReason(be, p.side, p.amount);
                        if (reason == RateRejectReason.NONE) {
                            // The cast cannot truncate here, because itemRejectReason returns NONE
                            // only for amounts within 0..Integer.MAX_VALUE.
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

                // The reply echoes containerId, fluid and side so the client can match it to its
                // request; the reason travels as its ordinal and is read back with
                // RateRejectReason.byId.
                PacketDistributor.sendToPlayer(sender, new OutputRateResultPayload(p.containerId, p.fluid, p.side, confirmed, accepted, reason.ordinal()));
            });
        }
    }

    // Серверная проверка лимитов конфига перед применением скорости.

    private static RateRejectReason itemRejectReason(InfItemGeneratorBlockEntity be, int side, long amount) {
        // Checks run in a fixed order: a malformed amount gives INVALID, then the per-side cap
        // gives LIMIT_SIDE, then the projected total gives LIMIT_TOTAL.
        if (amount < 0 || amount > Integer.MAX_VALUE) return RateRejectReason.INVALID;
        if (amount > InfinityWhatConfig.maxItemRatePerSide()) return RateRejectReason.LIMIT_SIDE;
        long projectedTotal;
        if (side < 0) {
            // With a uniform rate, every enabled side gets the same amount; for example, 100 per
            // side with 4 enabled sides projects 400. Since amount is at most Integer.MAX_VALUE,
            // multiplying by at most 6 fits in a long.
            projectedTotal = amount * enabledSideCount(be);
        } else {
            Direction dir = Direction.from3DDataValue(side);
            projectedTotal = be.getTotalEffectiveRate();
            // The side's current effective rate is swapped for the new amount; for example, total
            // 300, side 50, new 120 gives 370. For a disabled side the total is left unchanged,
            // since that side adds nothing.
            if (be.isOutputSideEnabled(dir)) projectedTotal = projectedTotal - be.getEffectiveSideRate(dir) + amount;
        }
        // The comparison is strict, so a total exactly equal to the configured maximum is
        // accepted.
        return projectedTotal > InfinityWhatConfig.maxItemTotalRate() ? RateRejectReason.LIMIT_TOTAL : RateRejectReason.NONE;
    }

    /** Число сторон Direction с включённым выводом — для проекции итога при единой скорости. */
    private static int enabledSideCount(InfItemGeneratorBlockEntity be) {
        int n = 0;
        // With no enabled sides the count is 0, so a uniform request projects a total of 0 and
        // passes the total check.
        for (Direction d : Direction.values()) if (be.isOutputSideEnabled(d)) n++;
        return n;
    }

    private static RateRejectReason fluidRejectReason(InfFluidGeneratorBlockEntity be, int side, long amountMb) {
        // The upper bound is the block entity's own MAX_OUTPUT_RATE_MB rather than the int range
        // used for items.
        if (amountMb < 0 || amountMb > InfFluidGeneratorBlockEntity.MAX_OUTPUT_RATE_MB) return RateRejectReason.INVALID;
        if (amountMb > InfinityWhatConfig.maxFluidRatePerSideMb()) return RateRejectReason.LIMIT_SIDE;
        long projectedTotal;
        if (side < 0) {
            // Same projection as for items, in mB: the per-side amount times the number of enabled
            // sides.
            projectedTotal = amountMb * enabledFluidSideCount(be);
        } else {
            Direction dir = Direction.from3DDataValue(side);
            projectedTotal = be.getTotalEffectiveRateMb();
            // A single-side change replaces that side's effective mB rate in the current total,
            // and only when the side is enabled.
            if (be.isOutputSideEnabled(dir)) projectedTotal = projectedTotal - be.getEffectiveSideRateMb(dir) + amountMb;
        }
        // As with items, a total equal to the configured maximum still passes.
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
    public record SetBatchPayload(int containerId, boolean fluid, int size) implements CustomPacketPayload {
        /**
         * The batch payload has its own id, distinct from the rate and redstone payloads.
         */
        public static final Type<SetBatchPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("infwhat", "set_batch"));
        public static final StreamCodec<FriendlyByteBuf, SetBatchPayload> STREAM_CODEC = StreamCodec.ofMember(SetBatchPayload::encode, SetBatchPayload::decode);

        @Override
        public Type<SetBatchPayload> type() {
            return TYPE;
        }

        private static void encode(SetBatchPayload p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            // The size is passed unchanged to the block entity's setBatchSize.
            buf.writeVarInt(p.size);
        }

        private static SetBatchPayload decode(FriendlyByteBuf buf) {
            return new SetBatchPayload(buf.readVarInt(), buf.readBoolean(), buf.readVarInt());
        }

        private static void handle(SetBatchPayload p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer sender)) return;
                AbstractContainerMenu menu = sender.containerMenu;
                // A stale or out-of-range menu drops the request silently; unlike rate changes,
                // batch changes get no reply.
                if (menu.containerId != p.containerId || !menu.stillValid(sender)) return;
                if (p.fluid && menu instanceof InfFluidGeneratorMenu fluidMenu) {
                    // The fluid flag and the menu type must agree, or neither branch runs.
                    fluidMenu.getBlockEntity().setBatchSize(p.size);
                } else if (!p.fluid && menu instanceof InfItemGeneratorMenu itemMenu) {
                    itemMenu.getBlockEntity().setBatchSize(p.size);
                }
            });
        }
    }

    /** Режим + паттерн on/off в тиках. */
    public record SetRedstonePayload(int containerId, boolean fluid, int mode, int pulseOnTicks, int pulseOffTicks) implements CustomPacketPayload {
        public static final Type<SetRedstonePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("infwhat", "set_redstone"));
        public static final StreamCodec<FriendlyByteBuf, SetRedstonePayload> STREAM_CODEC = StreamCodec.ofMember(SetRedstonePayload::encode, SetRedstonePayload::decode);

        @Override
        public Type<SetRedstonePayload> type() {
            return TYPE;
        }

        private static void encode(SetRedstonePayload p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluid);
            // The mode id is written as one byte, and the handler checks its range before use.
            buf.writeByte(p.mode);
            buf.writeVarInt(p.pulseOnTicks);
            buf.writeVarInt(p.pulseOffTicks);
        }

        private static SetRedstonePayload decode(FriendlyByteBuf buf) {
            // The decode order matches encode: id, flag, mode, then the on and off tick counts.
            return new SetRedstonePayload(buf.readVarInt(), buf.readBoolean(), buf.readByte(), buf.readVarInt(), buf.readVarInt());
        }

        private static void handle(SetRedstonePayload p, IPayloadContext ctx) {
            ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof ServerPlayer sender)) return;
                AbstractContainerMenu menu = sender.containerMenu;
                if (menu.containerId != p.containerId || !menu.stillValid(sender)) return;
                // Режим редстоуна вне диапазона — пропустить.
                if (p.mode < 0 || p.mode >= RedstoneMode.values().length) return;
                // byId is reached only after the range check above, so it always gets an index of
                // an existing mode.
                RedstoneMode mode = RedstoneMode.byId(p.mode);
                if (p.fluid && menu instanceof InfFluidGeneratorMenu fluidMenu) {
                    InfFluidGeneratorBlockEntity be = fluidMenu.getBlockEntity();
                    // Режим применяется только если паттерн прошёл валидацию в BE.
                    if (be.setPulseTicks(p.pulseOnTicks, p.pulseOffTicks)) be.setRedstoneMode(mode);
                } else if (!p.fluid && menu instanceof InfItemGeneratorMenu itemMenu) {
                    InfItemGeneratorBlockEntity be = itemMenu.getBlockEntity();
                    // As in the fluid branch, the pulse pattern is set first, and the mode changes
                    // only if setPulseTicks returns true.
                    if (be.setPulseTicks(p.pulseOnTicks, p.pulseOffTicks)) be.setRedstoneMode(mode);
                }
            });
        }
    }

    /** Сервер → клиент: применилось ли изменение скорости. */
    public record OutputRateResultPayload(int containerId, boolean fluidGenerator, int side, boolean success, long amount, int reason) implements CustomPacketPayload {
        /**
         * This id must match the one the client registers for this result payload.
         */
        public static final Type<OutputRateResultPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("infwhat", "output_rate_result"));
        public static final StreamCodec<FriendlyByteBuf, OutputRateResultPayload> STREAM_CODEC = StreamCodec.ofMember(OutputRateResultPayload::encode, OutputRateResultPayload::decode);

        @Override
        public Type<OutputRateResultPayload> type() {
            return TYPE;
        }

        private static void encode(OutputRateResultPayload p, FriendlyByteBuf buf) {
            buf.writeVarInt(p.containerId);
            buf.writeBoolean(p.fluidGenerator);
            // Side fits in a byte, for the same -1..5 range as in the request.
            buf.writeByte(p.side);
            buf.writeBoolean(p.success);
            buf.writeLong(p.amount);
            // The reason ordinal is 0..4 and fits in one byte.
            buf.writeByte(p.reason);
        }

        private static OutputRateResultPayload decode(FriendlyByteBuf buf) {
            // The field order mirrors encode exactly; the signed readByte restores -1 for a
            // uniform side.
            return new OutputRateResultPayload(buf.readVarInt(), buf.readBoolean(), buf.readByte(), buf.readBoolean(), buf.readLong(), buf.readByte());
        }
    }
}
