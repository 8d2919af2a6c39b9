// Stand-in for the furniture mod's powered furniture: a node that is powered while a linked generator is.
// Links are kept by position and saved with the node, so they outlast the chunk unloading.
package com.mrcrayfish.furniture.refurbished.blockentity;

import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricityNodeBlockEntity extends BlockEntity implements IElectricityNode {
    private final Set<BlockPos> connections = new LinkedHashSet<>();
    private boolean powered;

    public ElectricityNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The linked nodes whose block entities are loaded. */
    List<ElectricityNodeBlockEntity> linkedNodes() {
        return connections.stream().map(level::getBlockEntity)
                .filter(ElectricityNodeBlockEntity.class::isInstance).map(ElectricityNodeBlockEntity.class::cast).toList();
    }

    @Override
    public boolean connectToNode(IElectricityNode node) {
        if (node == this || !(node instanceof ElectricityNodeBlockEntity other) || connections.contains(other.worldPosition)) {
            return false;
        }
        connections.add(other.worldPosition);
        other.connections.add(worldPosition);
        return true;
    }

    @Override
    public void removeAllNodeConnections() {
        for (ElectricityNodeBlockEntity other : linkedNodes()) {
            other.connections.remove(worldPosition);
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
        // Only a directly linked, powered generator powers a node here; the furniture mod searches
        // the linked network for a source.
        powered = linkedNodes().stream().anyMatch(node -> node instanceof ElectricityGeneratorBlockEntity && node.isNodePowered());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BlockPos pos : connections) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("X", pos.getX());
            entry.putInt("Y", pos.getY());
            entry.putInt("Z", pos.getZ());
            list.add(entry);
        }
        tag.put("Connections", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Connections", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            connections.add(new BlockPos(entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z")));
        }
    }
}
