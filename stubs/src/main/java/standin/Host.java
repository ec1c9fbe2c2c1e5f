/* Stand-in host (stubs/) for Minecraft 1.21.1 + NeoForge 21.1, which can't be had here. It loads
 * the mods on the classpath as NeoForge's loader does (ids from META-INF/neoforge.mods.toml, the
 * @Mod class built with the mod bus and its container, @EventBusSubscriber classes registered,
 * then the registration, payload and client-setup events), runs the server and the client on one
 * thread that ticks 20 times a second, and reads the console verbs that the README lists. */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private static final long TICK = 50_000_000L;
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static PrintStream out = System.out;
    private static IEventBus modBus;
    private static Host current;

    private final Thread thread = new Thread(this::loop, "Server thread");
    private final MinecraftServer server;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public static void main(String[] args) throws IOException {
        Host host = start(Path.of(args.length > 0 ? args[0] : "world"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.run(line)) {}
        host.run("stop");
    }

    /** Loads the mods once, then starts a server on the world folder. */
    public static synchronized Host start(Path world, PrintStream output) {
        out = output;
        load();
        current = new Host(world);
        return current;
    }

    public static MinecraftServer server() { return current.server; }

    public static synchronized void print(String line) { out.println(line); }

    private Host(Path world) {
        server = new MinecraftServer(world, thread);
        for (ModContainer mod : MODS) {
            ModConfigSpec spec = mod.getConfig(ModConfig.Type.SERVER);
            // Only SERVER configs are loaded here; COMMON, CLIENT and STARTUP specs a mod
            // registers are never read, while NeoForge loads each of those types too.
            if (spec != null) spec.load(world.resolve("serverconfig").resolve(mod.getModId() + "-server.toml"));
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        thread.setDaemon(true);
        thread.start();
        print("Server started on " + world.toAbsolutePath().normalize());
    }

    private static void load() {
        if (modBus != null) return;
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ClassLoader loader = Host.class.getClassLoader();
        List<String> ids = new ArrayList<>();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                Path toml = uri.getScheme().equals("jar")
                        ? FileSystems.newFileSystem(uri, Map.of()).getPath("/META-INF/neoforge.mods.toml") : Path.of(uri);
                Matcher m = MOD_ID.matcher(Files.readString(toml));
                while (m.find()) ids.add(m.group(1));
                Path root = toml.getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        String name = root.relativize(file).toString().replace('/', '.');
                        classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                    }
                }
            }
            ModList.set(ids);
            // Mods are built in the order their classes were found, without the dependency
            // ordering that NeoForge's loader applies.
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null) continue;
                ModContainer container = new ModContainer(mod.value());
                MODS.add(container);
                // Only a constructor taking exactly an IEventBus and a ModContainer is accepted;
                // NeoForge also allows fewer parameters or other injectable ones such as Dist.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            // The Dist list and modid of the annotation are ignored, so client-only subscribers
            // are registered as well; NeoForge skips a subscriber whose Dist list lacks the
            // running side.
            if (subscriber != null) (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        // RegisterEvent is posted for these three registries only; NeoForge posts it for every
        // registry, so entries a mod defers into any other registry are never created here.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.CREATIVE_MODE_TAB)) modBus.post(new RegisterEvent(key));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        print("Loaded mods " + ids + "; blocks " + BuiltInRegistries.BLOCK.keySet() + "; items " + BuiltInRegistries.ITEM.keySet());
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            print("Creative tab " + id + " \"" + tab.getDisplayName().getString() + "\" (icon " + tab.getIconItem() + "): " + tab.getDisplayItems());
        }
        print("Payloads to the server " + PayloadRegistrar.TO_SERVER.keySet() + ", to the client " + PayloadRegistrar.TO_CLIENT.keySet());
    }

    /** Runs one console line on the server thread and waits for it; false once the server stopped. */
    public boolean run(String line) {
        if (!running) return false;
        CompletableFuture<Void> done = new CompletableFuture<>();
        tasks.add(() -> {
            try {
                execute(line.strip());
            } catch (ArrayIndexOutOfBoundsException e) {
                print("error: too few words for " + line.strip().split(" ")[0] + " (the README lists the verbs)");
            } catch (IllegalArgumentException | IllegalStateException e) {
                print("error: " + e.getMessage());
            } catch (RuntimeException e) {
                print("error: " + e);
            } finally {
                done.complete(null);
            }
        });
        done.join();
        return running;
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            try {
                Runnable task = tasks.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (task != null) task.run();
                else {
                    next += TICK;
                    tick();
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        }
    }

    private void tick() {
        server.tickServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            p.getStats().increment(p, Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
        // Server and client share this one thread, and each tick posts the server event and then
        // the client event; in the game the integrated server ticks on a thread of its own.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void execute(String line) {
        String[] a = line.split(" +");
        Minecraft mc = Minecraft.getInstance();
        switch (a[0]) {
            case "" -> {}
            case "join" -> join(a);
            case "leave" -> {
                ServerPlayer p = player(a[1]);
                if (mc.player != null && mc.player.getUUID().equals(p.getUUID())) {
                    mc.setScreen(null);
                    mc.player = null;
                }
                server.getPlayerList().remove(p);
                print(p.getGameProfile().getName() + " left the game");
            }
            case "as" -> {
                ServerPlayer p = player(a[1]);
                mc.setScreen(null);
                mc.player = new LocalPlayer(p.getGameProfile());
                print("The client now plays as " + p.getGameProfile().getName());
            }
            case "tp" -> self().setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "place" -> {
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[1]));
                if (block == null) throw new IllegalArgumentException("unknown block " + a[1]);
                BlockPos pos = pos(a, 2);
                server.overworld().setBlock(pos, block.defaultBlockState(), 3);
                print("Placed " + a[1] + " at " + pos);
            }
            case "use" -> {
                BlockPos pos = pos(a, 1);
                // The block is used directly, whatever the player holds and wherever the player
                // stands; Minecraft first tries the held item on the block and checks the reach.
                server.overworld().getBlockState(pos).useWithoutItem(server.overworld(), self(), new BlockHitResult(pos));
            }
            case "screen" -> screen(mc.screen);
            case "click" -> click(mc.screen, line.substring(5).strip());
            case "type" -> {
                String[] words = line.split(" ", 3);
                type(mc.screen, Integer.parseInt(words[1]), words.length > 2 ? words[2] : "");
            }
            case "inv" -> {
                Inventory inventory = self().getInventory();
                print("Inventory of " + self().getGameProfile().getName() + ":");
                for (int i = 0; i < inventory.getContainerSize(); i++)
                    if (!inventory.getItem(i).isEmpty()) print("  slot " + i + ": " + inventory.getItem(i));
            }
            case "stop" -> {
                server.getPlayerList().getPlayers().forEach(server.getPlayerList()::remove);
                server.overworld().getDataStorage().save();
                NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
                mc.setScreen(null);
                mc.player = null;
                running = false;
                print("Server stopped");
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown verb " + a[0]);
                server.getCommands().performPrefixedCommand(self().createCommandSourceStack(), line);
            }
        }
    }

    private void join(String[] a) {
        String name = a[1];
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        boolean op = a.length > 2 && a[2].equals("op");
        int minutes = a.length > (op ? 3 : 2) ? Integer.parseInt(a[op ? 3 : 2]) : 0;
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, op ? 4 : 0);
        player.setPos(0, 64, 0);
        player.getStats().setValue(player, Stats.CUSTOM.get(Stats.PLAY_TIME), minutes * 1200);
        print(name + " joined the game");
        server.getPlayerList().placeNewPlayer(player);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private ServerPlayer self() {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local == null) throw new IllegalStateException("the client plays as nobody: use 'as NAME'");
        return server.getPlayerList().getPlayer(local.getUUID());
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static List<AbstractWidget> fields(Screen screen) {
        return screen.children().stream().filter(w -> w instanceof EditBox || w instanceof MultiLineEditBox).toList();
    }

    private static String value(AbstractWidget field) {
        return field instanceof EditBox e ? e.getValue() : ((MultiLineEditBox) field).getValue();
    }

    private static Screen open(Screen screen) {
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private void screen(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        open(screen).render(graphics, 0, 0, 0f);
        print("Screen: " + screen.getTitle().getString());
        graphics.text.forEach(t -> print("  " + t));
        graphics.missing.forEach(m -> print("  ! " + m));
        for (AbstractWidget w : screen.children())
            if (w instanceof AbstractButton) print("  [" + w.getMessage().getString() + "]" + (w.active ? "" : " (inactive)")
                    + (w.getTooltip() == null ? "" : " - " + w.getTooltip().message().getString()));
        List<AbstractWidget> fields = fields(screen);
        for (int i = 0; i < fields.size(); i++) print("  field " + i + ": " + value(fields.get(i)));
    }

    private void click(Screen screen, String label) {
        for (AbstractWidget w : open(screen).children())
            if (w instanceof AbstractButton button && button.getMessage().getString().equals(label)) {
                if (!button.active) throw new IllegalStateException("the button [" + label + "] is inactive");
                screen.setFocused(button);
                button.onPress();
                return;
            }
        throw new IllegalArgumentException("no button [" + label + "] on this screen");
    }

    private void type(Screen screen, int index, String text) {
        List<AbstractWidget> fields = fields(open(screen));
        if (index < 0 || index >= fields.size()) throw new IllegalArgumentException("no edit field " + index + " on this screen");
        AbstractWidget field = fields.get(index);
        screen.setFocused(field);
        if (field instanceof EditBox box) {
            box.setValue("");
            box.insertText(text);
        } else ((MultiLineEditBox) field).setValue(text.replace("\\n", "\n"));
        print("  field " + index + ": " + value(field));
    }
}
