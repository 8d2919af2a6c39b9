/*
 * Main panel block entity that owns the energy buffer, the main breaker and a table of numbered
 * circuit slots keyed by block position. Circuit 1 is kept at the panel's own position by
 * ensureSlot1. Each extension found by a successful PanelGraph discovery gets a slot numbered from
 * 2 up, which keeps its name and breaker while the panel is gone and is reactivated when it
 * returns. On the server the network is rediscovered at most every eight ticks, or at once on
 * request. Changes to breakers, names, state or slots raise a revision counter. Slots, breakers
 * and energy round-trip through NBT.
 */
package com.bravilin.electricalpanels.blockentity;

import com.bravilin.electricalpanels.block.MainPanelBlock;
import com.bravilin.electricalpanels.circuit.CircuitSlot;
import com.bravilin.electricalpanels.circuit.PanelGraph;
import com.bravilin.electricalpanels.registry.ModBlockEntities;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityGeneratorBlockEntity;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.energy.EnergyStorage;

public class MainPanelBlockEntity extends ElectricityGeneratorBlockEntity implements ElectricalPanel {

    /**
     * Capacity and both transfer limits are Integer.MAX_VALUE, so the buffer takes whatever fits
     * in an int.
     */
    private static final int ENERGY_CAPACITY = Integer.MAX_VALUE;
    private static final int ENERGY_TRANSFER = Integer.MAX_VALUE;
    /**
     * Minimum gap in game ticks between timed refreshes in earlyNodeTick.
     */
    private static final long REFRESH_INTERVAL_TICKS = 8L;

    /**
     * Result of the last discovery: OK for one main with no limit hit, AMBIGUOUS for zero or
     * several mains, OVERLIMIT when the search hit its limit.
     */
    public enum ComponentState {
        OK,
        AMBIGUOUS,
        OVERLIMIT
    }

    /**
     * Display snapshot of one slot; breakerOn is already false for inactive slots.
     */
    public record PanelSlotInfo(int number, String name, boolean breakerOn, boolean active) {
    }

    private boolean mainBreakerOn = true;
    /**
     * Slots keyed by anchor position; insertion order is kept, though getSlotInfos sorts by
     * number.
     */
    private final LinkedHashMap<BlockPos, CircuitSlot> slots = new LinkedHashMap<>();
    /**
     * Number for the next new extension; never below 2, since circuit 1 belongs to this panel.
     */
    private int nextCircuitNumber = 2;

    private ComponentState state = ComponentState.OK;
    /**
     * Extension positions from the last OK discovery, excluding this panel; emptied whenever the
     * state is not OK.
     */
    private Set<BlockPos> members = Set.of();
    private int revision = 0;
    /**
     * Long.MIN_VALUE means never refreshed and forces a refresh on the first server tick.
     */
    private long lastRefreshTick = Long.MIN_VALUE;
    private boolean chunkUnloaded;

