/*
 * Server-to-client full view of one main panel. It carries the position, the component state as an
 * enum ordinal byte, whether the network is powered, and one entry per circuit slot with its
 * number, name, breaker flag and active flag. from builds the packet from the block entity's slot
 * list, and the codec writes the entries as a length-prefixed collection whose field order the
 * reader must match.
 */
package com.bravilin.electricalpanels.network;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PanelSnapshotPacket(BlockPos pos, byte state, boolean networkPowered, List<Entry> entries) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PanelSnapshotPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("electricalpanels", "panel_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PanelSnapshotPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBlockPos(packet.pos());
                // Sent as the ordinal of getComponentState's enum, so the receiver must map it
                // back using the same constant order; reordering the constants changes its
                // meaning.
                buf.writeByte(packet.state());
                buf.writeBoolean(packet.networkPowered());
                buf.writeCollection(packet.entries(), (b, entry) -> {
                    b.writeVarInt(entry.number());
                    // Names must fit within 64 characters, the same limit CircuitNamePacket
                    // applies.
                    b.writeUtf(entry.name(), 64);
                    b.writeBoolean(entry.breakerOn());
                    b.writeBoolean(entry.active());
                });
            },
            buf -> new PanelSnapshotPacket(
                    buf.readBlockPos(),
                    buf.readByte(),
                    buf.readBoolean(),
                    buf.readCollection(ArrayList::new, b -> new Entry(b.readVarInt(), b.readUtf(64), b.readBoolean(), b.readBoolean()))
            ));

    public static PanelSnapshotPacket from(MainPanelBlockEntity panel) {
        List<Entry> entries = new ArrayList<>();
        // Entries follow the order of getSlotInfos; an empty list gives a snapshot with no
        // entries.
        for (MainPanelBlockEntity.PanelSlotInfo info : panel.getSlotInfos()) {
            entries.add(new Entry(info.number(), info.name(), info.breakerOn(), info.active()));
        }
        return new PanelSnapshotPacket(
                panel.getBlockPos(),
                (byte) panel.getComponentState().ordinal(),
                panel.isNetworkPowered(),
                entries);
    }

    @Override
    public Type<PanelSnapshotPacket> type() {
        return TYPE;
    }

    public record Entry(int number, String name, boolean breakerOn, boolean active) {
    }
}
