/*
 * Client-only registration: ties the main panel menu type to MainPanelScreen, and gives both panel
 * block entity types the furniture mod's electric renderer.
 */
package com.bravilin.electricalpanels.client;

import com.bravilin.electricalpanels.registry.ModBlockEntities;
import com.bravilin.electricalpanels.registry.ModMenus;
import com.mrcrayfish.furniture.refurbished.client.renderer.blockentity.ElectricBlockEntityRenderer;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps this class out of dedicated servers, and the MOD bus is where these
 * registration events are posted.
 */
@EventBusSubscriber(modid = "electricalpanels", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Every time a MAIN_PANEL menu opens on the client, a new MainPanelScreen is built for it.
        event.register(ModMenus.MAIN_PANEL.get(),
                (menu, inventory, title) -> new MainPanelScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both panel types use the furniture mod's shared electric block renderer.
        event.registerBlockEntityRenderer((BlockEntityType) ModBlockEntities.MAIN_PANEL.get(), ElectricBlockEntityRenderer::new);
        // The raw BlockEntityType cast lets the shared renderer factory be accepted for this type
        // too.
        event.registerBlockEntityRenderer((BlockEntityType) ModBlockEntities.EXTENSION_PANEL.get(), ElectricBlockEntityRenderer::new);
    }

}
