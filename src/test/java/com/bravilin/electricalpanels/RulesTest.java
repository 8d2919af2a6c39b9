/*
 * Checks the rules the features rest on, each at its edge. These cover how PanelGraph walks
 * panels, where diagonals count, unloaded positions and the size limit. They also cover circuit
 * numbering and vacant circuits, name cleaning, the extension's cached main, the server's checks
 * on incoming packets, payload size caps, menu resync timing and closing, rename commits, wrench
 * selection, and loading older saves. Several tests compare getRevision before and after a
 * request; an unchanged value shows that a refused or no-op request changed nothing.
 */
package com.bravilin.electricalpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravilin.electricalpanels.blockentity.ExtensionPanelBlockEntity;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity.ComponentState;
import com.bravilin.electricalpanels.circuit.PanelGraph;
import com.bravilin.electricalpanels.client.MainPanelScreen;
import com.bravilin.electricalpanels.network.CircuitNamePacket;
import com.bravilin.electricalpanels.network.PanelActionPacket;
import com.bravilin.electricalpanels.network.PanelSnapshotPacket;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityNodeBlockEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends HarnessTest {

    @Test
    void panelGraphFollowsDiagonalsOnlyWithAMainAndNeverEntersUnloadedPositions() {
        place("main_panel", MAIN);
        BlockPos face = place("extension_panel", MAIN.relative(Direction.EAST));
        // The panel at (2, 65, 0) touches the extension only along an edge. The panel at (-1, 65,
        // 1) touches MAIN only at a corner.
        BlockPos diagonalToExtension = place("extension_panel", face.offset(new BlockPos(1, 1, 0)));
        BlockPos diagonalToMain = place("extension_panel", MAIN.offset(new BlockPos(-1, 1, 1)));
        // The north extension is then marked unloaded, and the panel behind it can be reached only
        // through that position.
        BlockPos unloaded = place("extension_panel", MAIN.relative(Direction.NORTH));
        BlockPos behindUnloaded = place("extension_panel", unloaded.relative(Direction.NORTH));
        game.level.setUnloaded(unloaded, unloaded);

        // Discovery from MAIN takes the face neighbour and the main's corner diagonal. It skips
        // the extension's diagonal and everything at or past the unloaded position, so diagonal
        // steps are followed from the main only.
        PanelGraph.Discovery discovery = PanelGraph.discover(game.level, MAIN);
        assertEquals(java.util.Set.of(MAIN, face, diagonalToMain), discovery.members());
        assertEquals(List.of(MAIN), discovery.mainPositions());
        assertFalse(discovery.hitLimit());
        // discoverSingleMain returns null when it reaches no main. This holds both from the
        // extension's diagonal and from behind the unloaded position.
        assertNull(PanelGraph.discoverSingleMain(game.level, diagonalToExtension));
        assertNull(PanelGraph.discoverSingleMain(game.level, behindUnloaded));
    }

    @Test
    void aNetworkOf2048PanelsIsOverLimit() {
        place("main_panel", MAIN);
        BlockState extension = ((Block) game.registered(Registries.BLOCK, "extension_panel")).defaultBlockState();
        BlockPos last = null;
        // MAX_NETWORK_PANELS - 1 extensions plus the main reach the limit exactly. They fill rows
        // 64 wide starting at x = 1, so the last one, i = 2046, lands at (63, 64, 31).
        for (int i = 0; i < PanelGraph.MAX_NETWORK_PANELS - 1; i++) {
            last = new BlockPos(1 + i % 64, 64, i / 64);
            game.level.setBlock(last, extension, 3);
        }
        main(MAIN).refreshNetwork();
        // Once the limit is reached, the component is OVERLIMIT and stored energy does not power
        // it.
        assertEquals(ComponentState.OVERLIMIT, main(MAIN).getComponentState());
        main(MAIN).getEnergyStorage().receiveEnergy(10, false);
        assertFalse(main(MAIN).isNetworkPowered());

        // Removing one panel leaves 2047, under the limit. After a refresh the network is OK and
        // powered by the 10 energy already stored.
        game.breakBlock(last);
        main(MAIN).refreshNetwork();
        assertEquals(ComponentState.OK, main(MAIN).getComponentState());
        assertTrue(main(MAIN).isNetworkPowered());
    }

    @Test
    void circuitNumbersOnlyGrowAndVacantCircuitsCannotBeSwitched() {
        place("main_panel", MAIN);
        BlockPos first = place("extension_panel", MAIN.relative(Direction.EAST));
        // Circuit 2 is issued to the first extension, which is then broken so the circuit is
        // vacant.
        game.breakBlock(first);
        BlockPos second = place("extension_panel", MAIN.relative(Direction.WEST));
        MainPanelBlockEntity panel = main(MAIN);
        // The next extension gets 3, not the freed 2. The broken position still maps to 2, and the
        // main itself has no circuit number.
        assertEquals(3, panel.getCircuitNumberFor(second));
        assertEquals(2, panel.getCircuitNumberFor(first));
        assertNull(panel.getCircuitNumberFor(MAIN));

        // Switching or toggling a vacant circuit is refused, so the revision stays the same. When
        // the panel is placed again, circuit 2 resumes with its breaker still on.
        int revision = panel.getRevision();
        panel.setCircuitBreaker(2, false);
        panel.toggleCircuitBreaker(2);
        assertEquals(revision, panel.getRevision());
        place("extension_panel", first);
        assertTrue(panel.isCircuitBreakerOn(2), "the breaker comes back as it was left");
    }

    @Test
    void circuitNamesAreCleaned() {
        place("main_panel", MAIN);
        place("extension_panel", MAIN.relative(Direction.EAST));
        MainPanelBlockEntity panel = main(MAIN);
        // Section signs are removed and surrounding spaces trimmed, while the letters after the
        // signs stay.
        panel.setCircuitName(2, "  \u00a7cRed\u00a7r room  ");
        assertEquals("cRedr room", panel.getCircuitLabel(1));
        // A blank name falls back to the default label for the circuit number.
        panel.setCircuitName(2, "   ");
        assertEquals("Circuit 2", panel.getCircuitLabel(1));
        // Names longer than 32 characters are cut to 32.
        panel.setCircuitName(2, "x".repeat(40));
        assertEquals("x".repeat(32), panel.getCircuitLabel(1));
        // Thirty-three characters cut to the same 32 already stored, so nothing changes and the
        // revision stays.
        int revision = panel.getRevision();
        panel.setCircuitName(2, "x".repeat(33));
        assertEquals(revision, panel.getRevision());
    }

    @Test
    void anExtensionDropsItsCachedMainWhenANeighbourChanges() {
        place("main_panel", MAIN);
        BlockPos extensionPos = place("extension_panel", MAIN.relative(Direction.EAST));
        main(MAIN).getEnergyStorage().receiveEnergy(10, false);
        ExtensionPanelBlockEntity extension = blockEntity(extensionPos);
        // With 10 energy stored, the extension is powered through its main.
        assertTrue(extension.isNodePowered());
        // A second main east of the extension unpowers it at once, with no tick, so the extension
        // does not keep using its old main. With no single main, its breaker reads as on.
        place("main_panel", extensionPos.relative(Direction.EAST));
        assertFalse(extension.isNodePowered(), "a second main next to it makes the network ambiguous at once");
        assertTrue(extension.isBreakerOn(0), "with no single main the breaker counts as on");
    }

    @Test
    void panelPacketsNeedALoadedPanelInReachAndAKnownAction() {
        place("main_panel", MAIN);
        int revision = main(MAIN).getRevision();
        // Action 7 is not a known action, so the packet is ignored.
        PacketDistributor.sendToServer(new PanelActionPacket(MAIN, 7, 0));
        assertEquals(revision, main(MAIN).getRevision());

        // At z 8.6 the player stands 8.1 blocks south of the panel's centre, out of reach, so both
        // the toggle and the rename are ignored.
        game.player.setPos(0.5, 64, 8.6);
        PacketDistributor.sendToServer(PanelActionPacket.main(MAIN));
        PacketDistributor.sendToServer(new CircuitNamePacket(MAIN, 1, "Far"));
        assertEquals(revision, main(MAIN).getRevision());

        // The player is back in reach, but the panel's position counts as unloaded, so both
        // packets are again ignored.
        game.player.setPos(0.5, 64, 2.5);
        game.level.setUnloaded(MAIN, MAIN);
        PacketDistributor.sendToServer(PanelActionPacket.main(MAIN));
        PacketDistributor.sendToServer(new CircuitNamePacket(MAIN, 1, "Unloaded"));
        assertEquals(revision, main(MAIN).getRevision());
    }

    @Test
    void payloadCodecsRoundTripAndCapNamesAt64Characters() {
        // The snapshot uses a negative x, a y above 255 and z 70000. It also has circuit 300,
        // which needs more than one varint byte, an empty name, and a name of 64 two-byte
        // characters.
        PanelSnapshotPacket snapshot = new PanelSnapshotPacket(new BlockPos(-5, 300, 70000), (byte) 2, true,
                List.of(new PanelSnapshotPacket.Entry(2, "\u00fc".repeat(64), true, false), new PanelSnapshotPacket.Entry(300, "", false, true)));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // Both payloads pass through one buffer in turn, so each decode must read exactly what its
        // encode wrote.
        PanelSnapshotPacket.STREAM_CODEC.encode(buffer, snapshot);
        assertEquals(snapshot, PanelSnapshotPacket.STREAM_CODEC.decode(buffer));
        PanelActionPacket action = PanelActionPacket.circuit(MAIN, 300);
        PanelActionPacket.STREAM_CODEC.encode(buffer, action);
        assertEquals(action, PanelActionPacket.STREAM_CODEC.decode(buffer));

        // A 65-character name fails on encode. A buffer written by hand with the same name under a
        // looser cap of 100 fails on decode, so the receiving side enforces the cap itself.
        assertThrows(RuntimeException.class, () -> CircuitNamePacket.STREAM_CODEC.encode(new RegistryFriendlyByteBuf(), new CircuitNamePacket(MAIN, 2, "x".repeat(65))));
        RegistryFriendlyByteBuf forged = new RegistryFriendlyByteBuf();
        forged.writeBlockPos(MAIN).writeVarInt(2).writeUtf("x".repeat(65), 100);
        assertThrows(RuntimeException.class, () -> CircuitNamePacket.STREAM_CODEC.decode(forged));
    }

    @Test
    void menuResendsTheSnapshotOnChangesAndEvery40TicksAndClosesOutOfReach() {
        place("main_panel", MAIN);
        AtomicInteger snapshots = new AtomicInteger();
        @SuppressWarnings("unchecked")
        Registration<PanelSnapshotPacket> registration = (Registration<PanelSnapshotPacket>) PayloadRegistrar.REGISTRATIONS.get(PanelSnapshotPacket.TYPE.id());
        // The registered snapshot handler is swapped for a wrapper that counts each packet and
        // then calls the original handler.
        PayloadRegistrar.REGISTRATIONS.put(PanelSnapshotPacket.TYPE.id(), new Registration<PanelSnapshotPacket>(registration.version(), registration.codec(),
                (payload, context) -> {
                    snapshots.incrementAndGet();
                    registration.handler().handle(payload, context);
                }, false));
        openScreen();
        // After the screen opens, 39 ticks send nothing and the 40th sends one snapshot. A change
        // to the main breaker then sends another on the next tick.
        int sent = snapshots.get();
        game.tick(39);
        assertEquals(sent, snapshots.get());
        game.tick();
        assertEquals(sent + 1, snapshots.get());
        main(MAIN).setMainBreakerOn(false);
        game.tick();
        assertEquals(sent + 2, snapshots.get());

        // At z 9 the player is out of reach. One tick closes the menu on both sides and clears the
        // screen.
        game.player.setPos(0.5, 64, 9);
        game.tick();
        assertNull(game.player.containerMenu);
        assertNull(game.clientPlayer.containerMenu);
        assertNull(game.minecraft.screen);
    }

    @Test
    void renameCommitsOnAClickElsewhereAndABlankNameIsTheDefault() {
        place("main_panel", MAIN);
        place("extension_panel", MAIN.relative(Direction.EAST));
        place("extension_panel", MAIN.relative(Direction.WEST));
        main(MAIN).setCircuitName(3, "Garage");
        MainPanelScreen screen = openScreen();
        // Typing A appends to "Circuit 2" in the edit box. Clicking row 1 commits that name and
        // opens row 1's name, "Garage", for editing.
        screen.mouseClicked(LIST_X + 100, rowY(0), 0);
        type("A");
        screen.mouseClicked(LIST_X + 100, rowY(1), 0);
        assertEquals("Circuit 2A", main(MAIN).getCircuitLabel(1));
        // Six backspaces empty "Garage", and Enter commits the blank name, which stores the
        // default "Circuit 3".
        for (int i = 0; i < "Garage".length(); i++) {
            screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals("Circuit 3", main(MAIN).getCircuitLabel(2));
    }

    @Test
    void wrenchKeepsItsSelectionUntilALinkSucceeds() {
        place("main_panel", MAIN);
        ElectricityNodeBlockEntity lamp = lamp(new BlockPos(3, 64, 0));
        ElectricityNodeBlockEntity other = lamp(new BlockPos(4, 64, 0));
        hold("electrical_wrench");
        // With nothing selected, clicking a node passes.
        assertEquals(InteractionResult.PASS, game.rightClick(lamp.getBlockPos(), Direction.UP), "nothing selected yet");
        // Sneak stays held for the rest of the test, so every later click is a sneaking one.
        game.player.setShiftKeyDown(true);
        game.rightClick(MAIN, Direction.NORTH);
        assertEquals(InteractionResult.SUCCESS, game.rightClick(lamp.getBlockPos(), Direction.UP));
        // A successful link clears the selection, so a second click on the same lamp passes.
        assertEquals(InteractionResult.PASS, game.rightClick(lamp.getBlockPos(), Direction.UP), "a link clears the selection");

        game.rightClick(MAIN, Direction.NORTH);
        // After reselecting, linking the same lamp again fails with an "Unable" message. The
        // selection is kept, so the other lamp links at once.
        assertEquals(InteractionResult.FAIL, game.rightClick(lamp.getBlockPos(), Direction.UP), "already linked");
        assertTrue(game.player.lastActionBarMessage.getString().contains("Unable"));
        assertEquals(InteractionResult.SUCCESS, game.rightClick(other.getBlockPos(), Direction.UP));
    }

    @Test
    void loadingReadsLegacyCircuitOneKeysAndKeepsTheCounterAboveStoredNumbers() {
        place("main_panel", MAIN);
        CompoundTag legacy = new CompoundTag();
        // A tag holding only the older circuit-one keys loads into circuit 1, which is index 0.
        legacy.putBoolean("Breaker1On", false);
        legacy.putString("CircuitLabel1", "Legacy");
        MainPanelBlockEntity loaded = new MainPanelBlockEntity(MAIN, main(MAIN).getBlockState());
        loaded.loadWithComponents(legacy, null);
        assertFalse(loaded.isBreakerOn(0));
        assertEquals("Legacy", loaded.getCircuitLabel(0));

        ListTag slots = new ListTag();
        // Slots 1, 2 and 5 are stored with NextNumber 3. Circuit 1 is anchored at the main; the
        // others sit at x equal to their number on row 64, and z is 0 because no z key is written.
        for (int number : new int[]{1, 2, 5}) {
            CompoundTag slot = new CompoundTag();
            slot.putInt("Number", number);
            slot.putInt("AnchorX", number == 1 ? 0 : number);
            slot.putInt("AnchorY", 64);
            slot.putString("Name", "Circuit " + number);
            slots.add(slot);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("PanelNetwork", slots);
        tag.putInt("NextNumber", 3);
        main(MAIN).loadWithComponents(tag, null);
        // The new extension at (1, 64, 0) matches no stored anchor. Loading lifts the counter
        // above the highest stored number, 5, so the extension gets 6 rather than 3.
        BlockPos added = place("extension_panel", MAIN.relative(Direction.EAST));
        assertEquals(6, main(MAIN).getCircuitNumberFor(added));
    }
}
