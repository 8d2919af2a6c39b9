// Stand-in for Minecraft's Player: position, sneaking, held item, open menu and the last action-bar message.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(this);
    private double x;
    private double y;
    private double z;
    private boolean shiftKeyDown;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    public AbstractContainerMenu containerMenu;
    public Component lastActionBarMessage;

    public Player(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand always reads as empty in this stub, while Minecraft keeps a real off-hand
        // slot.
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : ItemStack.EMPTY;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack;
        }
    }

    /**
     * The actionBar flag is ignored and the message is only recorded.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        lastActionBarMessage = message;
    }

    /**
     * Sets the menu to null here, while Minecraft falls back to the player's own inventory menu.
     */
    public void closeContainer() {
        containerMenu = null;
    }
}
