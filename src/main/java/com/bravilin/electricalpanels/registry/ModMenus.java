/*
 * Registers the menu type that the main panel screen is opened with.
 */
package com.bravilin.electricalpanels.registry;

import com.bravilin.electricalpanels.menu.MainPanelMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

  public static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(Registries.MENU, "electricalpanels");

  public static final DeferredHolder<MenuType<?>, MenuType<MainPanelMenu>> MAIN_PANEL =
      MENUS.register("main_panel", () -> IMenuTypeExtension.create(MainPanelMenu::new));

  private ModMenus() {}
}
