package com.bravilin.electricalpanels.circuit;

import net.minecraft.core.BlockPos;

/**
 * One circuit row of a panel network.
 *
 * @param number    the logical circuit number
 * @param anchor    the block position this circuit is bound to
 * @param name      display name
 * @param breakerOn whether this circuit's breaker is closed
 * @param active    whether the slot is in use; an inactive slot is shown as vacant
 */
public record CircuitSlot(int number, BlockPos anchor, String name, boolean breakerOn, boolean active) {
}
