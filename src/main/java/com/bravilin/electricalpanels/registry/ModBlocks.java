/*
 * Registers the two panel blocks under the electricalpanels namespace with identical metal
 * properties. ModItems and ModBlockEntities look them up through these holders, so the ids here
 * must stay in step with theirs.
 */
package com.bravilin.electricalpanels.registry;

import com.bravilin.electricalpanels.block.ExtensionPanelBlock;
import com.bravilin.electricalpanels.block.MainPanelBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

  public static final DeferredRegister.Blocks BLOCKS =
      DeferredRegister.createBlocks("electricalpanels");

  public static final DeferredBlock<Block> MAIN_PANEL = BLOCKS.register(
      "main_panel",
      () -> new MainPanelBlock(
          BlockBehaviour.Properties.of()
              .mapColor(MapColor.METAL)
              .strength(3.0F)
              .requiresCorrectToolForDrops()));

  public static final DeferredBlock<Block> EXTENSION_PANEL = BLOCKS.register(
      "extension_panel",
      () -> new ExtensionPanelBlock(
          BlockBehaviour.Properties.of()
              .mapColor(MapColor.METAL)
              .strength(3.0F)
              .requiresCorrectToolForDrops()));

  private ModBlocks() {}
}
