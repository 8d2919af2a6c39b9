// Stand-in for Minecraft's ContainerSynchronizer: carries a changed data slot to the client menu.
package net.minecraft.world.inventory;

@FunctionalInterface
public interface ContainerSynchronizer {
    void sendDataChange(AbstractContainerMenu menu, int index, int value);
}
