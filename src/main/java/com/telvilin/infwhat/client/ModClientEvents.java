/*
 * Binds the fluid and item generator menu types to their screens on the client, and registers the
 * server-to-client rate result packet so each result reaches the client handler. Both are static
 * listeners that share no state.
 */
package com.telvilin.infwhat.client;

import com.telvilin.infwhat.client.network.ClientRateResultHandler;
import com.telvilin.infwhat.client.screen.InfFluidGeneratorScreen;
import com.telvilin.infwhat.client.screen.InfItemGeneratorScreen;
import com.telvilin.infwhat.menu.ModMenuTypes;
import com.telvilin.infwhat.network.ModNetworking;
import com.telvilin.infwhat.network.RateRejectReason;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

// クライアント専用:
// - メニュー画面の登録
// - 結果パケット(RateResult)のクライアント向け登録 ＋ 受信ハンドラ
@EventBusSubscriber(modid = "infwhat", value = Dist.CLIENT)
public class ModClientEvents {

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // Menu types are resolved with get() at this event, so they must already be registered;
        // each factory gets the menu, player inventory and title built when that menu opens.
        event.register(ModMenuTypes.INF_FLUID_GENERATOR.get(),
                (menu, inventory, title) -> new InfFluidGeneratorScreen(menu, inventory, title));
        event.register(ModMenuTypes.INF_ITEM_GENERATOR.get(),
                (menu, inventory, title) -> new InfItemGeneratorScreen(menu, inventory, title));
    }

    /**
     * Only the client-bound direction is registered; the raw reason id becomes a RateRejectReason
     * via byId before the handler runs on the queued main-thread task.
     */
    @SubscribeEvent
    public static void registerClientPayloads(RegisterPayloadHandlersEvent event) {
        // プロトコルバージョン "5" のレジストラで結果パケットを登録し、受信処理はメインスレッドで行う
        event.registrar(ModNetworking.PROTOCOL_VERSION).playToClient(
                ModNetworking.OutputRateResultPayload.TYPE,
                ModNetworking.OutputRateResultPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ClientRateResultHandler.handle(payload.containerId(), payload.fluidGenerator(),
                                payload.side(), payload.success(), payload.amount(),
                                RateRejectReason.byId(payload.reason()))));
    }
}
