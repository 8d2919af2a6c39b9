/*
 * Exercises each feature end to end in a fresh game: registration, placement and facing, circuit
 * numbering, the energy capability, powering linked nodes, and the panel screen with its lights,
 * rename box and scrolling. It also covers the wrench, saving and loading, and the creative tab.
 * Tests place blocks the way a player does and read results back from the block entities. They
 * call game.tick where an effect appears only after a server tick, such as menu data, drawn pixels
 * or node power.
 */
package com.bravilin.electricalpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravilin.electricalpanels.block.ExtensionPanelBlock;
import com.bravilin.electricalpanels.blockentity.ExtensionPanelBlockEntity;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity.ComponentState;
import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity.PanelSlotInfo;
import com.bravilin.electricalpanels.client.MainPanelScreen;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityNodeBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** One test for each job of the mod, driven through the harness as a player would. */
class JobsTest extends HarnessTest {

    /**
     * Checks the blocks, items, block entity types, menu and four payload ids by path in the mod's
     * namespace. It then checks that exactly two block entity renderers exist, one for each panel
     * type, before any block is placed.
     */
    @Test
    void loadRegistersEverything() {
        assertNotNull(game.registered(Registries.BLOCK, "main_panel"));
        assertNotNull(game.registered(Registries.BLOCK, "extension_panel"));
        for (String item : List.of("main_panel", "extension_panel", "electrical_wrench")) {
            assertNotNull(game.registered(Registries.ITEM, item), item);
        }
        BlockEntityType<?> mainType = game.registered(Registries.BLOCK_ENTITY_TYPE, "main_panel");
        BlockEntityType<?> extensionType = game.registered(Registries.BLOCK_ENTITY_TYPE, "extension_panel");
        assertNotNull(game.registered(Registries.MENU, "main_panel"));
        for (String payload : List.of("panel_action", "circuit_name", "panel_state", "panel_snapshot")) {
            assertTrue(PayloadRegistrar.REGISTRATIONS.containsKey(ResourceLocation.fromNamespaceAndPath("electricalpanels", payload)), payload);
        }
        assertEquals(2, game.renderers.blockEntityRenderers.size());
        assertTrue(game.renderers.blockEntityRenderers.containsKey(mainType) && game.renderers.blockEntityRenderers.containsKey(extensionType));

        place("main_panel", MAIN);
        BlockPos extension = place("extension_panel", MAIN.relative(Direction.EAST));
        // Only the main panel exposes energy storage; the extension returns null for the same
        // face.
        assertNotNull(game.level.getCapability(Capabilities.EnergyStorage.BLOCK, MAIN, Direction.UP));
        assertNull(game.level.getCapability(Capabilities.EnergyStorage.BLOCK, extension, Direction.UP));
        assertTrue(openScreen() instanceof MainPanelScreen);
    }

    @Test
    void placingFacesTheClickedFaceAndRefreshesNeighbours() {
        // A plain right click on the north face of the block south of MAIN puts the panel at MAIN
        // facing NORTH. The place helper clicks a top face instead, which is why the extension
        // faces UP.
        hold("main_panel");
        game.rightClick(MAIN.relative(Direction.SOUTH), Direction.NORTH);
        // FACING is the shared field from AbstractPanelBlock, so reading it through
        // ExtensionPanelBlock works for the main panel too.
        assertEquals(Direction.NORTH, game.level.getBlockState(MAIN).getValue(ExtensionPanelBlock.FACING));
        game.tick();

        BlockPos extension = place("extension_panel", MAIN.relative(Direction.EAST));
        assertEquals(Direction.UP, game.level.getBlockState(extension).getValue(ExtensionPanelBlock.FACING));
        // The extension becomes circuit 2 because circuit 1 is the main panel's own breaker. No
        // tick is needed here.
        assertEquals(2, main(MAIN).getCircuitNumberFor(extension));
        assertTrue(main(MAIN).isPanelInNetwork(extension));

        // Breaking the extension removes it from the network at once and leaves no block entity
        // behind.
        game.breakBlock(extension);
        assertFalse(main(MAIN).isPanelInNetwork(extension));
        assertNull(game.level.getBlockEntity(extension));
    }

