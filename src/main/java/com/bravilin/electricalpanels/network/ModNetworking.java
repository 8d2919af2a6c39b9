/*
 * Registers the four custom payloads on the mod event bus under protocol version "1". Two are
 * client-to-server requests whose handlers call the payload's own handle method. The other two are
 * server-to-client updates, applied on the client main thread to the main panel screen when it is
 * the screen currently open and dropped otherwise.
 */
package com.bravilin.electricalpanels.network;

import com.bravilin.electricalpanels.client.MainPanelScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModNetworking {
    private static final String NETWORK_VERSION = "1";

    private ModNetworking() {
    }

    public static void register(IEventBus modEventBus) {
        // Must be called before RegisterPayloadHandlersEvent fires, or the listener never sees it.
        modEventBus.addListener(ModNetworking::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar(NETWORK_VERSION)
                .playToServer(PanelActionPacket.TYPE, PanelActionPacket.STREAM_CODEC, (payload, context) -> payload.handle(context))
                .playToServer(CircuitNamePacket.TYPE, CircuitNamePacket.STREAM_CODEC, (payload, context) -> payload.handle(context))
                .playToClient(PanelStatePacket.TYPE, PanelStatePacket.STREAM_CODEC, (payload, context) -> {
                    context.enqueueWork(() -> {
                        Screen currentScreen = Minecraft.getInstance().screen;
                        // Only the two breaker flags are applied; the packet's position is not
                        // compared with the screen's panel.
                        if (currentScreen instanceof MainPanelScreen screen) {
                            screen.applyPanelState(payload.mainBreakerOn(), payload.breakerOn());
                        }
                    });
                })
                .playToClient(PanelSnapshotPacket.TYPE, PanelSnapshotPacket.STREAM_CODEC, (payload, context) -> {
                    context.enqueueWork(() -> {
                        Screen currentScreen = Minecraft.getInstance().screen;
                        // The position check keeps a snapshot for one panel from overwriting a
                        // screen opened on a different panel.
                        if (currentScreen instanceof MainPanelScreen screen
                                && screen.getMenu().getPanelPos().equals(payload.pos())) {
                            screen.applySnapshot(payload);
                        }
                    });
                });
    }
}
