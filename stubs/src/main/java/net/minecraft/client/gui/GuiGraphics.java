// Stand-in for Minecraft's GuiGraphics: draws fills and text onto a BufferedImage, with scissor and a label offset.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D graphics;
    private int offsetX;
    private int offsetY;

    public GuiGraphics(BufferedImage image) {
        this.graphics = image.createGraphics();
    }

    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2) + offsetX, Math.min(y1, y2) + offsetY, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        // As in the game, a colour without alpha is drawn opaque.
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.setFont(font.awtFont);
        // Drawn without the drop shadow the game's drawString adds, and in an AWT font rather than
        // the game's.
        graphics.drawString(text, x + offsetX, y + offsetY + font.metrics.getAscent());
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1 + offsetX, y1 + offsetY, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        // Clears every clip; the game keeps a scissor stack and restores the outer one.
        graphics.setClip(null);
    }
}
