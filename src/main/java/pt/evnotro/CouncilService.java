/*
 * Acts as the server-side gate for the council interface. A player first opens a session tied to
 * one station block, and every later request checks that session again for age, dimension,
 * distance and block type. Requests then change the shared CouncilState, save it, announce the
 * change and send the player a fresh JSON view. Sessions, rate-limit timestamps and the admin
 * roster search live in static per-player maps that logout and clear() empty. Within action() the
 * order is: rate limit, advance the election clock, dispatch, persist, announce, then reply.
 */
package pt.evnotro;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import pt.evnotro.compat.NotificationsBridge;
import pt.evnotro.domain.CouncilAdministration;
import pt.evnotro.domain.CouncilState;
import pt.evnotro.domain.CouncilView;
import pt.evnotro.domain.Rules;
import pt.evnotro.network.CouncilNetwork;
import pt.evnotro.network.CouncilPackets;

public final class CouncilService {
    /**
     * The mode decides which block must stand at pos, and openedAt starts the ten-minute window
     * that validateStation enforces.
     */
    public record Session(String mode, ResourceLocation dimension, BlockPos pos, long openedAt) {}
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Each map holds the last accepted request time in milliseconds: REFRESHES for action 0,
     * spaced at least 1000 ms apart, and REQUESTS for every other action, spaced at least 300 ms
     * apart.
     */
    private static final Map<UUID, Long>
            REQUESTS = new HashMap<>(), REFRESHES = new HashMap<>();
    /**
     * Holds an operator's last roster search and page, which snapshot reuses every time the view
     * is rebuilt.
     */
    private record Roster(String query, int page) {}
    private static final Map<UUID, Roster> ROSTERS = new HashMap<>();

    /**
     * Forgets only the in-memory per-player maps; the persisted CouncilData is left as it is.
     */
    public static void clear() { SESSIONS.clear(); REQUESTS.clear();
        REFRESHES.clear(); ROSTERS.clear(); }
    public static void logout(UUID id) {
        SESSIONS.remove(id); REQUESTS.remove(id); REFRESHES.remove(id);
        ROSTERS.remove(id);
    }

