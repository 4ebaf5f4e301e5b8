// The stand-in game: a single-player client with its integrated server. It loads a mod from a
// classes folder or jar the way NeoForge does, makes one world, and is played from a console, one
// line a command (the README lists them).
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Minecraft's own client Main only reads launch options and opens the game. The start and run
 * methods and the public world fields exist only in this class, which the tests drive directly.
 */
public class Main {

    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Map<String, Object> REGISTRY = new HashMap<>();
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    public static IntegratedServer server;
    public static ServerLevel level;
    public static ServerPlayer player;

    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "target/classes"));
        System.out.println("World ready. Type a line (see the README), or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.print(run(line));
        }
    }

    /** Loads the mod in a classes folder or jar, then makes the world. */
    public static void start(Path mod) throws Exception {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        System.setProperty("java.awt.headless", "true");
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        ClassLoader loader = new URLClassLoader(new URL[] {mod.toUri().toURL()}, Main.class.getClassLoader());
        Path root = Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod).getPath("/");
        List<String> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .toList();
        }
        for (String name : classes) {
            Class<?> type = Class.forName(name, false, loader);
            if (type.isAnnotationPresent(Mod.class)) {
                // NeoForge also builds mod classes whose constructors take a ModContainer or Dist,
                // or nothing. This class looks up only a constructor taking the mod bus alone, and
                // start fails for any other.
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                NeoForge.EVENT_BUS.register(type);
            }
        }
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        modBus.post(new RegisterEvent(REGISTRY));

        server = new IntegratedServer();
        level = server.getLevel(Level.OVERWORLD);
        player = new ServerPlayer(level, UUID.randomUUID(), "Dev");
        level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        server.setSingleplayerProfile(player.getGameProfile());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.singleplayerServer = server;
        minecraft.player = new LocalPlayer(new Level(Level.OVERWORLD, true, new Scoreboard()), player);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    /** Does one console line; returns what the game answers to it. */
    public static String run(String line) {
        String[] words = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        try {
            switch (words[0]) {
                case "press", "release" -> {
                    int key = words[1].length() == 1 ? Character.toUpperCase(words[1].charAt(0)) : -1;
                    List<KeyMapping> held = KEY_MAPPINGS.stream().filter(mapping -> mapping.matches(key)).toList();
                    held.forEach(mapping -> mapping.setDown(words[0].equals("press")));
                    if (held.isEmpty()) out.append("No key mapping on ").append(words[1]).append('\n');
                }
                case "wait" -> {
                    // A tick lasts 50 ms as in the game, but the game keeps ticking on its own.
                    // Here the world stands still between lines and only wait advances it, one
                    // tick for each twentieth of a second asked for.
                    for (int tick = 0; tick < Double.parseDouble(words[1]) * 20; tick++) {
                        tick();
                        Thread.sleep(50);
                    }
                }
                case "spawn" -> {
                    Mob mob = new Mob(level, words[1]);
                    mob.setPos(point(words, 2));
                    level.addFreshEntity(mob);
                }
                case "tp" -> entity(words[1]).setPos(point(words, 2));
                case "look" -> player.lookAt(point(words, 1));
                case "kill" -> {
                    Entity dead = entity(words[1]);
                    // Unlike the game, cancelling the LivingDeathEvent does not stop the kill
                    // here, and a mob is discarded at once rather than after its dying time.
                    NeoForge.EVENT_BUS.post(new LivingDeathEvent((LivingEntity) dead));
                    if (dead != player) dead.discard();
                }
                case "tag" -> player.addTag(words[1]);
                case "use" -> use(words[1], out);
                case "status" -> status(out);
                case "screenshot" -> {
                    Minecraft.Window window = Minecraft.getInstance().getWindow();
                    BufferedImage image = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
                    GuiGraphics graphics = new GuiGraphics(image);
                    graphics.fill(0, 0, image.getWidth(), image.getHeight(), 0xFF7BA05B);
                    NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
                    ImageIO.write(image, "png", new File(words[1]));
                }
                default -> {
                    if (!words[0].startsWith("/")) throw new IllegalArgumentException("no such line");
                    CommandSourceStack source = new CommandSourceStack(player, server,
                            message -> out.append(message.getString()).append('\n'));
                    DISPATCHER.execute(line.trim().substring(1), source);
                }
            }
        } catch (CommandSyntaxException e) {
            out.append(e.getMessage()).append('\n');
        } catch (Exception e) {
            out.append("Can't do '").append(line.trim()).append("': ").append(e).append('\n');
        }
        return out.toString();
    }

    /** One game tick: the client, each player, the effect timers, then the server. */
    private static void tick() {
        // In the game the client and the integrated server tick on separate threads, so this fixed
        // order does not hold there.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        for (ServerPlayer each : server.getPlayerList().getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(each));
        }
        for (Entity entity : List.copyOf(level.getAllEntities())) {
            if (entity instanceof LivingEntity living) living.tickEffects();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    /** Uses an item as a player does: first on the client, then on the server. */
    private static void use(String id, StringBuilder out) {
        Item item = (Item) REGISTRY.get(id);
        if (item == null) throw new IllegalArgumentException("no item " + id);
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        localPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.use(localPlayer.level(), localPlayer, InteractionHand.MAIN_HAND);
        boolean used = item.use(level, player, InteractionHand.MAIN_HAND).consumesAction();
        out.append(used ? "Used " : "Nothing happens with ").append(id).append('\n');
    }

    private static void status(StringBuilder out) {
        for (Entity entity : level.getAllEntities()) {
            out.append(entity.getName().getString()).append(" at ").append(entity.position())
                    .append(" tags ").append(entity.getTags());
            if (entity == player) {
                out.append(" scores {");
                server.getScoreboard().listPlayerScores(player)
                        .forEach((objective, score) -> out.append(' ').append(objective.getName()).append('=').append(score));
                out.append(" }");
            }
            if (entity instanceof LivingEntity living) out.append(" effects ").append(living.getActiveEffects());
            if (entity instanceof Mob mob && mob.isNoAi()) out.append(" no AI");
            out.append('\n');
        }
    }

    private static Vec3 point(String[] words, int from) {
        return new Vec3(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    /** The player, or the entity of that name. */
    public static Entity entity(String name) {
        if (name.equals("player")) return player;
        return level.getAllEntities().stream().filter(entity -> entity.getName().getString().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no entity " + name));
    }
}
