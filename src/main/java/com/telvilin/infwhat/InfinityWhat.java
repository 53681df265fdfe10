package com.telvilin.infwhat;

import com.telvilin.infwhat.block.ModBlocks;
import com.telvilin.infwhat.block.entity.ModBlockEntities;
import com.telvilin.infwhat.config.InfinityWhatConfig;
import com.telvilin.infwhat.creative.ModCreativeTabs;
import com.telvilin.infwhat.item.ModItems;
import com.telvilin.infwhat.menu.ModMenuTypes;
import com.telvilin.infwhat.network.ModNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod's entry point. NeoForge constructs it with the mod event bus, and every register of the
 * mod is handed that bus here, so nothing is registered that this constructor does not name.
 */
@Mod("infwhat")
public class InfinityWhat {
    public InfinityWhat(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        // The limits are server settings: the server checks every rate and switch against them.
        modContainer.registerConfig(ModConfig.Type.SERVER, InfinityWhatConfig.SPEC);
        modEventBus.addListener(ModNetworking::register);
        modEventBus.addListener(ModBlockEntities::registerCapabilities);
    }
}
