// Stand-in for Minecraft's ServerPlayer: opens menus NeoForge's way and keeps the client menu and screen in step.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void openMenu(MenuProvider menuProvider, BlockPos pos) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        // A null menu from the provider is not handled here, while Minecraft's openMenu gives up
        // and opens nothing.
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        containerMenu = menu;
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf();
        extraData.writeBlockPos(pos);

        // The client menu and screen are built directly on the in-process client here instead of
        // from an open-screen packet.
        Minecraft minecraft = Minecraft.getInstance();
        Player client = minecraft.player;
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, client.getInventory(), extraData);
        client.containerMenu = clientMenu;
        minecraft.setScreen(MenuScreens.create(menu.getType(), clientMenu, client.getInventory(), menuProvider.getDisplayName()));
        menu.setSynchronizer((source, index, value) -> {
            if (client.containerMenu != null && client.containerMenu.containerId == source.containerId) {
                client.containerMenu.setData(index, value);
            }
        });
        menu.sendAllDataToRemote();
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player.closeContainer();
        minecraft.setScreen(null);
    }
}
