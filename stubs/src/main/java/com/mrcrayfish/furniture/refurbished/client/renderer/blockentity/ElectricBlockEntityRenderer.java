// Stand-in for the furniture mod's ElectricBlockEntityRenderer: draws nothing.
package com.mrcrayfish.furniture.refurbished.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Draws nothing, unlike the mod's renderer, which draws node links.
 */
public class ElectricBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    public ElectricBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }
}