    @Test
    void networkNumbersExtensionsAndFlagsTwoMains() {
        place("main_panel", MAIN);
        BlockPos east = place("extension_panel", MAIN.relative(Direction.EAST));
        BlockPos chained = place("extension_panel", east.relative(Direction.EAST));
        // The block at (-1, 65, 0) touches MAIN only along an edge, yet it still joins the network
        // and gets a number.
        BlockPos diagonal = place("extension_panel", MAIN.offset(new BlockPos(-1, 1, 0)));
        game.tick(8);
        MainPanelBlockEntity panel = main(MAIN);
        // Numbers follow placement order: east is 2, chained is 3 (reached only through east), and
        // diagonal is 4.
        assertEquals(List.of(2, 3, 4), List.of(panel.getCircuitNumberFor(east), panel.getCircuitNumberFor(chained), panel.getCircuitNumberFor(diagonal)));

        panel.setCircuitName(4, "Attic");
        panel.setCircuitBreaker(4, false);
        // A broken panel keeps its slot. List index 3 is circuit 4, still named Attic with its
        // breaker off; only the last flag drops to false.
        game.breakBlock(diagonal);
        game.tick(8);
        assertEquals(new PanelSlotInfo(4, "Attic", false, false), panel.getSlotInfos().get(3));
        // Placing again at the same position brings circuit 4 back with its name and breaker
        // unchanged, rather than issuing circuit 5.
        place("extension_panel", diagonal);
        game.tick(8);
        assertEquals(new PanelSlotInfo(4, "Attic", false, true), panel.getSlotInfos().get(3));
        // The network counts as powered even though circuit 4's breaker is off.
        panel.getEnergyStorage().receiveEnergy(100, false);
        assertTrue(panel.isNetworkPowered());

        // A second main one block west joins the same network. The component at once becomes
        // AMBIGUOUS and unpowered, with energy still stored and no tick in between.
        place("main_panel", MAIN.relative(Direction.WEST));
        assertEquals(ComponentState.AMBIGUOUS, panel.getComponentState());
        assertFalse(panel.isNetworkPowered());
    }

    @Test
    void energyMovesThroughTheCapabilityOnlyWhileTheMainBreakerIsOn() {
        place("main_panel", MAIN);
        IEnergyStorage storage = game.level.getCapability(Capabilities.EnergyStorage.BLOCK, MAIN, Direction.NORTH);
        // All 5000 is accepted and 1000 is drawn back out, leaving 4000. Once the main breaker is
        // off, both directions move 0 and the 4000 stays stored.
        assertEquals(5000, storage.receiveEnergy(5000, false));
        assertEquals(1000, storage.extractEnergy(1000, false));
        main(MAIN).setMainBreakerOn(false);
        assertEquals(0, storage.receiveEnergy(5000, false));
        assertEquals(0, storage.extractEnergy(1000, false));
        assertEquals(4000, storage.getEnergyStored());
    }

    @Test
    void panelsPowerTheirLinkedFurniture() {
        place("main_panel", MAIN);
        BlockPos extensionPos = place("extension_panel", MAIN.relative(Direction.EAST));
        ElectricityNodeBlockEntity mainLamp = lamp(new BlockPos(0, 66, 0));
        ElectricityNodeBlockEntity extensionLamp = lamp(new BlockPos(1, 66, 0));
        MainPanelBlockEntity panel = main(MAIN);
        ExtensionPanelBlockEntity extension = blockEntity(extensionPos);
        // Each panel's circuit node is linked directly to its own lamp, placed two blocks above
        // it.
        panel.getCircuitNode().connectToNode(mainLamp);
        extension.getCircuitNode().connectToNode(extensionLamp);
        game.tick();
        // The breakers start on, so stored energy is the only missing condition.
        assertFalse(mainLamp.isNodePowered(), "no energy stored yet");
        assertFalse(extensionLamp.isNodePowered());

        // Storing 100 energy and ticking once powers both lamps. The extension's POWERED flag is
        // set on the server and shows in the client level.
        panel.getEnergyStorage().receiveEnergy(100, false);
        game.tick();
        assertTrue(mainLamp.isNodePowered());
        assertTrue(extensionLamp.isNodePowered());
        assertTrue(game.level.getBlockState(extensionPos).getValue(ExtensionPanelBlock.POWERED));
        assertTrue(game.clientLevel.getBlockState(extensionPos).getValue(ExtensionPanelBlock.POWERED));

        // Both panel positions are unloaded and reloaded, and the node links must survive this.
        game.level.reload(MAIN, extensionPos);
        game.tick();
        assertTrue(mainLamp.isNodePowered() && extensionLamp.isNodePowered(), "the links outlast the chunk unloading");
        // The panel is fetched again because the reload can leave a different block entity at
        // MAIN.
        panel = main(MAIN);

        // setBreakerOn takes a zero-based index, so 0 is circuit 1 on the main. setCircuitBreaker
        // takes a circuit number, so 2 is the extension. Each lamp loses power with its own
        // circuit, and the extension clears POWERED.
        panel.setBreakerOn(0, false);
        panel.setCircuitBreaker(2, false);
        game.tick();
        assertFalse(mainLamp.isNodePowered());
        assertFalse(extensionLamp.isNodePowered());
        assertFalse(game.level.getBlockState(extensionPos).getValue(ExtensionPanelBlock.POWERED));
    }

