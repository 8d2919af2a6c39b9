/*
 * Registers the main panel block entity as a NeoForge block energy capability provider when the
 * capability registration event fires.
 */
package com.bravilin.electricalpanels;

import com.bravilin.electricalpanels.registry.ModBlockEntities;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class EnergyCapabilityHandler {

    private EnergyCapabilityHandler() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face exposes the same breaker-gated energy
        // storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.MAIN_PANEL.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
    }
}
