/*
 * Declares the block entity types for the main and extension panels in the electricalpanels
 * namespace, and binds each one to the single block from ModBlocks that may host it. The suppliers
 * run lazily during registration. ModBlocks.MAIN_PANEL.get() and EXTENSION_PANEL.get() resolve
 * there only because blocks are registered before block entity types.
 */
package com.bravilin.electricalpanels.registry;

import com.bravilin.electricalpanels.blockentity.ExtensionPanelBlockEntity;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
      DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "electricalpanels");

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MainPanelBlockEntity>>
      MAIN_PANEL = BLOCK_ENTITIES.register(
          "main_panel",
          () -> BlockEntityType.Builder.of(
                  MainPanelBlockEntity::new, ModBlocks.MAIN_PANEL.get())
              .build(null));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtensionPanelBlockEntity>>
      EXTENSION_PANEL = BLOCK_ENTITIES.register(
          "extension_panel",
          () -> BlockEntityType.Builder.of(
                  ExtensionPanelBlockEntity::new, ModBlocks.EXTENSION_PANEL.get())
              .build(null));

  private ModBlockEntities() {}
}
