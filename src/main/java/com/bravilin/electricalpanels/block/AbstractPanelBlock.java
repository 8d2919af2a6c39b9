/*
 * Sets the facing of both panel blocks when they are placed, and keeps panel networks current by
 * calling ElectricalPanel.notifyNearbyPanels whenever a panel block appears at or leaves a
 * position. Subclasses supply the block entity and the state definition, and that definition must
 * include FACING because placement always sets it.
 */
package com.bravilin.electricalpanels.block;

import com.bravilin.electricalpanels.blockentity.ElectricalPanel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * What both panel blocks share: they face the clicked face, and placing or removing one asks the
 * panels next to it to refresh their network.
 */
public abstract class AbstractPanelBlock extends Block implements EntityBlock, ElectricalPanelBlock {
    /**
     * This property has six directions, so a panel can face up or down as well as sideways.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    protected AbstractPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face becomes the facing. Clicking the top face of a block gives UP, and
        // clicking a block's north face gives NORTH.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // onPlace also runs when only the state changes within the same block, for example when
        // POWERED flips. Comparing the blocks stops those updates from notifying neighbours.
        if (oldState.getBlock() != state.getBlock()) {
            ElectricalPanel.notifyNearbyPanels(level, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // super runs first, and in vanilla it drops the block entity here when the block really
        // changes. The neighbours' refresh therefore no longer meets the removed panel.
        super.onRemove(state, level, pos, newState, movedByPiston);
        // This is the same check as on placement: a state change that keeps this block, such as
        // POWERED flipping, does not count as a removal.
        if (newState.getBlock() != state.getBlock()) {
            ElectricalPanel.notifyNearbyPanels(level, pos);
        }
    }
}
