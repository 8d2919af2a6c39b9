// Stand-in for a furniture mod lamp: a block whose block entity is a plain electricity node, to link panels to.
package host;

import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityNodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Lamp extends Block implements EntityBlock {
    public static final Lamp BLOCK = new Lamp();
    public static final BlockEntityType<ElectricityNodeBlockEntity> TYPE =
            BlockEntityType.Builder.of((pos, state) -> new ElectricityNodeBlockEntity(Lamp.TYPE, pos, state), BLOCK).build(null);

    private Lamp() {
        super(BlockBehaviour.Properties.of());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return TYPE.create(pos, state);
    }
}