    @Test
    void screenShowsThePanel() {
        place("main_panel", MAIN);
        place("extension_panel", MAIN.relative(Direction.EAST));
        main(MAIN).getEnergyStorage().receiveEnergy(5000, false);
        MainPanelScreen screen = openScreen();
        // Menu data slot 2 carries the stored energy, 5000 here.
        assertEquals(5000, screen.getMenu().getDataValue(2));
        assertEquals(Integer.MAX_VALUE, screen.getMenu().getDataValue(3));
        // Lights that are on draw GREEN: the main breaker at (220, 60), circuit 1 at (370, 105),
        // and row 0 for circuit 2. Row 1 shows the empty-list colour because there is no circuit
        // 3.
        assertEquals(GREEN, pixel(220, 60), "main breaker light");
        assertEquals(GREEN, pixel(370, 105), "circuit 1 light");
        assertEquals(GREEN, rowLight(0), "circuit 2 light");
        assertEquals(0xFF151719, rowLight(1), "no third row");

        // A second main placed beside this one brings up the ambiguity banner after one tick,
        // while the screen stays open.
        place("main_panel", MAIN.relative(Direction.WEST));
        game.tick();
        assertEquals(0xFF512021, pixel(30, 156), "AMBIGUOUS banner");
    }

    @Test
    void mainBreakerLightTogglesTheMainBreaker() {
        place("main_panel", MAIN);
        MainPanelScreen screen = openScreen();
        // The click changes the block entity before any tick. Menu data slot 0 and the drawn light
        // follow only after one tick.
        screen.mouseClicked(220, 60, 0);
        assertFalse(main(MAIN).isMainBreakerOn());
        game.tick();
        assertEquals(0, screen.getMenu().getDataValue(0));
        assertEquals(RED, pixel(220, 60));
    }

    @Test
    void circuitOneLightTogglesCircuitOne() {
        place("main_panel", MAIN);
        MainPanelScreen screen = openScreen();
        // Two clicks on the circuit 1 light switch it off and back on, and the server state
        // changes on each click.
        screen.mouseClicked(370, 105, 0);
        assertFalse(main(MAIN).isBreakerOn(0));
        game.tick();
        assertEquals(RED, pixel(370, 105));
        screen.mouseClicked(370, 105, 0);
        assertTrue(main(MAIN).isBreakerOn(0));
    }

    @Test
    void rowLightsToggleTheirCircuitButNotAVacantOne() {
        place("main_panel", MAIN);
        place("extension_panel", MAIN.relative(Direction.EAST));
        // Placing and then breaking the north extension leaves circuit 3 vacant, and that vacant
        // circuit fills row 1.
        BlockPos vacant = place("extension_panel", MAIN.relative(Direction.NORTH));
        game.breakBlock(vacant);
        MainPanelScreen screen = openScreen();
        // The x of LIST_X + 315 lands inside the row 0 light, near the LIST_X + 319 point that
        // rowLight samples.
        screen.mouseClicked(LIST_X + 315, rowY(0), 0);
        assertFalse(main(MAIN).isCircuitBreakerOn(2));
        game.tick();
        assertEquals(RED, rowLight(0));

        // The click on the vacant row reports unhandled and the revision counter does not move, so
        // nothing on the panel changed.
        int revision = main(MAIN).getRevision();
        assertFalse(screen.mouseClicked(LIST_X + 315, rowY(1), 0));
        assertEquals(revision, main(MAIN).getRevision());
    }

