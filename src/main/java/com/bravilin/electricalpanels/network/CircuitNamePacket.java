/*
 * Client-to-server request that renames one circuit of a main panel. The codec limits the name to
 * 64 characters on both write and read. On the server, the handler checks the player, the loaded
 * chunk and 8-block reach before calling setCircuitName, then replies with a new
 * PanelSnapshotPacket so the open screen shows the stored result.
 */
package com.bravilin.electricalpanels.network;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CircuitNamePacket(BlockPos pos, int circuit, String name) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CircuitNamePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("electricalpanels", "circuit_name"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CircuitNamePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBlockPos(packet.pos());
                buf.writeVarInt(packet.circuit());
                // A name longer than 64 characters makes encoding fail instead of being cut, and
                // readUtf(64) rejects longer input on arrival.
                buf.writeUtf(packet.name(), 64);
            },
            buf -> new CircuitNamePacket(buf.readBlockPos(), buf.readVarInt(), buf.readUtf(64)));

    @Override
    public Type<CircuitNamePacket> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        // enqueueWork moves the world access onto the main server thread instead of the network
        // thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Skipping unloaded positions keeps the request from making the server load a chunk.
            if (!player.level().isLoaded(pos)) {
                return;
            }
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            if (blockEntity instanceof MainPanelBlockEntity panel) {
                // The circuit index is passed to setCircuitName exactly as received.
                panel.setCircuitName(circuit, name);
                PacketDistributor.sendToPlayer(player, PanelSnapshotPacket.from(panel));
            }
        });
    }
}
