/*
 * Registers the mod's items: one plain BlockItem for each panel block, sharing that block's id,
 * plus the electrical wrench.
 */
package com.bravilin.electricalpanels.registry;

import com.bravilin.electricalpanels.item.ElectricalWrenchItem;

import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

  public static final DeferredRegister.Items ITEMS =
      DeferredRegister.createItems("electricalpanels");

  public static final DeferredItem<BlockItem> MAIN_PANEL =
      ITEMS.registerSimpleBlockItem("main_panel", ModBlocks.MAIN_PANEL);

  public static final DeferredItem<BlockItem> EXTENSION_PANEL =
      ITEMS.registerSimpleBlockItem("extension_panel", ModBlocks.EXTENSION_PANEL);

  public static final DeferredItem<ElectricalWrenchItem> ELECTRICAL_WRENCH =
      ITEMS.registerItem("electrical_wrench", ElectricalWrenchItem::new);

  private ModItems() {}
}
