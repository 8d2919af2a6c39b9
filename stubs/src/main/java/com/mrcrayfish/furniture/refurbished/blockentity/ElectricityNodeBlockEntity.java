// Stand-in for the furniture mod's powered furniture: a node that is powered while a linked generator is.
package com.mrcrayfish.furniture.refurbished.blockentity;

import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricityNodeBlockEntity extends BlockEntity implements IElectricityNode {
    final Set<ElectricityNodeBlockEntity> connections = new LinkedHashSet<>();
    private boolean powered;

    public ElectricityNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public boolean connectToNode(IElectricityNode node) {
        if (node == this || !(node instanceof ElectricityNodeBlockEntity other) || connections.contains(other)) {
            return false;
        }
        connections.add(other);
        other.connections.add(this);
        return true;
    }

    @Override
    public void removeAllNodeConnections() {
        for (ElectricityNodeBlockEntity other : connections) {
            other.connections.remove(this);
        }
        connections.clear();
    }

    @Override
    public boolean isNodePowered() {
        return powered;
    }

    @Override
    public void earlyNodeTick(Level level) {
        updatePower();
    }

    void updatePower() {
        powered = connections.stream().anyMatch(node -> node instanceof ElectricityGeneratorBlockEntity && node.isNodePowered());
    }
}
