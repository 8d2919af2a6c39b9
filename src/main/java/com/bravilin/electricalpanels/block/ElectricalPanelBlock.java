/*
 * Tests whether a block state's block implements this interface, so panel blocks are recognised by
 * type.
 */
package com.bravilin.electricalpanels.block;

import net.minecraft.world.level.block.state.BlockState;

/** Marker for panel-owned blocks. */
public interface ElectricalPanelBlock {

    static boolean isPanelBlock(BlockState state) {
        return state.getBlock() instanceof ElectricalPanelBlock;
    }
}