    /**
     * Records the player's name and total play time, clamped so it is never negative, stamped with
     * the current time; setDirty only marks the data to be written on a later save.
     */
    public static void observe(ServerPlayer player) {
        CouncilData data = CouncilData.get(player.server);
        data.state.observe(player.getUUID(), player.getGameProfile().getName(),
                Math.max(0, player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME))),
                System.currentTimeMillis());
        data.setDirty();
    }

    /**
     * The position is stored as an immutable copy, so a mutable BlockPos passed by the caller
     * cannot shift the session afterwards.
     */
    public static void open(ServerPlayer player, String mode, BlockPos pos) {
        Session session = new Session(mode,
                player.level().dimension().location(),
                pos == null ? null : pos.immutable(),
                System.currentTimeMillis());
        // Validation happens before the put, so a failed open throws and leaves any earlier
        // session in place.
        validateStation(player, session);
        SESSIONS.put(player.getUUID(), session);
        send(player, true, "");
    }

    /**
     * Builds the client view; the administration panel is added only for permission level 2 and is
     * built from the stored roster search (default empty query, page 0) plus the set of online
     * UUIDs.
     */
    public static CouncilView snapshot(ServerPlayer player, long now) {
        Session session = requireStation(player);
        CouncilData data = CouncilData.get(player.server);
        CouncilAdministration.View admin = null;
        if (player.hasPermissions(2)) {
            Roster roster = ROSTERS.getOrDefault(player.getUUID(), new Roster("", 0));
            HashSet<UUID> online = new HashSet<>();
            player.server.getPlayerList().getPlayers().forEach(p -> online.add(p.getUUID()));
            admin = CouncilAdministration.of(data.state,
                    CouncilConfig.settings(), online, roster.query(), roster.page(), now);
        } else ROSTERS.remove(player.getUUID());
        return CouncilView.of(data.state, player.getUUID(),
                RpBridge.identity(player), RpBridge.present(), session.mode(), now,
                CouncilConfig.MIN_PLAY.get(), admin);
    }

    public static void send(ServerPlayer player, boolean open, String message) {
        requireStation(player);
        // The clock is advanced before the snapshot, so the view already reflects any phase change
        // that was due.
        advanceClock(player.server);
        long now = System.currentTimeMillis();
        CouncilView view = snapshot(player, now);
        CouncilNetwork.send(player,
                new CouncilPackets.State(CouncilState.JSON.toJson(view), open, message));
    }

    public static void advanceClock(MinecraftServer server) {
        CouncilData data = CouncilData.get(server);
        // tick reports whether the state changed; only then is all data storage saved at once and
        // the new phase broadcast.
        if (data.state.tick(System.currentTimeMillis())) {
            data.setDirty();
            server.overworld().getDataStorage().save();
            announcePhase(server);
        }
    }

    public static void notify(ServerPlayer player, Component message) {
        NotificationsBridge.notify(player, "election", message);
    }

    public static void broadcast(MinecraftServer server, Component message) {
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            notify(player, message);
    }

    /**
     * Announces the winner when the election is FINISHED and its winner is among the candidates;
     * in every other case it falls back to a key built from the phase name.
     */
    public static void announcePhase(MinecraftServer server) {
        CouncilState.Election election = CouncilData.get(server).state.current;
        if (election == null) return;
        if (election.phase == CouncilState.Phase.FINISHED && election.winner != null) {
            CouncilState.Candidate winner = election.candidates.get(election.winner);
            if (winner != null) {
                broadcast(server, Component.translatable("notification.evnotro.winner",
                        winner.name(), election.title));
                return;
            }
        }
        broadcast(server, Component.translatable("notification.evnotro.phase." +
                        election.phase.name().toLowerCase(Locale.ROOT),
                election.title, election.round));
    }

    /**
     * Throws "station" unless the player's current session was opened at the given kind of block.
     */
    public static void physical(ServerPlayer player, String expected) {
        Rules.require(requireStation(player).mode().equals(expected), "station");
    }

    private static Session requireStation(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        validateStation(player, session);
        return session;
    }

    /**
     * Every check fails with the same "station" code, so the client cannot tell which condition
     * failed.
     */
    private static void validateStation(ServerPlayer player, Session session) {
        long now = System.currentTimeMillis();
        // 600_000 ms is ten minutes; requiring now >= openedAt also rejects sessions when the
        // system clock has moved backwards.
        Rules.require(session != null && session.pos() != null
                && now >= session.openedAt() && now - session.openedAt() < 600_000, "station");
        // The squared distance to the block centre must be at most 64, that is within 8 blocks;
        // the loaded-chunk check comes before getBlockState reads the block.
        Rules.require(player.level().dimension().location().equals(session.dimension())
                && player.distanceToSqr(session.pos().getX() + 0.5, session.pos().getY() + 0.5,
                session.pos().getZ() + 0.5) <= 64
                && player.level().hasChunkAt(session.pos()), "station");
        Block block = player.level().getBlockState(session.pos()).getBlock();
        boolean valid = switch (session.mode()) {
            case "board" -> block == CouncilBlocks.NOTICE_BOARD.get();
            case "urn" -> block == CouncilBlocks.BALLOT_BOX.get();
            case "oath" -> block == CouncilBlocks.OATH_DESK.get();
            // An unknown mode string never matches a block.
            default -> false;
        };
        Rules.require(valid, "station");
    }

    /**
     * Tries to send the error along with a normal view. If the session itself is invalid, send
     * throws, so the player's state is dropped and a bare packet with empty JSON carries the error
     * instead.
     */
    public static void reject(ServerPlayer player, String code) {
        try {
            send(player, false, "error." + code);
        } catch (Rules.RuleException invalidSession) {
            logout(player.getUUID());
            CouncilNetwork.send(player, new CouncilPackets.State("", false, "error." + code));
        }
    }

    public static void action(ServerPlayer player, CouncilPackets.Action packet) {
        // Action 6 is refused before the session is even checked.
        Rules.require(packet.action() != 6, "station");
        requireStation(player);
        long now = System.currentTimeMillis();
        if (packet.action() == 0) {
            Rules.require(now - REFRESHES.getOrDefault(player.getUUID(), 0L) >= 1_000,
                    "too_fast");
            REFRESHES.put(player.getUUID(), now);
        } else { Rules.require(now - REQUESTS.getOrDefault(player.getUUID(), 0L) >= 300, "too_fast"); REQUESTS.put(player.getUUID(), now); }
        advanceClock(player.server);
        CouncilData data = CouncilData.get(player.server);
        CouncilState state = data.state;
        // Codes at or above CREATE are administrative and need permission level 2.
        if (packet.action() >= CouncilAdministration.CREATE) {
            Rules.require(player.hasPermissions(2), "permission");
            if (packet.action() == CouncilAdministration.LIST) {
                // LIST only stores the search and re-sends the view; a negative page becomes 0,
                // and nothing is saved.
                String query = Rules.text(packet.text(), 0, 32, false);
                ROSTERS.put(player.getUUID(), new Roster(query, Math.max(0, packet.round())));
                send(player, false, "roster"); return;
            }
            // Every other administrative action is saved immediately, then announced according to
            // its code.
            administer(player, state, packet, now); data.setDirty();
            player.server.overworld().getDataStorage().save();
            if (packet.action() == CouncilAdministration.CREATE) broadcast(player.server,
                    Component.translatable("message.evnotro.created", state.current.title));
            if (packet.action() == CouncilAdministration.ADVANCE || packet.action() == CouncilAdministration.CANCEL)
                announcePhase(player.server);
            if (packet.action() == CouncilAdministration.END_TERM) broadcast(player.server,
                    Component.translatable("notification.evnotro.term_ended"));
            send(player, false, packet.action() == CouncilAdministration.BLOCKS ? "blocks_received" : "saved"); return;
        }
        switch (packet.action()) {
            case 0 -> {}
            case 1 -> {
            // The packet's election id must match the current election, otherwise the candidacy is
            // treated as stale.
            var e = state.requireElection();
            Rules.require(e.id.toString().equals(packet.election()), "stale");
            state.nominate(player.getUUID(), RpBridge.identity(player), packet.text(),
                    packet.choice(), packet.extra(), now);
            // Copies the first "textures" profile property onto the new candidate only if the
            // value is at most 4096 characters and the signature is absent or at most 2048; a
            // missing signature is stored as "".
            player.getGameProfile().getProperties().get("textures").stream().findFirst()
                    .filter(v -> v.value() != null && v.value().length() <= 4096
                            && (v.signature()==null || v.signature().length() <= 2048))
                    .ifPresent(v -> e.candidates.put(player.getUUID(), e.candidates.get(player.getUUID())
                            .withSkin(v.value(), v.signature() == null ? "" : v.signature())));
        }
            case 2 -> {
            Rules.require(state.requireElection().id.toString().equals(packet.election()), "stale");
            state.withdraw(player.getUUID(), now);
        }
            case 3 -> {
            // Voting needs a ballot-box session; an empty choice is passed to cast as null.
            physical(player, "urn");
            UUID election = parseUuid(packet.election()),
                    choice = packet.choice().isEmpty() ? null : parseUuid(packet.choice());
            state.cast(player.getUUID(), election, packet.round(), choice, now);
        }
            case 4 -> {
            // Swearing in needs an oath-desk session and a mandate belonging to the election named
            // in the packet.
            physical(player, "oath");
            Rules.require(state.mandate != null &&
                    state.mandate.electionId.toString().equals(packet.election()), "stale");
            state.claim(player.getUUID(), now);
        }
            case 5 -> {
            Rules.require(state.mandate != null &&
                    state.mandate.electionId.toString().equals(packet.election()), "stale");
            state.publish(player.getUUID(), packet.extra(), now);
        }
            default -> throw new Rules.RuleException("action");
        }
        // A plain refresh (action 0) writes nothing; every other accepted action is saved to disk
        // right away.
        if (packet.action() != 0) { data.setDirty(); player.server.overworld().getDataStorage().save(); }
        if (packet.action() == 1) notify(player, Component.translatable("notification.evnotro.candidacy_saved"));
        if (packet.action() == 2) notify(player, Component.translatable("notification.evnotro.candidacy_withdrawn"));
        if (packet.action() == 3) notify(player, Component.translatable("notification.evnotro.vote_sealed"));
        if (packet.action() == 4) broadcast(player.server,
                Component.translatable("message.evnotro.sworn", state.mandate.name, state.mandate.title));
        if (packet.action() == 5) broadcast(player.server,
                Component.translatable("notification.evnotro.decision_published", state.mandate.name));
        send(player, false, packet.action() == 0 ? "" : "saved");
    }

    private static void administer(ServerPlayer player,
                                   CouncilState state, CouncilPackets.Action packet, long now) {
        switch (packet.action()) {
            case CouncilAdministration.CREATE -> {
                // CREATE checks against the current election using packet.choice, while the other
                // election actions pass packet.extra.
                CouncilAdministration.current(state, packet.election(), packet.round(),
                        packet.choice());
                // All online players are observed first, so their names and play times are up to
                // date when the new election is created.
                player.server.getPlayerList().getPlayers().forEach(CouncilService::observe);
                CouncilAdministration.Settings.decode(packet.extra())
                        .create(state, packet.text(), now);
            }
            case CouncilAdministration.ADVANCE, CouncilAdministration.CANCEL, CouncilAdministration.ENROL,
                    CouncilAdministration.REMOVE_CANDIDATE, CouncilAdministration.EXCLUDE -> {
                CouncilAdministration.current(state, packet.election(),
                        packet.round(), packet.extra());
                switch (packet.action()) {
                    case CouncilAdministration.ADVANCE -> state.advance(now);
                    case CouncilAdministration.CANCEL -> state.cancel(now);
                    case CouncilAdministration.ENROL -> {
                        UUID id = parseUuid(packet.choice());
                        ServerPlayer target = player.server.getPlayerList().getPlayer(id);
                        // An offline target is still enrolled; only an online one has its name and
                        // play time refreshed first.
                        if (target != null) observe(target); state.enrol(id);
                    }
                    case CouncilAdministration.REMOVE_CANDIDATE -> state.withdraw(parseUuid(packet.choice()), now);
                    case CouncilAdministration.EXCLUDE -> state.exclude(parseUuid(packet.choice()));
                    default -> {}
                }
            }
            case CouncilAdministration.END_TERM -> {
                Rules.require(state.mandate != null && state.mandate.electionId.toString()
                        .equals(packet.election()), "stale");
                state.endTerm(now);
            }
            // Gives one of each station block, dropping any stack that does not fit into the
            // inventory.
            case CouncilAdministration.BLOCKS -> {
                for (CouncilBlock block : List.of(CouncilBlocks.NOTICE_BOARD.get(),
                        CouncilBlocks.BALLOT_BOX.get(), CouncilBlocks.OATH_DESK.get())) {
                    ItemStack stack = new ItemStack(block);
                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                }
            }
            default -> throw new Rules.RuleException("action");
        }
    }

    /**
     * Any malformed UUID is reported to the client as "stale", the same as a mismatched id.
     */
    private static UUID parseUuid(String v) {
        try { return UUID.fromString(v); }
        catch (IllegalArgumentException ex) { throw new Rules.RuleException("stale"); }
    }
}
