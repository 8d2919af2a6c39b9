// Stand-in for the furniture mod's IElectricityNode: a block entity that links to other nodes and can be powered.
package com.mrcrayfish.furniture.refurbished.electricity;

import net.minecraft.world.level.Level;

public interface IElectricityNode {
    boolean connectToNode(IElectricityNode node);

    void removeAllNodeConnections();

    boolean isNodePowered();

    void earlyNodeTick(Level level);
}
