/*
 * Server-to-client reply after a toggle, carrying the panel position, the main breaker flag and
 * the first breaker's flag. It is lighter than the snapshot and has no circuit names, active flags
 * or power state.
 */
package com.bravilin.electricalpanels.network;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PanelStatePacket(BlockPos pos, boolean mainBreakerOn, boolean breakerOn) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PanelStatePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("electricalpanels", "panel_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PanelStatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBlockPos(packet.pos());
                buf.writeBoolean(packet.mainBreakerOn());
                buf.writeBoolean(packet.breakerOn());
            },
            buf -> new PanelStatePacket(buf.readBlockPos(), buf.readBoolean(), buf.readBoolean()));

    public static PanelStatePacket from(MainPanelBlockEntity panel) {
        // breakerOn always reflects breaker index 0, whatever slot the triggering action used.
        return new PanelStatePacket(panel.getBlockPos(), panel.isMainBreakerOn(), panel.isBreakerOn(0));
    }

    @Override
    public Type<PanelStatePacket> type() {
        return TYPE;
    }
}
