/*
 * Shows the circuits numbered 2 and up from a panel snapshot as fixed-height rows that scroll one
 * row at a time, and turns left clicks into rename or breaker-toggle callbacks carrying the
 * circuit number. applySnapshot fills and sorts the row list and clamps the scroll position.
 * renderWidget, getRowRect and mouseClicked all map between row index and screen y with the same
 * formula, top + CONTENT_TOP + (index - scrollRow) * ROW_HEIGHT, so they must change together. The
 * click ranges (name cell x+40..x+240, indicator x+300..x+330) match where those cells are drawn.
 */
package com.bravilin.electricalpanels.client;

import com.bravilin.electricalpanels.network.PanelSnapshotPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A scrollable list of circuit rows. Each row shows the circuit number, its
 * name, a breaker state, and an indicator light; the indicator light is
 * coloured by the breaker state for active circuits and greyed out for
 * vacant ones.
 *
 * <p>Clicking a row reports the circuit number through the supplied callbacks;
 * the screen decides what to do with it.
 */
public class CircuitListWidget extends AbstractWidget {
    /**
     * Pixel height of one row, and also the distance one scroll step moves the content.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Gap above the first row; visibleRows counts it twice, once for the top and once for the
     * bottom.
     */
    private static final int CONTENT_TOP = 4;

    /**
     * Kept sorted by circuit number, so list index i is the i-th row on screen.
     */
    private final List<PanelSnapshotPacket.Entry> rows = new ArrayList<>();

    /**
     * Both callbacks receive the circuit number rather than the row index.
     */
    private final IntConsumer onRename;
    private final IntConsumer onToggleBreaker;
    /**
     * Index of the first visible row, held within 0..maxScroll().
     */
    private int scrollRow = 0;

    public CircuitListWidget(int x, int y, int width, int height, IntConsumer onRename, IntConsumer onToggleBreaker) {
        super(x, y, width, height, Component.empty());
        this.onRename = onRename;
        this.onToggleBreaker = onToggleBreaker;
    }

    /** Replaces the row data with the snapshot's circuits 2 and up, sorted by number. */
    public void applySnapshot(List<PanelSnapshotPacket.Entry> entries) {
        rows.clear();
        for (PanelSnapshotPacket.Entry entry : entries) {
            if (entry.number() >= 2) { // circuit 1 is shown separately by the screen
                rows.add(entry);
            }
        }
        // Sorting makes row order independent of the order of the snapshot entries.
        rows.sort(Comparator.comparingInt(PanelSnapshotPacket.Entry::number));
        // Re-clamps after the row count changes: with 8 visible rows and scrollRow 5, a snapshot
        // of 3 rows gives maxScroll 0, so scrollRow becomes 0.
        scrollRow = Math.max(0, Math.min(scrollRow, maxScroll()));
    }

