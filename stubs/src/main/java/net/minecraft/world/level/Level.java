// Stand-in for Minecraft's Level: block states and block entities by position, game time, loaded and reloaded areas, and capability lookup.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<BlockPos[]> unloadedAreas = new ArrayList<>();
    private Level clientMirror;
    private long gameTime;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public void setClientMirror(Level clientMirror) {
        this.clientMirror = clientMirror;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void setUnloaded(BlockPos from, BlockPos to) {
        unloadedAreas.add(new BlockPos[]{from, to});
    }

    public boolean isLoaded(BlockPos pos) {
        for (BlockPos[] area : unloadedAreas) {
            if (inArea(pos, area[0], area[1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean inArea(BlockPos pos, BlockPos from, BlockPos to) {
        return within(pos.getX(), from.getX(), to.getX()) && within(pos.getY(), from.getY(), to.getY())
                && within(pos.getZ(), from.getZ(), to.getZ());
    }

    private static boolean within(int value, int a, int b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    /**
     * The chunks of an area unload and load again, as when the player walks away and back: each block
     * entity there is saved, told of the unloading and removed, then made anew from its saved data.
     */
    public void reload(BlockPos from, BlockPos to) {
        for (BlockEntity old : getBlockEntities()) {
            BlockPos pos = old.getBlockPos();
            if (inArea(pos, from, to)) {
                CompoundTag saved = old.saveWithoutMetadata(null);
                old.onChunkUnloaded();
                old.setRemoved();
                BlockState state = getBlockState(pos);
                addBlockEntity(pos, (EntityBlock) state.getBlock(), state).loadWithComponents(saved, null);
            }
        }
    }

    private BlockEntity addBlockEntity(BlockPos pos, EntityBlock block, BlockState state) {
        BlockEntity blockEntity = block.newBlockEntity(pos, state);
        blockEntity.setLevel(this);
        blockEntities.put(pos, blockEntity);
        return blockEntity;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public List<BlockEntity> getBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /**
     * The flags only reach the client mirror; Minecraft uses them to choose neighbour updates and
     * client sync.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState oldState = getBlockState(pos);
        if (oldState.equals(state)) {
            return false;
        }
        if (state.getBlock() == Blocks.AIR) {
            blockStates.remove(pos);
        } else {
            blockStates.put(pos, state);
        }
        BlockEntity oldEntity = blockEntities.get(pos);
        // onRemove and onPlace run here only when the block changes; Minecraft calls them on every
        // server-side state change, even with the same block.
        if (oldState.getBlock() == state.getBlock()) {
            if (oldEntity != null) {
                oldEntity.setBlockState(state);
            }
        } else {
            if (oldEntity != null) {
                blockEntities.remove(pos);
                oldEntity.setRemoved();
            }
            if (!isClientSide) {
                oldState.onRemove(this, pos, state, false);
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                addBlockEntity(pos, entityBlock, state);
            }
            if (!isClientSide) {
                state.onPlace(this, pos, oldState, false);
            }
        }
        // Copies each change into the client level at once, where Minecraft sends block updates
        // over the network.
        if (clientMirror != null) {
            clientMirror.setBlock(pos, state, flags);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? null : capability.getCapability(this, pos, getBlockState(pos), blockEntity, context);
    }
}
