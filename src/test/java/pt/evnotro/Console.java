package pt.evnotro;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import pt.evnotro.domain.CouncilState;
import standin.Host;

/** The stand-in host on a world folder, driven by console lines, with what they print. */
public final class Console implements AutoCloseable {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Host host;

    public Console(Path world) {
        host = Host.start(world, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines, waiting out the mod's 300 ms between actions before each click. */
    public String run(String... lines) { return run(true, lines); }

    /** Runs the lines at once, as a player clicking faster than the mod allows. */
    public String fast(String... lines) { return run(false, lines); }

    private String run(boolean paced, String... lines) {
        int start = bytes.size();
        for (String line : lines) {
            if (paced && line.startsWith("click")) pause(320);
            host.run(line);
        }
        byte[] all = bytes.toByteArray();
        return new String(all, start, all.length - start, StandardCharsets.UTF_8);
    }

    public static void pause(long millis) {
        try { Thread.sleep(millis); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }

    public static CouncilState state() { return CouncilData.get(Host.server()).state; }

    @Override public void close() { host.run("stop"); }
}
