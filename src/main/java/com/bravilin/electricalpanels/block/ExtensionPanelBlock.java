/*
 * Extension panel block: its state carries FACING and POWERED, and all of its behaviour beyond
 * that comes from ExtensionPanelBlockEntity. It defines no use action of its own.
 */
package com.bravilin.electricalpanels.block;

import com.bravilin.electricalpanels.blockentity.ExtensionPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ExtensionPanelBlock extends AbstractPanelBlock {
    /** Set by the block entity while the panel powers its own links. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public ExtensionPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both properties need a value in the default state. Placement replaces NORTH, and POWERED
        // stays false until the block entity sets it.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // POWERED must be added here as well as FACING, because setting a property that the
        // definition lacks throws.
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ExtensionPanelBlockEntity(pos, state);
    }
}
