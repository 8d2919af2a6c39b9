/*
 * Adds one creative tab that lists the mod's three items, taking both the icon and the contents
 * from ModItems holders.
 */
package com.bravilin.electricalpanels.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {

  public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
      DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "electricalpanels");

  public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ELECTRICAL_PANELS =
      CREATIVE_TABS.register(
          "electrical_panels",
          () -> CreativeModeTab.builder()
              .title(Component.translatable("itemGroup.electricalpanels.electrical_panels"))
              .icon(() -> new ItemStack(ModItems.MAIN_PANEL.get()))
              .displayItems((parameters, output) -> {
                // Items appear in the tab in the order they are accepted.
                output.accept(ModItems.MAIN_PANEL.get());
                output.accept(ModItems.EXTENSION_PANEL.get());
                output.accept(ModItems.ELECTRICAL_WRENCH.get());
              })
              .build());

  private ModCreativeTabs() {}
}
