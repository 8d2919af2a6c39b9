package com.bravilin.electricalpanels.circuit;

import com.bravilin.electricalpanels.blockentity.ElectricalPanel;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Finds the set of panels network-connected to a starting panel: a flood fill
 * over orthogonal adjacency, where a panel ALSO links diagonally to a Main
 * Panel (and a Main Panel to any diagonal panel).
 */
public final class PanelGraph {
    /**
     * Result of a flood fill. {@link #hitLimit()} is true when the fill stopped
     * at {@link #MAX_NETWORK_PANELS} visited positions, so the member set is
     * truncated.
     */
    public record Discovery(Set<BlockPos> members, List<BlockPos> mainPositions, boolean hitLimit) {
    }

    /**
     * The limit is checked right after a position joins the set, so the set never holds more than
     * 2048 positions. The 2048th position sets hitLimit even when nothing is left in the queue.
     */
    public static final int MAX_NETWORK_PANELS = 2048;

    private static final Direction[] DIRECTIONS = Direction.values();

    /** All 20 non-face, non-center offsets of a 3x3x3 cube (diagonal adjacency). */
    public static final List<BlockPos> DIAGONAL_OFFSETS = buildDiagonalOffsets();

    private static List<BlockPos> buildDiagonalOffsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // A Manhattan distance of 0 or 1 is the center or one of the 6 face
                    // neighbours. The other 27 - 7 = 20 offsets are the 12 edge and 8 corner
                    // diagonals.
                    if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) <= 1) {
                        continue; // center (0) and the 6 face neighbors
                    }
                    offsets.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        // The list is immutable because it backs a shared public constant.
        return List.copyOf(offsets);
    }

    private PanelGraph() {
    }

    /**
     * Flood-fills from {@code start}, following orthogonal adjacency between
     * panels, and additionally following diagonal adjacency whenever either
     * end is a Main Panel. Stops once {@link #MAX_NETWORK_PANELS} positions
     * have been visited (see {@link Discovery#hitLimit()}).
     *
     * <p>Unloaded neighbors are never entered.
     */
    public static Discovery discover(Level level, BlockPos start) {
        Set<BlockPos> members = new HashSet<>();
        List<BlockPos> mains = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        boolean hitLimit = false;

        queue.add(start);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            // A position can be queued more than once, because membership is checked on enqueue
            // but recorded only here. Later copies are skipped.
            if (!members.add(pos)) {
                continue;
            }
            if (members.size() >= MAX_NETWORK_PANELS) {
                hitLimit = true;
                break;
            }
            // The start position is always recorded as a member, even when it is not a panel.
            // Non-panel members are never expanded.
            BlockEntity current = level.getBlockEntity(pos);
            if (current instanceof MainPanelBlockEntity) {
                mains.add(pos);
            } else if (!(current instanceof ElectricalPanel)) {
                continue;
            }

            for (Direction dir : DIRECTIONS) {
                BlockPos neighbor = pos.relative(dir);
                // The load check runs before any block entity lookup, so the fill never reads
                // positions in unloaded chunks. Only the start position skips this check.
                if (members.contains(neighbor) || !level.isLoaded(neighbor)) {
                    continue;
                }
                if (level.getBlockEntity(neighbor) instanceof ElectricalPanel) {
                    queue.add(neighbor);
                }
            }

            // Diagonal links are followed only when one end of the pair is a
            // Main Panel.
            boolean fromMain = current instanceof MainPanelBlockEntity;
            for (BlockPos offset : DIAGONAL_OFFSETS) {
                BlockPos neighbor = pos.offset(offset);
                if (members.contains(neighbor) || !level.isLoaded(neighbor)) {
                    continue;
                }
                BlockEntity candidate = level.getBlockEntity(neighbor);
                // Both ends of a diagonal link must be panels, and at least one of them must be a
                // Main Panel.
                if (candidate instanceof ElectricalPanel && (fromMain || candidate instanceof MainPanelBlockEntity)) {
                    queue.add(neighbor);
                }
            }
        }
        return new Discovery(Set.copyOf(members), List.copyOf(mains), hitLimit);
    }

    /** Convenience for callers that only want the main panels found by {@link #discover}. */
    public static List<BlockPos> discoverMains(Level level, BlockPos start) {
        return discover(level, start).mainPositions();
    }

    /** The network's single main panel, or {@code null} when there isn't exactly one. */
    public static BlockPos discoverSingleMain(Level level, BlockPos start) {
        List<BlockPos> mains = discoverMains(level, start);
        // This returns null for zero mains and for two or more. When the fill was truncated, mains
        // beyond the limit are not counted.
        return mains.size() == 1 ? mains.get(0) : null;
    }
}
