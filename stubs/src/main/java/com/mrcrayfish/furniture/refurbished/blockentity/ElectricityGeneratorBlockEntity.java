// Stand-in for the furniture mod's ElectricityGeneratorBlockEntity: each tick powers its linked nodes while it is powered.
package com.mrcrayfish.furniture.refurbished.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ElectricityGeneratorBlockEntity extends ElectricityNodeBlockEntity {
    protected ElectricityGeneratorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void earlyNodeTick(Level level) {
        for (ElectricityNodeBlockEntity node : linkedNodes()) {
            if (!(node instanceof ElectricityGeneratorBlockEntity)) {
                node.updatePower();
            }
        }
    }
}