    @Test
    void clickingANameRenamesTheCircuit() {
        place("main_panel", MAIN);
        place("extension_panel", MAIN.relative(Direction.EAST));
        MainPanelScreen screen = openScreen();
        // Clicking the name area of row 0 opens an edit box holding "Circuit 2". Nine backspaces,
        // one per character, empty it.
        screen.mouseClicked(LIST_X + 100, rowY(0), 0);
        for (int i = 0; i < "Circuit 2".length(); i++) {
            screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        // The section sign is dropped but the letter after it stays, so the stored label at list
        // index 1 reads "Kitchen lights".
        type("Kitchen \u00a7lights");
        screen.mouseClicked(LIST_X + 100, rowY(0), 0);
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals("Kitchen lights", main(MAIN).getCircuitLabel(1));

        // A second edit is typed and then abandoned with Escape. The label keeps its committed
        // value and the screen stays open.
        screen.mouseClicked(LIST_X + 100, rowY(0), 0);
        type("x");
        screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertEquals("Kitchen lights", main(MAIN).getCircuitLabel(1));
        assertEquals(screen, game.minecraft.screen, "Escape closes only the edit box");
    }

    @Test
    void openScreenFollowsChangesAndScrolls() {
        place("main_panel", MAIN);
        // Ten extensions from x = 1 to 10 give circuits 2 to 11, more than the list shows at once.
        for (int x = 1; x <= 10; x++) {
            place("extension_panel", new BlockPos(x, 64, 0));
        }
        game.tick(8);
        MainPanelScreen screen = openScreen();
        // Changes made while the screen is open show after one tick without reopening it: circuit
        // 2 turns red, and 42 energy reaches data slot 2.
        main(MAIN).setCircuitBreaker(2, false);
        game.tick();
        assertEquals(RED, rowLight(0));
        main(MAIN).getEnergyStorage().receiveEnergy(42, false);
        game.tick();
        assertEquals(42, screen.getMenu().getDataValue(2));

        // One scroll step down moves circuit 3 into row 0. A click there then switches circuit 3
        // rather than circuit 2.
        screen.mouseScrolled(LIST_X + 100, rowY(0), 0, -1);
        assertEquals(GREEN, rowLight(0), "circuit 3 is now the first row");
        screen.mouseClicked(LIST_X + 315, rowY(0), 0);
        assertFalse(main(MAIN).isCircuitBreakerOn(3));
    }

    @Test
    void wrenchLinksTheSelectedPanelToANode() {
        place("main_panel", MAIN);
        ElectricityNodeBlockEntity lamp = lamp(new BlockPos(3, 64, 0));
        main(MAIN).getEnergyStorage().receiveEnergy(100, false);
        hold("electrical_wrench");
        // A sneaking right click on the main panel with the wrench selects it. A plain click on
        // the lamp three blocks east then links them, and the action bar text reports each step.
        // The 100 energy stored beforehand powers the lamp after a tick.
        game.player.setShiftKeyDown(true);
        game.rightClick(MAIN, Direction.NORTH);
        game.player.setShiftKeyDown(false);
        assertTrue(game.player.lastActionBarMessage.getString().contains("selected"));
        game.rightClick(lamp.getBlockPos(), Direction.UP);
        assertTrue(game.player.lastActionBarMessage.getString().contains("established"));
        game.tick();
        assertTrue(lamp.isNodePowered());
    }

    @Test
    void saveAndLoadKeepThePanel() {
        place("main_panel", MAIN);
        BlockPos extension = place("extension_panel", MAIN.relative(Direction.EAST));
        MainPanelBlockEntity panel = main(MAIN);
        panel.setCircuitName(2, "Garage");
        panel.setCircuitBreaker(2, false);
        panel.setBreakerOn(0, false);
        // Energy goes in before the main breaker is switched off, because a breaker that is off
        // refuses it.
        panel.getEnergyStorage().receiveEnergy(5000, false);
        panel.setMainBreakerOn(false);
        // Breaking the extension leaves circuit 2 vacant but still named Garage with its breaker
        // off.
        game.breakBlock(extension);

        // A new block entity loads the saved tag without a level, with null passed for the
        // registry lookup.
        MainPanelBlockEntity loaded = new MainPanelBlockEntity(MAIN, panel.getBlockState());
        loaded.loadWithComponents(panel.saveWithoutMetadata(null), null);
        assertFalse(loaded.isMainBreakerOn());
        assertFalse(loaded.isBreakerOn(0));
        assertEquals(5000, loaded.getEnergyStorage().getEnergyStored());
        assertEquals(List.of(new PanelSlotInfo(1, "Circuit 1", false, true), new PanelSlotInfo(2, "Garage", false, false)), loaded.getSlotInfos());
        CompoundTag saved = loaded.saveWithoutMetadata(null);
        // NextNumber is 3 because circuit 2 has already been issued, even though it is now vacant.
        assertEquals(3, saved.getInt("NextNumber"));
    }

    @Test
    void creativeTabListsThePanelsAndTheWrench() {
        CreativeModeTab tab = game.registered(Registries.CREATIVE_MODE_TAB, "electrical_panels");
        // The tab lists exactly these three items in this order, and the main panel item is its
        // icon.
        assertEquals(List.of(game.registered(Registries.ITEM, "main_panel"), game.registered(Registries.ITEM, "extension_panel"),
                game.registered(Registries.ITEM, "electrical_wrench")), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals(game.registered(Registries.ITEM, "main_panel"), tab.getIconItem().getItem());
    }
}
