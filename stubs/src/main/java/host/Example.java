// The README's example: loads the mod through the harness, builds a main and an extension panel, fills the main panel with FE, opens its screen and saves it.
package host;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;

import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Game game = new Game();
        BlockPos floor = new BlockPos(0, 63, 0);
        game.player.setPos(0.5, 64, 2.5);

        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(game.registered(Registries.ITEM, "main_panel")));
        game.rightClick(floor, Direction.UP);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(game.registered(Registries.ITEM, "extension_panel")));
        game.rightClick(floor.relative(Direction.EAST), Direction.UP);

        BlockPos mainPos = floor.relative(Direction.UP);
        int received = game.level.getCapability(Capabilities.EnergyStorage.BLOCK, mainPos, Direction.NORTH).receiveEnergy(5000, false);
        game.tick(20);

        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.rightClick(mainPos, Direction.SOUTH);
        game.tick();

        MainPanelBlockEntity panel = (MainPanelBlockEntity) game.level.getBlockEntity(mainPos);
        System.out.println("Put in " + received + " FE; stored " + panel.getEnergyStorage().getEnergyStored() + " FE");
        System.out.println("Network: " + panel.getComponentState() + ", main breaker " + (panel.isMainBreakerOn() ? "ON" : "OFF")
                + ", powered " + panel.isNetworkPowered());
        for (MainPanelBlockEntity.PanelSlotInfo slot : panel.getSlotInfos()) {
            System.out.println("  circuit " + slot.number() + " \"" + slot.name() + "\": " + (!slot.active() ? "VACANT" : slot.breakerOn() ? "ON" : "OFF"));
        }
        File png = new File("target/example-screen.png");
        png.getParentFile().mkdirs();
        ImageIO.write(game.renderScreen(), "png", png);
        System.out.println("Screen " + game.minecraft.screen.getClass().getSimpleName() + " saved to " + png.getPath());
    }
}
