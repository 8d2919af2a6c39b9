/*
 * Client screen for the main panel menu. The main breaker light, circuit 1 light and power readout
 * are driven by menu data slots; circuits 2 and up are shown in a CircuitListWidget. Clicks send
 * action or rename packets to the server, and new data arrives through applySnapshot, which
 * updates the entries, the warning state and the list. A rename uses a single EditBox that is
 * moved over the row being edited, with editingCircuit 0 meaning no rename is open. The mouse and
 * key handlers give the rename box first say, so a rename is committed or cancelled before the
 * list or the base screen sees the event.
 */
package com.bravilin.electricalpanels.client;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.bravilin.electricalpanels.menu.MainPanelMenu;
import com.bravilin.electricalpanels.network.CircuitNamePacket;
import com.bravilin.electricalpanels.network.PanelActionPacket;
import com.bravilin.electricalpanels.network.PanelSnapshotPacket;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public class MainPanelScreen extends AbstractContainerScreen<MainPanelMenu> {
    /**
     * With a list at top + 172 that is 210 px tall, the list ends at 382, which is PANEL_HEIGHT -
     * 6, the bottom of the inner body drawn in renderBg.
     */
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 388;

    private CircuitListWidget listWidget;
    private EditBox editBox;
    /**
     * 0 means no rename is open; list circuits are numbered 2 and up, so 0 never clashes with a
     * real circuit.
     */
    private int editingCircuit = 0;

    /**
     * Stays OK until the first snapshot, so no warning banner is drawn before then.
     */
    private MainPanelBlockEntity.ComponentState componentState = MainPanelBlockEntity.ComponentState.OK;
    /**
     * Holds every snapshot entry, circuit 1 included; the list filters its own rows.
     */
    private List<PanelSnapshotPacket.Entry> entries = List.of();
    /**
     * The label is drawn only when this differs from the default.
     */
    private String circuit1Name = "Circuit 1";

    public MainPanelScreen(MainPanelMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set before init runs, so the base class centres the 420x388 panel when it computes
        // leftPos and topPos.
        this.imageWidth = PANEL_WIDTH;
        this.imageHeight = PANEL_HEIGHT;
    }

    @Override
    protected void init() {
        // Must come first because the layout below reads leftPos and topPos.
        super.init();
        int left = this.leftPos;
        int top = this.topPos;

        // Main breaker indicator light (dataSlot 0).
        this.addRenderableWidget(new IndicatorLight(left + 198, top + 42, 24, 24,
                Component.literal("Main Breaker"),
                () -> this.menu.getDataValue(MainPanelMenu.DATA_MAIN_BREAKER) == 1,
                () -> PacketDistributor.sendToServer(PanelActionPacket.main(this.menu.getPanelPos()))));

        // Circuit 1 breaker indicator light (dataSlot 1).
        this.addRenderableWidget(new IndicatorLight(left + 348, top + 88, 22, 22,
                Component.literal("Circuit 1 Breaker"),
                () -> this.menu.getDataValue(MainPanelMenu.DATA_CIRCUIT_BREAKER) == 1,
                () -> PacketDistributor.sendToServer(PanelActionPacket.breaker(this.menu.getPanelPos()))));

        // A name click opens a rename; an indicator click sends a circuit action packet carrying
        // that circuit's number.
        this.listWidget = new CircuitListWidget(left + 16, top + 172, PANEL_WIDTH - 32, 210,
                this::startRename,
                circuit -> PacketDistributor.sendToServer(PanelActionPacket.circuit(this.menu.getPanelPos(), circuit)));
        this.addRenderableWidget(this.listWidget);

        // startRename and render reposition and resize this box over the target row, so its
        // position here matters only until then.
        this.editBox = new EditBox(Minecraft.getInstance().font, left + 56, top + 172, 184, 16, Component.empty());
        this.editBox.setMaxLength(32);
        // Hidden and unfocused until a rename starts.
        this.editBox.setVisible(false);
        this.editBox.setFocused(false);
        this.addRenderableWidget(this.editBox);
    }

    /** Applies the given breaker states to the client-side panel block entity. */
    public void applyPanelState(boolean mainBreakerOn, boolean breakerOn) {
        // When the menu has no panel, the states are dropped.
        if (this.menu.getPanel() == null) {
            return;
        }
        this.menu.getPanel().setMainBreakerOn(mainBreakerOn);
        this.menu.getPanel().setBreakerOn(0, breakerOn);
    }

    public void applySnapshot(PanelSnapshotPacket packet) {
        this.entries = packet.entries();
        // Clamping keeps a bad value from throwing: a state of 5 selects values()[2], and -1
        // selects values()[0].
        this.componentState = MainPanelBlockEntity.ComponentState.values()[Math.max(0, Math.min(packet.state(), 2))];
        this.listWidget.applySnapshot(this.entries);
        // If no entry numbered 1 is present, the previous circuit 1 name is kept.
        for (PanelSnapshotPacket.Entry entry : this.entries) {
            if (entry.number() == 1) {
                this.circuit1Name = entry.name();
            }
        }
    }

    private void startRename(int circuit) {
        int[] rect = this.listWidget.getRowRect(circuit);
        // A null rect means the circuit is not listed, so no rename is opened.
        if (rect == null) {
            return;
        }
        this.editingCircuit = circuit;
        // Pre-fills the box with the name from the latest snapshot.
        this.editBox.setValue(currentNameOf(circuit));
        this.editBox.setPosition(rect[0], rect[1]);
        this.editBox.setWidth(rect[2]);
        this.editBox.setHeight(rect[3]);
        this.editBox.setVisible(true);
        this.editBox.setFocused(true);
        // Screen focus must also point at the box so typed characters reach it.
        this.setFocused(this.editBox);
    }

    private void commitRename() {
        if (this.editingCircuit == 0) {
            return;
        }
        int circuit = this.editingCircuit;
        String current = currentNameOf(circuit);
        // Removes the section sign used for chat formatting codes, then trims whitespace.
        String cleaned = this.editBox.getValue().replace("§", "").trim();
        if (cleaned.isEmpty()) {
            // A blank entry falls back to the same default name that currentNameOf uses.
            cleaned = "Circuit " + circuit;
        }
        // No packet is sent when the name is unchanged. The displayed name only changes once a new
        // snapshot arrives, because entries is updated only by applySnapshot.
        if (!cleaned.equals(current)) {
            PacketDistributor.sendToServer(new CircuitNamePacket(this.menu.getPanelPos(), circuit, cleaned));
        }
        // Closes the box whether or not a packet was sent.
        cancelRename();
    }

    private void cancelRename() {
        // Cancelling resets state without sending anything.
        this.editingCircuit = 0;
        this.editBox.setVisible(false);
        this.editBox.setFocused(false);
    }

    private String currentNameOf(int circuit) {
        for (PanelSnapshotPacket.Entry entry : this.entries) {
            if (entry.number() == circuit) {
                return entry.name();
            }
        }
        return "Circuit " + circuit;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click outside the box commits first, before the list sees the click. This lets a click
        // on another row's name close one rename and then open the next. A click inside the box
        // goes to the box, so the list does not restart the rename.
        if (this.editingCircuit != 0 && (!this.editBox.isVisible() || !this.editBox.isMouseOver(mouseX, mouseY))) {
            // After committing, the same click still reaches the list below, which is how clicking
            // another name opens the next rename.
            commitRename();
        } else if (this.editingCircuit != 0) {
            // The click is handled by the box alone.
            return this.editBox.mouseClicked(mouseX, mouseY, button);
        }
        // The list is asked directly before the base handler.
        if (this.listWidget.isMouseOver(mouseX, mouseY) && this.listWidget.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // The base handler reaches the indicator lights and the edit box.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The wheel scrolls the list only while the pointer is over it.
        if (this.listWidget.isMouseOver(mouseX, mouseY)) {
            return this.listWidget.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (this.editingCircuit != 0) {
            // Enter saves the rename and consumes the key.
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                commitRename();
                return true;
            }
            // Escape closes only the rename box; the screen stays open.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelRename();
                return true;
            }
            // Other keys stay in the rename box, so a letter bound to the inventory key is typed and
            // does not close the screen.
            if (this.editBox.keyPressed(keyCode, scanCode, modifiers) || this.editBox.canConsumeInput()) {
                return true;
            }
        }
        // With no rename open, keys get normal screen handling, including close keys.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Keep the inline edit box pinned to its list row across scrolling.
        if (this.editingCircuit != 0) {
            // A null rect means the circuit left the list after a new snapshot, so the rename is
            // dropped without sending.
            int[] rect = this.listWidget.getRowRect(this.editingCircuit);
            if (rect == null) {
                cancelRename();
            } else {
                this.editBox.setPosition(rect[0], rect[1]);
                this.editBox.setWidth(rect[2]);
                this.editBox.setHeight(rect[3]);
            }
        }
        // Called after repositioning so the box is drawn at the row's current place.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xFF5A5E62); // outer frame
        graphics.fill(left + 6, top + 6, left + PANEL_WIDTH - 6, top + PANEL_HEIGHT - 6, 0xFF24272A); // inner body

        // Circuits module rear panel + body.
        graphics.fill(left + 12, top + 168, left + PANEL_WIDTH - 12, top + PANEL_HEIGHT - 2, 0xFF484D52);
        graphics.fill(left + 16, top + 172, left + PANEL_WIDTH - 16, top + PANEL_HEIGHT - 6, 0xFF151719);

        // The banner spans y 142..161, behind the warning text that renderLabels centres at y 151;
        // it is dark red for AMBIGUOUS and amber otherwise.
        if (this.componentState != MainPanelBlockEntity.ComponentState.OK) {
            int bannerColor = this.componentState == MainPanelBlockEntity.ComponentState.AMBIGUOUS ? 0xFF512021 : 0xFF523A12;
            graphics.fill(left + 16, top + 142, left + PANEL_WIDTH - 16, top + 161, bannerColor);
            graphics.fill(left + 16, top + 142, left + PANEL_WIDTH - 16, top + 144, 0xFF000000);
            graphics.fill(left + 16, top + 159, left + PANEL_WIDTH - 16, top + 161, 0xFF000000);
        }

        // Main breaker backing box.
        graphics.fill(left + 170, top + 25, left + 250, top + 64, 0xFF484D52);
        graphics.fill(left + 173, top + 28, left + 247, top + 61, 0xFF151719);

        // Circuit 1 row backing boxes (stored power display, label, output cell, breaker).
        graphics.fill(left + 30, top + 66, left + PANEL_WIDTH - 30, top + 82, 0xFF484D52);
        graphics.fill(left + 33, top + 69, left + PANEL_WIDTH - 33, top + 79, 0xFF151719);
        graphics.fill(left + 20, top + 82, left + PANEL_WIDTH - 20, top + 130, 0xFF484D52);
        graphics.fill(left + 23, top + 85, left + PANEL_WIDTH - 23, top + 127, 0xFF151719);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel's top-left corner, so x 38 here lines up
        // with left + 33 in renderBg.
        int center = this.imageWidth / 2;
        graphics.drawCenteredString(this.font, Component.literal("ELECTRICAL PANEL"), center, 10, 0xFFFFFF);
        graphics.drawCenteredString(this.font, Component.literal("MAIN BREAKER"), center, 30, 0xFFFFFF);

        // Stored power readout for circuit 1 (dataSlots 2 & 3) in the Circuit 1 row.
        int stored = this.menu.getDataValue(MainPanelMenu.DATA_ENERGY_STORED);
        int capacity = this.menu.getDataValue(MainPanelMenu.DATA_ENERGY_CAPACITY);
        graphics.drawString(this.font, Component.literal("STORED POWER"), 38, 72, 0xAAAAAA);
        // Uses the default locale's digit grouping, for example 12345 and 100000 become "12,345 /
        // 100,000 FE".
        String energy = formatFE(stored) + " / " + formatFE(capacity) + " FE";
        // Right-aligned so the text ends at x 388, inside the inner box edge at 387.
        graphics.drawString(this.font, Component.literal(energy),
                PANEL_WIDTH - 32 - this.font.width(energy), 72, stored > 0 ? 0x55FF55 : 0xAAAAAA);

        graphics.drawString(this.font, Component.literal("CIRCUIT 1"), 35, 99, 0xFFFFFF);
        // A custom circuit 1 name is shown in grey after the fixed label.
        if (!"Circuit 1".equals(this.circuit1Name)) {
            graphics.drawString(this.font, Component.literal(this.circuit1Name), 100, 99, 0x888888);
        }
        graphics.drawString(this.font, Component.literal("FURNITURE OUTPUT"), 145, 99, 0xAAAAAA);
        graphics.drawString(this.font, Component.literal("BREAKER"), 295, 99, 0xAAAAAA);

        if (this.componentState != MainPanelBlockEntity.ComponentState.OK) {
            // The non-ambiguous text repeats the 2048 of PanelGraph.MAX_NETWORK_PANELS, so the two
            // must be changed together.
            String warning = this.componentState == MainPanelBlockEntity.ComponentState.AMBIGUOUS
                    ? "AMBIGUOUS: MULTIPLE MAIN PANELS - NETWORK OFF"
                    : "NETWORK EXCEEDS 2048 PANELS - POWER HALTED";
            int warningColor = this.componentState == MainPanelBlockEntity.ComponentState.AMBIGUOUS ? 0xFFFF5555 : 0xFFFFAA33;
            graphics.drawCenteredString(this.font, Component.literal(warning), center, 151, warningColor);
        }
    }

    private static String formatFE(int value) {
        // The "%,d" format adds locale grouping separators.
        return String.format("%,d", value);
    }

    /** Clickable indicator light: filled square coloured by state. */
    private static final class IndicatorLight extends AbstractWidget {
        /**
         * Read on every frame, so the light follows its menu data slot without any explicit
         * refresh.
         */
        private final BooleanSupplier state;
        private final Runnable onPress;

        private IndicatorLight(int x, int y, int width, int height, Component message,
                               BooleanSupplier state, Runnable onPress) {
            super(x, y, width, height, message);
            this.state = state;
            this.onPress = onPress;
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // Only sends the packet; the colour changes once the server updates the data slot.
            this.onPress.run();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean on = this.state.getAsBoolean();
            int x = this.getX();
            int y = this.getY();
            int cx = x + this.width / 2;
            int cy = y + this.height / 2;

            // The border brightens when the light is hovered or focused.
            graphics.fill(x, y, x + this.width, y + this.height, this.isHoveredOrFocused() ? 0xFF6A7076 : 0xFF484D52);
            graphics.fill(x + 1, y + 1, x + this.width - 1, y + this.height - 1, 0xFF101214);
            int radius = 5;
            // With radius 5 the lamp is an 11x11 square centred on (cx, cy).
            graphics.fill(cx - radius, cy - radius, cx + radius + 1, cy + radius + 1, on ? 0xFF3DFF5A : 0xFFFF3B30);
            // radius / 3 is 1 in integer arithmetic, so the highlight is the 4x4 top-left corner
            // of the lamp.
            graphics.fill(cx - radius, cy - radius, cx - radius / 3, cy - radius / 3, 0x88FFFFFF);
        }
    }
}
