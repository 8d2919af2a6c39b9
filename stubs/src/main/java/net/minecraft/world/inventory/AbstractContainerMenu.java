// Stand-in for Minecraft's AbstractContainerMenu: data slots, synced to the client menu on broadcastChanges.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>();
    private final List<Integer> remoteValues = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSources.add(data);
            dataIndexes.add(i);
            remoteValues.add(0);
        }
    }

    public void setData(int id, int value) {
        dataSources.get(id).set(dataIndexes.get(id), value);
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /**
     * Only data slots are compared and sent in this stub, while Minecraft also syncs item slots
     * and the carried stack.
     */
    public void broadcastChanges() {
        for (int id = 0; id < dataSources.size(); id++) {
            int value = dataSources.get(id).get(dataIndexes.get(id));
            if (value != remoteValues.get(id)) {
                sendData(id, value);
            }
        }
    }

    public void sendAllDataToRemote() {
        for (int id = 0; id < dataSources.size(); id++) {
            sendData(id, dataSources.get(id).get(dataIndexes.get(id)));
        }
    }

    private void sendData(int id, int value) {
        remoteValues.set(id, value);
        if (synchronizer != null) {
            synchronizer.sendDataChange(this, id, value);
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);
}
