/*
 * Server and client copies of the main panel's screen menu, which holds no item slots. Four
 * container data slots mirror the main breaker, the first circuit breaker, and the stored and
 * maximum energy, and vanilla data sync carries them to the client. The fuller per-circuit view
 * travels as a PanelSnapshotPacket, sent once when the server opens the menu and then from
 * broadcastChanges when the panel's revision changes or 40 game ticks pass. Both constructors need
 * a main panel block entity already at the position in the player's level.
 */
package com.bravilin.electricalpanels.menu;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.bravilin.electricalpanels.network.PanelSnapshotPacket;
import com.bravilin.electricalpanels.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class MainPanelMenu extends AbstractContainerMenu {
    /**
     * Indices into the data container; the two breaker slots hold 1 for on and 0 for off.
     */
    public static final int DATA_MAIN_BREAKER = 0;
    public static final int DATA_CIRCUIT_BREAKER = 1;
    public static final int DATA_ENERGY_STORED = 2;
    public static final int DATA_ENERGY_CAPACITY = 3;

    private final BlockPos panelPos;
    private final MainPanelBlockEntity panel;
    private final Player player;
    private final SimpleContainerData data;
    /**
     * Revision and game time of the last snapshot sent; with -1 and 0 as starting values, the
     * first broadcastChanges at game time 40 or later always sends one.
     */
    private int lastSentRevision = -1;
    private long lastSnapshotTick = 0;

    /**
     * Client-side constructor that reads the panel position from the menu's extra data.
     */
    public MainPanelMenu(int containerId, Inventory inventory, FriendlyByteBuf data) {
        this(containerId, inventory, data.readBlockPos());
    }

    public MainPanelMenu(int containerId, Inventory inventory, BlockPos panelPos) {
        super(ModMenus.MAIN_PANEL.get(), containerId);
        this.panelPos = panelPos;
        this.player = inventory.player;
        // Throws IllegalStateException when no main panel sits at the position, so panel is never
        // null once construction ends.
        if (!(inventory.player.level().getBlockEntity(panelPos) instanceof MainPanelBlockEntity blockEntity)) {
            throw new IllegalStateException("Main Panel BlockEntity not found at " + panelPos);
        }
        this.panel = blockEntity;
        this.data = new SimpleContainerData(4);
        addDataSlots(data);
        // Filling the slots here lets getDataValue return the panel's state before the first
        // server sync arrives.
        data.set(DATA_MAIN_BREAKER, panel.isMainBreakerOn() ? 1 : 0);
        data.set(DATA_CIRCUIT_BREAKER, panel.isBreakerOn(0) ? 1 : 0);
        data.set(DATA_ENERGY_STORED, panel.getEnergyStorage().getEnergyStored());
        data.set(DATA_ENERGY_CAPACITY, panel.getEnergyStorage().getMaxEnergyStored());

        // Only the server instance sends the opening snapshot; a menu built on the client has no
        // ServerPlayer and skips it.
        if (player instanceof ServerPlayer serverPlayer && panel.getLevel() != null && !panel.getLevel().isClientSide) {
            PacketDistributor.sendToPlayer(serverPlayer, PanelSnapshotPacket.from(panel));
        }
    }

    public int getDataValue(int slot) {
        return data.get(slot);
    }

    @Override
    public void broadcastChanges() {
        // The data slots are refreshed from the panel on each server call, before
        // super.broadcastChanges compares them and sends them.
        if (panel != null && panel.getLevel() != null && !panel.getLevel().isClientSide) {
            data.set(DATA_MAIN_BREAKER, panel.isMainBreakerOn() ? 1 : 0);
            data.set(DATA_CIRCUIT_BREAKER, panel.isBreakerOn(0) ? 1 : 0);
            data.set(DATA_ENERGY_STORED, panel.getEnergyStorage().getEnergyStored());
            data.set(DATA_ENERGY_CAPACITY, panel.getEnergyStorage().getMaxEnergyStored());

            // Resend the snapshot when the panel changed, or at least every 40 ticks
            int revision = panel.getRevision();
            long now = panel.getLevel().getGameTime();
            // Example: with the revision unchanged and the last snapshot at tick 1000, the next
            // one goes out at tick 1040 (1040 - 1000 = 40); a revision change at tick 1010 sends
            // at once and restarts the count from 1010.
            if (revision != lastSentRevision || now - lastSnapshotTick >= 40L) {
                lastSentRevision = revision;
                lastSnapshotTick = now;
                if (player instanceof ServerPlayer serverPlayer) {
                    PacketDistributor.sendToPlayer(serverPlayer, PanelSnapshotPacket.from(panel));
                }
            }
        }
        // Runs after the data.set calls so the values just read are the ones synced this tick.
        super.broadcastChanges();
    }

    public MainPanelBlockEntity getPanel() {
        return panel;
    }

    public BlockPos getPanelPos() {
        return panelPos;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, a shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // A squared distance of 64 keeps the player within 8 blocks of the panel's centre, the
        // same limit the packet handlers use.
        return player.distanceToSqr(
                panelPos.getX() + 0.5,
                panelPos.getY() + 0.5,
                panelPos.getZ() + 0.5) <= 64.0;
    }
}
