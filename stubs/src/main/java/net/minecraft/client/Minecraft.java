// Stand-in for Minecraft's client: the font, the open screen, the client player and level.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    /**
     * Fixed here; the game takes the GUI size from the window and GUI scale.
     */
    public static final int GUI_WIDTH = 440;
    public static final int GUI_HEIGHT = 400;
    private static Minecraft instance;

    public final Font font = new Font();
    public Screen screen;
    public Player player;
    public Level level;

    public Minecraft(Player player, Level level) {
        this.player = player;
        this.level = level;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
