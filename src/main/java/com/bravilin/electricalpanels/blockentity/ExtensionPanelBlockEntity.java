/*
 * Extension panel block entity that acts as a single electricity node, taking its power and
 * breaker state from the one main panel that PanelGraph finds for its position. On the server it
 * looks up that main panel and reuses the result for up to ten game ticks. A refresh request or a
 * load clears that cache. On each early node tick on the server it copies the computed power into
 * the POWERED block state property. On the client the node reports unpowered with its breaker on.
 */
package com.bravilin.electricalpanels.blockentity;

import com.bravilin.electricalpanels.block.ExtensionPanelBlock;
import com.bravilin.electricalpanels.circuit.PanelGraph;
import com.bravilin.electricalpanels.registry.ModBlockEntities;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityGeneratorBlockEntity;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ExtensionPanelBlockEntity extends ElectricityGeneratorBlockEntity implements ElectricalPanel {

    /**
     * Number of game ticks a found main panel is reused before PanelGraph is searched again.
     */
    private static final long MAIN_CACHE_TICKS = 10L;

    /**
     * Last main panel found; when null, every call searches again even within the cache window.
     */
    private MainPanelBlockEntity cachedMain;
    /**
     * Reset together with cachedMain; the null cache is what makes the next call search again.
     */
    private long cacheTick = Long.MIN_VALUE;
    /**
     * Set when the chunk unloads so that setRemoved keeps the wire connections.
     */
    private boolean chunkUnloaded;

    public ExtensionPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.EXTENSION_PANEL.get(), pos, state);
    }

    public IElectricityNode getCircuitNode() {
        return this;
    }

    /**
     * Only index 0 maps to a node; any other index yields null.
     */
    public IElectricityNode getCircuitNode(int index) {
        return index == 0 ? this : null;
    }

    /**
     * Wire attachment point in block-local coordinates, 0.06 in from the face opposite FACING; for
     * example FACING NORTH gives z 0.94, near the block's south face.
     */
    public Vec3 getCircuitConnectionPoint() {
        return switch (this.getBlockState().getValue(ExtensionPanelBlock.FACING)) {
            case NORTH -> new Vec3(0.5D, 0.5D, 0.94D);
            case SOUTH -> new Vec3(0.5D, 0.5D, 0.06D);
            case EAST -> new Vec3(0.94D, 0.5D, 0.5D);
            case WEST -> new Vec3(0.06D, 0.5D, 0.5D);
            case UP -> new Vec3(0.5D, 0.94D, 0.5D);
            case DOWN -> new Vec3(0.5D, 0.06D, 0.5D);
        };
    }

    /**
     * Cube of half-width 3/16 (0.1875) around the connection point; for NORTH it spans x and y
     * 0.3125 to 0.6875 and z 0.7525 to 1.1275.
     */
    public AABB getNodeInteractBox() {
        var p = getCircuitConnectionPoint();
        double r = 3 / 16D;
        return new AABB(p.x - r, p.y - r, p.z - r, p.x + r, p.y + r, p.z + r);
    }

    /**
     * Only index 0 has a breaker. Off is reported only when a main panel exists and either gave
     * this position no circuit number above 1, or that circuit is inactive or switched off.
     */
    public boolean isBreakerOn(int index) {
        if (index != 0) {
            return false;
        }
        if (this.level == null || this.level.isClientSide) {
            return true;
        }
        MainPanelBlockEntity main = this.resolvePoweredMain();
        if (main == null) {
            return true; // no main panel found: breaker counts as on
        }
        Integer circuit = main.getCircuitNumberFor(this.worldPosition);
        return circuit != null && main.isCircuitBreakerOn(circuit);
    }

    /**
     * Powered only on the server, when a main panel is found, its network is powered and this
     * position's extension slot is active with its breaker on.
     */
    public boolean isNodePowered() {
        if (this.level == null || this.level.isClientSide) {
            return false;
        }
        MainPanelBlockEntity main = this.resolvePoweredMain();
        return main != null && main.isNetworkPowered() && main.isPanelExtensionActive(this.worldPosition);
    }

    /**
     * Reuses the cached main panel while it is under ten ticks old and still the live block entity
     * at its position; otherwise asks PanelGraph for the single main position and caches the
     * outcome.
     */
    private MainPanelBlockEntity resolvePoweredMain() {
        Level world = this.level;
        if (world == null || world.isClientSide) {
            return null;
        }
        long now = world.getGameTime();
        // A cache set at tick 100 is reused through tick 109; at tick 110 the difference reaches
        // 10 and a new search runs.
        if (now - this.cacheTick < MAIN_CACHE_TICKS && this.cachedMain != null) {
            // Drops a cached panel that was removed or replaced by another block entity at its
            // position.
            if (this.cachedMain.isRemoved()
                    || this.cachedMain.getLevel() == null
                    || this.cachedMain.getLevel().getBlockEntity(this.cachedMain.getBlockPos()) != this.cachedMain) {
                this.cachedMain = null;
            } else {
                return this.cachedMain;
            }
        }

        MainPanelBlockEntity root = null;
        // Null when no single main panel is reachable; a position holding another kind of block
        // entity also leaves root null.
        BlockPos rootPos = PanelGraph.discoverSingleMain(world, this.worldPosition);
        if (rootPos != null && world.getBlockEntity(rootPos) instanceof MainPanelBlockEntity main) {
            root = main;
        }

        this.cachedMain = root;
        this.cacheTick = now;
        return root;
    }

    /**
     * Clearing both fields makes the next resolvePoweredMain call search the graph again.
     */
    @Override
    public void requestNetworkRefresh() {
        this.cachedMain = null;
        this.cacheTick = Long.MIN_VALUE;
    }

    @Override
    public void earlyNodeTick(Level level) {
        super.earlyNodeTick(level);
        // Power sync runs after the base class tick, and only on the server.
        if (!level.isClientSide) {
            this.syncPoweredState();
        }
    }

    private void syncPoweredState() {
        if (this.level == null || this.level.isClientSide) {
            return;
        }
        boolean powered = this.isNodePowered();
        // The state is written only when it differs, with Block.UPDATE_CLIENTS, so clients are
        // updated without a neighbour update.
        if (this.getBlockState().getValue(ExtensionPanelBlock.POWERED) != powered) {
            this.level.setBlock(this.worldPosition,
                    this.getBlockState().setValue(ExtensionPanelBlock.POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        this.chunkUnloaded = true;
    }

    @Override
    public void setRemoved() {
        // Wire connections are dropped before the block entity is marked removed, unless only its
        // chunk unloads: they are kept for when it loads again.
        if (!this.chunkUnloaded) {
            this.removeAllNodeConnections();
        }
        super.setRemoved();
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The cache is cleared so the first lookup after loading searches the graph.
        this.cachedMain = null;
        this.cacheTick = Long.MIN_VALUE;
    }
}
