package com.bravilin.electricalpanels.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Common marker for this mod's panel block entities. {@link #notifyNearbyPanels} asks the loaded
 * panels directly next to a position for a network refresh.
 */
public interface ElectricalPanel {

    /**
     * Does nothing by default; panels that cache network state override it.
     */
    default void requestNetworkRefresh() {
    }

    static boolean isPanel(BlockEntity blockEntity) {
        return blockEntity instanceof ElectricalPanel;
    }

    /**
     * Checks only the six face neighbours, and skips unloaded positions before reading any block
     * entity.
     */
    static void notifyNearbyPanels(Level level, BlockPos pos) {
        if (level == null) {
            return;
        }

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            if (!level.isLoaded(neighbor)) {
                continue;
            }

            BlockEntity blockEntity = level.getBlockEntity(neighbor);
            if (blockEntity instanceof ElectricalPanel panel) {
                panel.requestNetworkRefresh();
            }
        }
    }
}
