// Stand-in for the game and NeoForge around the mod: loads it as NeoForge would, holds both levels and players, ticks, clicks and draws.
package host;

import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    static {
        // The event bus logs through log4j-api; the game's own log4j setup is not here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static Game current;

    public final String modId;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final Level level = new Level(false);
    public final Level clientLevel = new Level(true);
    public final ServerPlayer player;
    public final Player clientPlayer;
    public final Minecraft minecraft;

    public Game() throws Exception {
        current = this;
        level.setClientMirror(clientLevel);
        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(level, uuid);
        clientPlayer = new Player(clientLevel, uuid);
        minecraft = new Minecraft(clientPlayer, clientLevel);

        URL modsToml = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        try (InputStream in = modsToml.openStream()) {
            Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            matcher.find();
            modId = matcher.group(1);
        }
        for (Class<?> type : modClasses(modsToml)) {
            Mod mod = type.getAnnotation(Mod.class);
            // Only a constructor taking just the event bus is used; NeoForge also accepts ones
            // taking a mod container or dist, which fail here.
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Game-bus subscribers are skipped and no dist is checked, unlike NeoForge, which
            // registers those on its game bus and skips other-side ones.
            if (subscriber != null && subscriber.modid().equals(modId) && subscriber.bus() == EventBusSubscriber.Bus.MOD) {
                modBus.register(type);
            }
        }
        // Only these five registries get a RegisterEvent; NeoForge fires one for every registry.
        for (ResourceKey<?> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            Registry<?> registry = new Registry<>();
            registries.put(key, registry);
            modBus.post(new RegisterEvent(castKey(key), registry));
        }
        PayloadRegistrar.REGISTRATIONS.clear();
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterMenuScreensEvent());
        // No common or client setup event follows, unlike NeoForge loading.
        modBus.post(renderers);
    }

    @SuppressWarnings("unchecked")
    private static ResourceKey<? extends Registry<?>> castKey(ResourceKey<?> key) {
        return (ResourceKey<? extends Registry<?>>) key;
    }

    /** Every class beside the mods.toml, in a folder or a jar, as NeoForge scans a mod file. */
    private static List<Class<?>> modClasses(URL modsToml) throws Exception {
        List<String> names = new ArrayList<>();
        String url = modsToml.toString();
        if (url.startsWith("jar:")) {
            try (JarFile jar = new JarFile(url.substring("jar:file:".length(), url.indexOf("!/")))) {
                jar.stream().map(entry -> entry.getName()).forEach(names::add);
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace('\\', '/')).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class")) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Game.class.getClassLoader()));
            }
        }
        return classes;
    }

    public static Game current() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public <T> T registered(ResourceKey<Registry<T>> key, String path) {
        return ((Registry<T>) registries.get(key)).get(ResourceLocation.fromNamespaceAndPath(modId, path));
    }

    /** One server tick: time, every furniture node's earlyNodeTick, then the open menu's checks and sync. */
    public void tick() {
        level.setGameTime(level.getGameTime() + 1);
        clientLevel.setGameTime(level.getGameTime());
        // No block entity ticker runs, unlike a real level tick; only earlyNodeTick and the menu
        // are driven.
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            if (blockEntity instanceof IElectricityNode node && !blockEntity.isRemoved()) {
                node.earlyNodeTick(level);
            }
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && !menu.stillValid(player)) {
            player.closeContainer();
        } else if (menu != null) {
            menu.broadcastChanges();
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A right click on a block face: the block's own use unless sneaking with an item, then the held item's use. */
    public InteractionResult rightClick(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // The block's useItemOn is skipped and the off hand is ignored; the game tries useItemOn
        // first and checks both hands before the sneak bypass.
        if (!player.isShiftKeyDown() || held.isEmpty()) {
            InteractionResult result = level.getBlockState(pos).useWithoutItem(level, player, hit);
            if (result.consumesAction()) {
                return result;
            }
        }
        return held.isEmpty() ? InteractionResult.PASS : held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    public void breakBlock(BlockPos pos) {
        // Removes the block with no drops or player destroy hooks, unlike a player breaking it.
        level.removeBlock(pos, false);
    }

    /** Draws the open screen as the game would on a frame, onto an image of the GUI's size. */
    public BufferedImage renderScreen() {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        minecraft.screen.render(new GuiGraphics(image), -1, -1, 0.0F);
        return image;
    }
}
