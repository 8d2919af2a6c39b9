// Stand-in for Minecraft's BlockItem: places its block, in the state its getStateForPlacement gives, against the clicked face.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(placeContext);
        if (state == null || context.getLevel().getBlockState(placeContext.getClickedPos()).getBlock() != Blocks.AIR) {
            return InteractionResult.FAIL;
        }
        // The held stack is not shrunk here, and only an air target is accepted, while Minecraft
        // consumes the item and also places into replaceable blocks.
        context.getLevel().setBlock(placeContext.getClickedPos(), state, 11);
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
