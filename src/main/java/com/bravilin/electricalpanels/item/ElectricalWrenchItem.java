/*
 * Lets a player link a main panel to another electricity node in two clicks handled on the server.
 * A sneak-click on a panel records its position per player in a static map. A later click on any
 * block entity that is an IElectricityNode reads the panel back from that position and asks the
 * panel's circuit node to connect to the target. A successful link clears the pending selection,
 * while a failed one keeps it so the player can try another node.
 */
package com.bravilin.electricalpanels.item;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ElectricalWrenchItem extends Item {
    /**
     * Pending first clicks keyed by player UUID and shared by every wrench instance; a second
     * sneak-click on a panel overwrites the earlier entry.
     */
    private static final Map<UUID, BlockPos> FIRST_SELECTIONS = new ConcurrentHashMap<>();

    public ElectricalWrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null || context.getHand() != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        // The client only acknowledges the use, so the map is only read and written on the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        BlockPos clickedPos = context.getClickedPos();
        BlockEntity blockEntity = level.getBlockEntity(clickedPos);
        UUID playerId = player.getUUID();

        if (blockEntity instanceof MainPanelBlockEntity panel) {
            // Without sneaking the click passes, which leaves the panel's own right-click handling
            // free to run.
            if (!player.isShiftKeyDown()) {
                return InteractionResult.PASS;
            }
            FIRST_SELECTIONS.put(playerId, clickedPos);
            player.displayClientMessage(Component.literal("§aMain Panel output selected. Now click the electricity connection point."), true);
            return InteractionResult.SUCCESS;
        }

        BlockPos panelPos = FIRST_SELECTIONS.get(playerId);
        if (panelPos != null && blockEntity instanceof IElectricityNode targetNode) {
            // The stored position is looked up in the world again, so if the panel is gone the
            // click falls through to PASS and the entry stays in the map.
            BlockEntity firstEntity = level.getBlockEntity(panelPos);
            if (firstEntity instanceof MainPanelBlockEntity firstPanel) {
                IElectricityNode panelNode = firstPanel.getCircuitNode();
                // The connection is made from the panel's circuit node toward the clicked node,
                // and its boolean result decides between clearing the selection and reporting
                // failure.
                if (panelNode.connectToNode(targetNode)) {
                    FIRST_SELECTIONS.remove(playerId);
                    player.displayClientMessage(Component.literal("§aMain Panel Furniture connection established."), true);
                    return InteractionResult.SUCCESS;
                }
                player.displayClientMessage(Component.literal("§cUnable to connect the Main Panel to that electricity node."), true);
                return InteractionResult.FAIL;
            }
        }

        return InteractionResult.PASS;
    }
}
