/*
 * Main panel block: its state holds only FACING, it creates a MainPanelBlockEntity, and an
 * empty-hand use opens the panel menu on the server for the player who clicked.
 */
package com.bravilin.electricalpanels.block;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.bravilin.electricalpanels.menu.MainPanelMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class MainPanelBlock extends AbstractPanelBlock {

    public MainPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the registered default; placement replaces it with the clicked face.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MainPanelBlockEntity(pos, state);
    }

    /**
     * The server opens the panel menu, writing the panel's position into the open buffer for the
     * client menu.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens only on the server. The client side just reports success.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // The factory lambda captures pos, so the server-side menu is always built for this
            // panel.
            serverPlayer.openMenu(new SimpleMenuProvider((containerId, inventory, opener) -> new MainPanelMenu(containerId, inventory, pos),
                    Component.translatable("block.electricalpanels.main_panel")), pos);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
