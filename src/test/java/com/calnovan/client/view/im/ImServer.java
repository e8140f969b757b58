/*
 * Runs one prosody process for the whole JVM and publishes where it listens. start picks a free
 * loopback port and launches prosody in the foreground, passing the port and a temporary data dir
 * through the environment. It then polls until the port accepts connections, and only then sets
 * im.host, im.port and im.data as system properties for the tests to read. A shutdown hook stops
 * the process and removes the data dir at exit. Later calls return at once once the process is
 * recorded.
 */
package com.calnovan.client.view.im;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/** Debian's prosody as the IM server: started once per JVM on a free port of 127.0.0.1 with its own data dir, stopped at exit. */
public final class ImServer {

    /**
     * Set only after prosody is listening, so a failed start leaves it null and a later call tries
     * again.
     */
    private static Process process;

    private ImServer() {
    }

    /** Starts prosody (config stubs/prosody) and points the app (im.host, im.port) and the server stand-in (im.data) at it. */
    public static synchronized void start() {
        if (process != null) return;
        try {
            Path data = Files.createTempDirectory("prosody");
            int port;
            // Binding port 0 makes the system choose a free port; the socket closes at the end of
            // this try so prosody can bind that port.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            // -F keeps prosody in the foreground, so the Process lives exactly as long as the
            // server.
            ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config",
                    new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath());
            builder.environment().put("IM_PORT", String.valueOf(port));
            builder.environment().put("IM_DATA", data.toString());
            // All output goes to a log inside the data dir, and that log is read back into the
            // error message when startup fails.
            builder.redirectErrorStream(true).redirectOutput(data.resolve("prosody.log").toFile());
            final Process started = builder.start();
            // The hook first asks prosody to stop, waits up to 5 seconds, then deletes the data
            // dir deepest path first so files go before their directories; any failure forces the
            // process down.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    started.waitFor(5, TimeUnit.SECONDS);
                    Files.walk(data).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (Exception e) {
                    started.destroyForcibly();
                }
            }));
            // Startup gets 15 seconds, polled every 50 ms, and each poll's connect may take up to
            // 200 ms more.
            long end = System.currentTimeMillis() + 15000;
            while (!listening(port)) {
                if (!started.isAlive() || System.currentTimeMillis() > end) {
                    started.destroyForcibly();
                    throw new IllegalStateException("prosody did not start:\n"
                            + new String(Files.readAllBytes(data.resolve("prosody.log")), StandardCharsets.UTF_8));
                }
                Thread.sleep(50);
            }
            process = started;
            System.setProperty("im.host", "127.0.0.1");
            System.setProperty("im.port", String.valueOf(port));
            System.setProperty("im.data", data.toString());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("prosody could not start", e);
        }
    }

    /**
     * The port counts as listening once a TCP connect to it succeeds within 200 ms.
     */
    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
