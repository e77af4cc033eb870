package com.mobifone.antivirus;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the stand-in servers in stubs/servers on this machine, on the ports the build's settings
 * point the app at (see the surefire system properties in pom.xml), and stops them again.
 */
public final class StandIns implements AutoCloseable {
    private final List<Process> processes = new ArrayList<>();

    /** Starts each named script ("licence_server.py", ...) with its arguments, as "script arg ...". */
    public static StandIns start(String... commands) throws Exception {
        StandIns standIns = new StandIns();
        for (String command : commands) {
            // The command is split on single spaces, so neither the script name nor an argument
            // can contain one; the script is looked up under stubs/servers relative to the working
            // directory.
            List<String> args = new ArrayList<>(Arrays.asList(command.split(" ")));
            args.set(0, new File("stubs/servers", args.get(0)).getPath());
            args.add(0, "python3");
            // This does not wait for the server to listen; callers use awaitPort or awaitUdp for
            // that. inheritIO sends the servers' output to the test's output.
            standIns.processes.add(new ProcessBuilder(args).inheritIO().start());
        }
        return standIns;
    }

    /** All the stand-in servers, on the ports that pom.xml's settings name. */
    public static StandIns servers() throws Exception {
        // These ports must match the ones pom.xml gives the app. The cloud lookup on 8703 is UDP.
        return start("licence_server.py 8701", "cloud_lookup.py 8703", "update_server.py 8702", "url_rating_server.py 8704",
                "report_server.py 8705");
    }

    /** Waits until a TCP port on 127.0.0.1 accepts connections. */
    public static void awaitPort(int port) throws Exception {
        // There are 100 tries of a 200 ms connect plus 50 ms sleep: about 5 s when connects are
        // refused at once, and up to about 25 s when they time out.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stand-in on port " + port + " did not start");
    }

    /** Waits until the UDP cloud lookup stand-in on 127.0.0.1 answers a lookup. */
    public static void awaitUdp(int port) throws Exception {
        byte[] lookup = new byte[46];
        lookup[0] = 4;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(100);
            // The lookup is sent again on each try because a datagram sent before the server binds
            // is lost. 100 tries at a 100 ms timeout is about 10 s.
            for (int i = 0; i < 100; i++) {
                socket.send(new DatagramPacket(lookup, lookup.length, InetAddress.getByName("127.0.0.1"), port));
                try {
                    // Any reply counts; one longer than 16 bytes is cut off.
                    socket.receive(new DatagramPacket(new byte[16], 16));
                    return;
                } catch (SocketTimeoutException e) {
                    // not up yet
                }
            }
        }
        throw new IllegalStateException("stand-in on udp port " + port + " did not start");
    }

    @Override
    public void close() {
        for (Process process : processes) {
            // destroy() does not wait for the process to exit, so a port may still be held for a
            // moment afterwards.
            process.destroy();
        }
    }
}