    /** Screen-space {x, y, width, height} of a row's name cell, or null when the circuit is not listed. */
    public int[] getRowRect(int circuitNumber) {
        // A linear search by number; an unlisted circuit falls through to null.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).number() == circuitNumber) {
                // For the row at index 3 with scrollRow 1 this is getY() + 4 + 72 - 24 = getY() +
                // 52; a scrolled-away row yields a rect outside the widget rather than null.
                int rowTop = getY() + CONTENT_TOP + i * ROW_HEIGHT - scrollRow * ROW_HEIGHT;
                return new int[]{getX() + 40, rowTop, 200, ROW_HEIGHT};
            }
        }
        return null;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x0 = getX();
        int y0 = getY();
        int x1 = x0 + width;
        int y1 = y0 + height;
        Font font = Minecraft.getInstance().font;

        // Rows that straddle the top or bottom edge are still drawn and get clipped here.
        graphics.enableScissor(x0, y0, x1, y1);

        int contentTop = y0 + CONTENT_TOP;
        int startOffset = scrollRow * ROW_HEIGHT;
        for (int i = 0; i < rows.size(); i++) {
            int rowTop = contentTop + i * ROW_HEIGHT - startOffset;
            // Only rows lying wholly outside the widget are skipped.
            if (rowTop + ROW_HEIGHT < y0 || rowTop > y1) {
                continue;
            }
            PanelSnapshotPacket.Entry entry = rows.get(i);
            boolean active = entry.active();
            // Vacant rows use grey text for both number and name.
            int textColor = active ? 0xFFFFFF : 0x62676C;

            graphics.drawString(font, String.valueOf(entry.number()), x0 + 8, rowTop + 6, textColor);
            // Cut to 190 px so the name ends before the status column at x0 + 248.
            String name = font.plainSubstrByWidth(entry.name(), 190);
            graphics.drawString(font, name, x0 + 44, rowTop + 6, textColor);

            String status = active ? (entry.breakerOn() ? "ON" : "OFF") : "VACANT";
            graphics.drawString(font, status, x0 + 248, rowTop + 6, active ? 0x9FB0FF : 0x53585D);

            this.drawIndicator(graphics, x0, rowTop, entry);
        }

        // Clipping is switched off before the scroll track, which lies outside the row area.
        graphics.disableScissor();

        // Scroll indicator
        int trackX = x1 - 3;
        graphics.fill(trackX, y0 + 2, x1 - 1, y1 - 2, 0xFF1A1C1E);
        // The thumb is drawn only when some rows are hidden.
        if (rows.size() > visibleRows()) {
            // The thumb is proportional to the visible share: 8 visible of 16 rows with height 210
            // gives 8 * 202 / 16 = 101 px.
            int thumbHeight = Math.max(10, visibleRows() * (height - 8) / rows.size());
            int maxTrack = height - 8 - thumbHeight;
            int maxScroll = maxScroll();
            // The thumb slides over the remaining track: with maxTrack 101 and maxScroll 8,
            // scrollRow 8 puts it at y0 + 4 + 101.
            int thumbY = y0 + 4 + scrollRow * maxTrack / Math.max(1, maxScroll);
            graphics.fill(trackX, thumbY, x1 - 1, thumbY + thumbHeight, 0xFF8A9098);
        }
    }

    /**
     * Draws a 30x18 frame at x0 + 300, the same span mouseClicked accepts. Active circuits get a
     * green lamp when the breaker is on and red when off, plus a translucent highlight; vacant
     * circuits get a dark unlit lamp.
     */
    private void drawIndicator(GuiGraphics graphics, int x0, int rowTop, PanelSnapshotPacket.Entry entry) {
        int lx = x0 + 300;
        int ly = rowTop + 3;
        graphics.fill(lx, ly, lx + 30, ly + 18, 0xFF484D52);
        graphics.fill(lx + 1, ly + 1, lx + 29, ly + 17, 0xFF101214);
        if (entry.active()) {
            boolean lit = entry.breakerOn();
            int color = lit ? 0xFF3DFF5A : 0xFFFF3B30;
            graphics.fill(lx + 7, ly + 1, lx + 23, ly + 17, color);
            graphics.fill(lx + 7, ly + 1, lx + 12, ly + 6, 0x88FFFFFF);
        } else {
            graphics.fill(lx + 7, ly + 1, lx + 23, ly + 17, 0xFF2A2D30);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks inside the widget are handled.
        if (!isMouseOver(mouseX, mouseY) || button != 0) {
            return false;
        }
        int relY = (int) mouseY - (getY() + CONTENT_TOP);
        // Example: 60 px below the content top with scrollRow 2 gives 2 + 60 / 24 = 4. Integer
        // division truncates toward zero, so a click in the 4 px gap above the first row maps to
        // the first visible row.
        int rowIndex = scrollRow + relY / ROW_HEIGHT;
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return false;
        }
        PanelSnapshotPacket.Entry entry = rows.get(rowIndex);

        // Checked before the indicator and without the active check, so vacant rows can also be
        // renamed.
        if (mouseX >= getX() + 40 && mouseX <= getX() + 240) {
            // Name cell: start an inline rename over this row.
            onRename.accept(entry.number());
            return true;
        }
        // Clicks on a vacant row's indicator fall through and do nothing.
        if (entry.active() && mouseX >= getX() + 300 && mouseX <= getX() + 330) {
            // Indicator light: toggle the circuit's breaker.
            onToggleBreaker.accept(entry.number());
            return true;
        }
        // Returning false lets the screen pass the click on to other handlers.
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // Only the sign of the wheel amount matters, so each event moves exactly one row.
        int delta = verticalAmount > 0 ? -1 : verticalAmount < 0 ? 1 : 0;
        scrollRow = Math.max(0, Math.min(scrollRow + delta, maxScroll()));
        return true;
    }

    /**
     * At least 1, which keeps maxScroll and the thumb arithmetic valid for very short widgets.
     */
    private int visibleRows() {
        return Math.max(1, (height - CONTENT_TOP * 2) / ROW_HEIGHT);
    }

    /**
     * Scrolling stops once the last row reaches the bottom of the view.
     */
    private int maxScroll() {
        return Math.max(0, rows.size() - visibleRows());
    }

    /**
     * Narrates the empty message passed to the constructor.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        this.defaultButtonNarrationText(narrationElementOutput);
    }
}
