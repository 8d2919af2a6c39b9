/*
 * Client-to-server request to flip a switch on a main panel, encoded as a position, an integer
 * action code and a circuit slot. Factory methods build the three action kinds. The server handler
 * runs the same loaded-chunk and 8-block checks as the rename packet, applies the toggle, and
 * answers with a PanelStatePacket carrying the main breaker flag and the first breaker's flag.
 */
package com.bravilin.electricalpanels.network;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PanelActionPacket(BlockPos pos, int action, int slot) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PanelActionPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("electricalpanels", "panel_action"));
    /**
     * Fields are encoded in the order listed, position first and then action and slot as var-ints;
     * the constructor reference rebuilds them in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PanelActionPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            PanelActionPacket::pos,
            ByteBufCodecs.VAR_INT,
            PanelActionPacket::action,
            ByteBufCodecs.VAR_INT,
            PanelActionPacket::slot,
            PanelActionPacket::new);
    /**
     * Codes carried in the action field. An unknown code changes nothing but still produces the
     * state reply.
     */
    public static final int TOGGLE_MAIN = 0;
    public static final int TOGGLE_BREAKER = 1;
    public static final int TOGGLE_CIRCUIT = 2;

    public static PanelActionPacket main(BlockPos pos) {
        // The slot is 0 for the main and breaker actions, and the handler does not read it for
        // either one.
        return new PanelActionPacket(pos, TOGGLE_MAIN, 0);
    }

    public static PanelActionPacket breaker(BlockPos pos) {
        return new PanelActionPacket(pos, TOGGLE_BREAKER, 0);
    }

    public static PanelActionPacket circuit(BlockPos pos, int slot) {
        return new PanelActionPacket(pos, TOGGLE_CIRCUIT, slot);
    }

    @Override
    public Type<PanelActionPacket> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!player.level().isLoaded(pos)) {
                return;
            }
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(pos);
            if (blockEntity instanceof MainPanelBlockEntity panel) {
                if (action == TOGGLE_MAIN) {
                    panel.setMainBreakerOn(!panel.isMainBreakerOn());
                } else if (action == TOGGLE_BREAKER) {
                    // Always toggles breaker index 0, whatever slot was sent.
                    panel.setBreakerOn(0, !panel.isBreakerOn(0));
                } else if (action == TOGGLE_CIRCUIT) {
                    // Only this action reads slot, which it hands to toggleCircuitBreaker as
                    // received.
                    panel.toggleCircuitBreaker(slot);
                }
                // The reply goes only to the player who sent the request.
                PacketDistributor.sendToPlayer(player, PanelStatePacket.from(panel));
            }
        });
    }
}
