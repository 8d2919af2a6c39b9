package com.bravilin.electricalpanels;

import com.bravilin.electricalpanels.blockentity.MainPanelBlockEntity;
import com.bravilin.electricalpanels.client.MainPanelScreen;
import com.mrcrayfish.furniture.refurbished.blockentity.ElectricityNodeBlockEntity;

import host.Game;
import host.Lamp;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.BeforeEach;

/** Loads the mod in a new game for each test, and plays it as a player would. */
abstract class HarnessTest {
    static final BlockPos MAIN = new BlockPos(0, 64, 0);
    /** Screen coordinates: the 420x388 panel sits at (10, 6); circuit rows start at y 182, 24 px apart. */
    static final int LIST_X = 26;
    static final int GREEN = 0xFF3DFF5A;
    static final int RED = 0xFFFF3B30;

    Game game;

    @BeforeEach
    void loadGame() throws Exception {
        game = new Game();
        game.player.setPos(0.5, 64, 2.5);
    }

    void hold(String item) {
        game.player.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(game.registered(Registries.ITEM, item)));
    }

    /** Places an item's block at pos by a sneaking right click on the top face of the block below. */
    BlockPos place(String item, BlockPos pos) {
        hold(item);
        game.player.setShiftKeyDown(true);
        InteractionResult result = game.rightClick(pos.relative(Direction.DOWN), Direction.UP);
        game.player.setShiftKeyDown(false);
        hold(null);
        if (!result.consumesAction()) {
            throw new IllegalStateException("Could not place " + item + " at " + pos);
        }
        return pos;
    }

    MainPanelBlockEntity main(BlockPos pos) {
        return (MainPanelBlockEntity) game.level.getBlockEntity(pos);
    }

    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T blockEntity(BlockPos pos) {
        return (T) game.level.getBlockEntity(pos);
    }

    ElectricityNodeBlockEntity lamp(BlockPos pos) {
        game.level.setBlock(pos, Lamp.BLOCK.defaultBlockState(), 3);
        return blockEntity(pos);
    }

    MainPanelScreen openScreen() {
        hold(null);
        game.rightClick(MAIN, Direction.SOUTH);
        game.tick();
        return (MainPanelScreen) game.minecraft.screen;
    }

    int pixel(int x, int y) {
        return game.renderScreen().getRGB(x, y);
    }

    static int rowY(int row) {
        return 182 + row * 24 + 12;
    }

    /** The colour in the middle of a circuit row's indicator light. */
    int rowLight(int row) {
        return pixel(LIST_X + 319, rowY(row) + 3);
    }

    /** Types as a keyboard does: each character's key is pressed, then the character typed. */
    void type(String text) {
        for (char c : text.toCharArray()) {
            game.minecraft.screen.keyPressed(Character.toUpperCase(c), 0, 0);
            game.minecraft.screen.charTyped(c, 0);
        }
    }
}