    // Energy only moves in or out while the main breaker is on.
    private final EnergyStorage energyStorage = new EnergyStorage(ENERGY_CAPACITY, ENERGY_TRANSFER, ENERGY_TRANSFER) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return MainPanelBlockEntity.this.mainBreakerOn ? super.receiveEnergy(maxReceive, simulate) : 0;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return MainPanelBlockEntity.this.mainBreakerOn ? super.extractEnergy(maxExtract, simulate) : 0;
        }
    };

    public MainPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAIN_PANEL.get(), pos, state);
        // A new panel starts with circuit 1 at its own position, breaker on.
        this.ensureSlot1();
    }

    public EnergyStorage getEnergyStorage() {
        return this.energyStorage;
    }

    /* ---------- panel master switch ---------- */

    public boolean isMainBreakerOn() {
        return this.mainBreakerOn;
    }

    public void setMainBreakerOn(boolean on) {
        // Only an actual change marks the block entity dirty and raises the revision.
        if (this.mainBreakerOn != on) {
            this.mainBreakerOn = on;
            this.setChanged();
            this.bumpRevision();
        }
    }

    /* ---------- index-based accessors: index is (circuit number - 1) ---------- */

    public boolean isBreakerOn(int index) {
        // Index 0 is circuit 1, so index 2 reads circuit 3.
        CircuitSlot slot = this.slotForCircuit(index + 1);
        return slot != null && slot.active() && slot.breakerOn();
    }

    public void setBreakerOn(int index, boolean on) {
        this.setCircuitBreaker(index + 1, on);
    }

    public String getCircuitLabel(int index) {
        CircuitSlot slot = this.slotForCircuit(index + 1);
        // Falls back to a default label when no slot has that number, so index 4 gives "Circuit
        // 5".
        return slot != null ? slot.name() : "Circuit " + (index + 1);
    }

    public void setCircuitLabel(int index, String label) {
        this.setCircuitName(index + 1, label);
    }

    /* ---------- per-slot control (circuit number <-> slot) ---------- */

    public boolean isCircuitBreakerOn(int circuitNumber) {
        CircuitSlot slot = this.slotForCircuit(circuitNumber);
        return slot != null && slot.active() && slot.breakerOn();
    }

    /**
     * Unknown or inactive circuits and calls that would not change the breaker return early, so
     * the replacement slot can be written as active.
     */
    public void setCircuitBreaker(int circuitNumber, boolean on) {
        this.ensureSlot1();
        CircuitSlot slot = this.slotForCircuit(circuitNumber);
        if (slot == null || !slot.active() || slot.breakerOn() == on) {
            return;
        }
        this.slots.put(slot.anchor(), new CircuitSlot(circuitNumber, slot.anchor(), slot.name(), on, true));
        this.setChanged();
        this.bumpRevision();
    }

    public void toggleCircuitBreaker(int circuitNumber) {
        CircuitSlot slot = this.slotForCircuit(circuitNumber);
        if (slot != null && slot.active()) {
            this.setCircuitBreaker(circuitNumber, !slot.breakerOn());
        }
    }

    /**
     * Removes section signs, trims, substitutes "Circuit n" when blank and cuts to 32 characters;
     * for example "  §aPump  " becomes "aPump".
     */
    public void setCircuitName(int circuitNumber, String name) {
        this.ensureSlot1();
        CircuitSlot slot = this.slotForCircuit(circuitNumber);
        if (slot == null) {
            return;
        }
        String cleaned = name == null ? "" : name.replace("§", "").trim();
        if (cleaned.isEmpty()) {
            cleaned = "Circuit " + circuitNumber;
        }
        if (cleaned.length() > 32) {
            cleaned = cleaned.substring(0, 32);
        }
        if (cleaned.equals(slot.name())) {
            return;
        }
        this.slots.put(slot.anchor(), new CircuitSlot(circuitNumber, slot.anchor(), cleaned, slot.breakerOn(), slot.active()));
        this.setChanged();
        this.bumpRevision();
    }

    /**
     * Null for positions without a slot and for this panel's own circuit 1, so only extension
     * slots yield a number; inactive slots still return theirs.
     */
    public Integer getCircuitNumberFor(BlockPos pos) {
        CircuitSlot slot = this.slots.get(pos);
        return slot == null || slot.number() == 1 ? null : slot.number();
    }

    public boolean isPanelInNetwork(BlockPos pos) {
        return pos.equals(this.worldPosition) || this.members.contains(pos);
    }

    /**
     * True only when the position belongs to this network and its extension slot (not circuit 1)
     * is active with its breaker on.
     */
    public boolean isPanelExtensionActive(BlockPos pos) {
        if (!this.isPanelInNetwork(pos)) {
            return false;
        }
        CircuitSlot slot = this.slots.get(pos);
        return slot != null && slot.number() != 1 && slot.active() && slot.breakerOn();
    }

    /**
     * Needs a state of OK, the main breaker on and at least one unit stored; a null level is
     * treated like the server.
     */
    public boolean isNetworkPowered() {
        if (this.level != null && this.level.isClientSide) {
            return false; // the client never reports network power
        }
        return this.state == ComponentState.OK && this.mainBreakerOn && this.energyStorage.getEnergyStored() > 0;
    }

    public ComponentState getComponentState() {
        return this.state;
    }

    public int getRevision() {
        return this.revision;
    }

    /**
     * Rebuilt on each call and sorted by circuit number, so slots inserted as 1, 5, 3 come back as
     * 1, 3, 5.
     */
    public List<PanelSlotInfo> getSlotInfos() {
        this.ensureSlot1();
        List<PanelSlotInfo> result = new ArrayList<>();
        for (CircuitSlot slot : this.slots.values()) {
            result.add(new PanelSlotInfo(slot.number(), slot.name(), slot.active() && slot.breakerOn(), slot.active()));
        }
        result.sort((a, b) -> Integer.compare(a.number(), b.number()));
        return result;
    }

    /* ---------- refurbished electricity node (index 0 = this panel) ---------- */

    public IElectricityNode getCircuitNode() {
        return this;
    }

    public IElectricityNode getCircuitNode(int index) {
        return index == 0 ? this : null;
    }

    /**
     * Same face-offset rule as the extension panel: 0.06 in from the face opposite FACING.
     */
    public Vec3 getCircuitConnectionPoint() {
        return switch (this.getBlockState().getValue(MainPanelBlock.FACING)) {
            case NORTH -> new Vec3(0.5D, 0.5D, 0.94D);
            case SOUTH -> new Vec3(0.5D, 0.5D, 0.06D);
            case EAST -> new Vec3(0.94D, 0.5D, 0.5D);
            case WEST -> new Vec3(0.06D, 0.5D, 0.5D);
            case UP -> new Vec3(0.5D, 0.94D, 0.5D);
            case DOWN -> new Vec3(0.5D, 0.06D, 0.5D);
        };
    }

    public AABB getNodeInteractBox() {
        var p = getCircuitConnectionPoint();
        double r = 3 / 16D;
        return new AABB(p.x - r, p.y - r, p.z - r, p.x + r, p.y + r, p.z + r);
    }

    public boolean isNodePowered() {
        // Powered while the network is healthy (which includes the main breaker and stored energy)
        // and the circuit-1 breaker is on.
        return this.isNetworkPowered() && this.isBreakerOn(0);
    }

    /* ---------- lifecycle ---------- */

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        this.chunkUnloaded = true;
    }

    @Override
    public void setRemoved() {
        // Wire connections are kept when only the chunk unloads.
        if (!this.chunkUnloaded) {
            this.removeAllNodeConnections();
        }
        super.setRemoved();
    }

    @Override
    public void earlyNodeTick(Level level) {
        // Revalidate the panel graph at most every REFRESH_INTERVAL_TICKS ticks on the server.
        if (!level.isClientSide) {
            long now = level.getGameTime();
            // With a last refresh at tick 100, ticks 101 to 107 skip and tick 108 refreshes; the
            // refresh runs before the base tick so that tick sees the new state.
            if (this.lastRefreshTick == Long.MIN_VALUE || now - this.lastRefreshTick >= REFRESH_INTERVAL_TICKS) {
                this.refreshNetwork();
            }
        }
        super.earlyNodeTick(level);
    }

    @Override
    public void requestNetworkRefresh() {
        if (this.level != null && !this.level.isClientSide) {
            this.refreshNetwork();
        }
    }

    /* ---------- network refresh ---------- */

    public void refreshNetwork() {
        Level world = this.level;
        if (world == null || world.isClientSide) {
            return;
        }
        this.ensureSlot1();

        PanelGraph.Discovery discovery = PanelGraph.discover(world, this.worldPosition);
        // The tick is recorded even when nothing changes, so the timed refresh waits a full
        // interval.
        this.lastRefreshTick = world.getGameTime();
        boolean changed = false;

        ComponentState newState;
        // The limit check comes first, so an over-limit search is OVERLIMIT even if it found
        // exactly one main.
        if (discovery.hitLimit()) {
            newState = ComponentState.OVERLIMIT;
        } else if (discovery.mainPositions().size() != 1) {
            newState = ComponentState.AMBIGUOUS;
        } else {
            newState = ComponentState.OK;
        }
        if (newState != this.state) {
            this.state = newState;
            changed = true;
        }

        if (newState == ComponentState.OK) {
            changed |= this.applyMembership(discovery.members());
        } else if (!this.members.isEmpty()) {
            this.members = Set.of();
            changed = true;
        }

        if (changed) {
            this.bumpRevision();
        }
    }

    /**
     * Adds or reactivates a slot for each extension member, deactivates active slots whose
     * position has left, and returns whether any slot changed.
     */
    private boolean applyMembership(Set<BlockPos> allMembers) {
        Set<BlockPos> extensionMembers = new HashSet<>(allMembers);
        extensionMembers.remove(this.worldPosition);
        boolean changed = false;

        // New members get the next circuit number; returning members reactivate their old slot.
        for (BlockPos pos : extensionMembers) {
            CircuitSlot existing = this.slots.get(pos);
            if (existing == null) {
                // Numbers are never reused: with the counter at 4, a new panel gets 4 and the
                // counter moves to 5, even if circuit 3 has left.
                int number = this.nextCircuitNumber++;
                this.slots.put(pos, new CircuitSlot(number, pos, "Circuit " + number, true, true));
                changed = true;
            } else if (!existing.active()) {
                this.slots.put(pos, new CircuitSlot(existing.number(), pos, existing.name(), existing.breakerOn(), true));
                changed = true;
            }
        }

        // Vanished extension panels become inactive, keeping their number/name for their return.
        for (Map.Entry<BlockPos, CircuitSlot> entry : new ArrayList<>(this.slots.entrySet())) {
            BlockPos anchor = entry.getKey();
            if (anchor.equals(this.worldPosition)) {
                continue;
            }
            CircuitSlot slot = entry.getValue();
            if (slot.active() && !extensionMembers.contains(anchor)) {
                this.slots.put(anchor, new CircuitSlot(slot.number(), anchor, slot.name(), slot.breakerOn(), false));
                changed = true;
            }
        }

        // Stored as an immutable set without this panel's position, which isPanelInNetwork checks
        // separately.
        this.members = Set.copyOf(extensionMembers);
        return changed;
    }

    /* ---------- helpers ---------- */

    private CircuitSlot slotForCircuit(int circuitNumber) {
        // Linear search by number; the first match in insertion order wins, and null is returned
        // if none matches.
        for (CircuitSlot slot : this.slots.values()) {
            if (slot.number() == circuitNumber) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Creates circuit 1 when it is missing, moves a misplaced slot 1 while keeping its name and
     * flags, and keeps the counter at least 2. If another slot already sits at this position,
     * putIfAbsent leaves it and no circuit 1 is added.
     */
    private void ensureSlot1() {
        CircuitSlot slot1 = this.slotForCircuit(1);
        if (slot1 == null) {
            this.slots.putIfAbsent(this.worldPosition, new CircuitSlot(1, this.worldPosition, "Circuit 1", true, true));
        } else if (!slot1.anchor().equals(this.worldPosition)) {
            // Circuit 1 always sits at this panel's own position.
            this.slots.remove(slot1.anchor());
            this.slots.put(this.worldPosition, new CircuitSlot(1, this.worldPosition, slot1.name(), slot1.breakerOn(), slot1.active()));
        }
        if (this.nextCircuitNumber < 2) {
            this.nextCircuitNumber = 2;
        }
    }

    private void bumpRevision() {
        this.revision++;
    }

    /* ---------- persistence ---------- */

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        this.ensureSlot1();
        tag.putBoolean("MainBreakerOn", this.mainBreakerOn);
        tag.putInt("PanelEnergy", this.energyStorage.getEnergyStored());

        ListTag list = new ListTag();
        // Each slot becomes a compound with its number, anchor coordinates, name, breaker and
        // active flags, written in map order.
        for (CircuitSlot slot : this.slots.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("Number", slot.number());
            entry.putInt("AnchorX", slot.anchor().getX());
            entry.putInt("AnchorY", slot.anchor().getY());
            entry.putInt("AnchorZ", slot.anchor().getZ());
            entry.putString("Name", slot.name());
            entry.putBoolean("BreakerOn", slot.breakerOn());
            entry.putBoolean("Active", slot.active());
            list.add(entry);
        }
        tag.put("PanelNetwork", list);
        tag.putInt("NextNumber", this.nextCircuitNumber);

        // Circuit 1 is also written under the legacy keys.
        CircuitSlot slot1 = this.slotForCircuit(1);
        if (slot1 != null) {
            tag.putBoolean("Breaker1On", slot1.breakerOn());
            tag.putString("CircuitLabel1", slot1.name());
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        boolean mainOn = tag.contains("MainBreakerOn") ? tag.getBoolean("MainBreakerOn") : this.mainBreakerOn;
        // receiveEnergy honours the main breaker, so the breaker is held on while the stored energy
        // is put back, and set from the tag afterwards.
        this.mainBreakerOn = true;
        this.energyStorage.receiveEnergy(tag.getInt("PanelEnergy"), false);
        this.mainBreakerOn = mainOn;

        // Slots are rebuilt from scratch; without a PanelNetwork list only circuit 1 is recreated
        // and numbering restarts at 2.
        this.slots.clear();
        this.nextCircuitNumber = 2;
        int maxNumber = 1;
        if (tag.contains("PanelNetwork", Tag.TAG_LIST)) {
            ListTag list = tag.getList("PanelNetwork", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                BlockPos anchor = new BlockPos(entry.getInt("AnchorX"), entry.getInt("AnchorY"), entry.getInt("AnchorZ"));
                CircuitSlot slot = new CircuitSlot(entry.getInt("Number"), anchor, entry.getString("Name"), entry.getBoolean("BreakerOn"), entry.getBoolean("Active"));
                // putIfAbsent keeps the first entry for a repeated anchor.
                this.slots.putIfAbsent(anchor, slot);
                maxNumber = Math.max(maxNumber, slot.number());
            }
            // Guards against a stale counter: NextNumber 3 with a saved circuit 7 gives 8, so no
            // new slot reuses a saved number.
            this.nextCircuitNumber = Math.max(tag.getInt("NextNumber"), maxNumber + 1);
        }
        this.ensureSlot1();

        // The legacy circuit-1 keys, when present, override slot 1's stored breaker state and name.
        CircuitSlot slot1 = this.slotForCircuit(1);
        if (slot1 != null) {
            boolean breakerOn = slot1.breakerOn();
            if (tag.contains("Breaker1On")) {
                breakerOn = tag.getBoolean("Breaker1On");
            }
            String name = slot1.name();
            String legacyName = tag.getString("CircuitLabel1");
            if (!legacyName.isEmpty()) {
                name = legacyName;
            }
            // Circuit 1 is forced active, and an empty CircuitLabel1 counts as absent and keeps
            // the stored name.
            this.slots.put(this.worldPosition, new CircuitSlot(1, this.worldPosition, name, breakerOn, true));
        }

        // State resets to OK with no members, and the cleared timer makes the first server tick
        // rediscover the network.
        this.members = Set.of();
        this.state = ComponentState.OK;
        this.lastRefreshTick = Long.MIN_VALUE;
    }
}
