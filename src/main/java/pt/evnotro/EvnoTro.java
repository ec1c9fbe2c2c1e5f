/*
 * Mod entry point: registers the council blocks and network payloads on the mod bus, attaches the
 * server config spec, and hooks login, logout, server tick, server stop and command registration
 * onto the game event bus, so the session and state handling above is driven from those events.
 */
package pt.evnotro;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

import pt.evnotro.network.CouncilNetwork;

@Mod(EvnoTro.ID)
public final class EvnoTro {
    public static final String ID = "evnotro";
    public static final Logger LOG = LogUtils.getLogger();

    public EvnoTro(IEventBus bus, ModContainer container) {
        CouncilBlocks.register(bus);
        bus.addListener(CouncilNetwork::register);
        container.registerConfig(ModConfig.Type.SERVER, CouncilConfig.SPEC);
        NeoForge.EVENT_BUS.addListener(CouncilEvents::login);
        NeoForge.EVENT_BUS.addListener(CouncilEvents::logout);
        NeoForge.EVENT_BUS.addListener(CouncilEvents::tick);
        NeoForge.EVENT_BUS.addListener(CouncilEvents::stopped);
        NeoForge.EVENT_BUS.addListener(CouncilCommands::register);
    }
}
