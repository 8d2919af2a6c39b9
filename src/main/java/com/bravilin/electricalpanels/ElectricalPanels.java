/*
 * Entry point that NeoForge builds through @Mod with the mod's event bus. It hands each registry
 * holder, the networking setup and the energy capability handler to that bus, so each one takes
 * part in loading.
 */
package com.bravilin.electricalpanels;

import com.bravilin.electricalpanels.network.ModNetworking;
import com.bravilin.electricalpanels.registry.ModBlockEntities;
import com.bravilin.electricalpanels.registry.ModBlocks;
import com.bravilin.electricalpanels.registry.ModCreativeTabs;
import com.bravilin.electricalpanels.registry.ModItems;
import com.bravilin.electricalpanels.registry.ModMenus;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("electricalpanels")
public final class ElectricalPanels {

    public ElectricalPanels(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
        ModNetworking.register(modEventBus);
        // Registering the class, not an instance, subscribes its static event handlers. The tests
        // expect an energy capability on main panels but not on extensions.
        modEventBus.register(EnergyCapabilityHandler.class);
    }
}
