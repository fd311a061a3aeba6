/*
 * Exercises LAN discovery over UDP port 8080. A Client is started with a listener, a Server sends
 * a packet, and the listener receives a UdpData that describes the sender. Whether a receiving
 * loop is alive is judged by scanning every thread's stack for a run frame of a class nested in
 * Client or Server. Destroying either one is then checked by that frame disappearing and by port
 * 8080 binding again.
 */
package com.velvovik.cloud.udpbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.UdpData;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * On the local network a device sends itself to another (UDP, port 8080, here on loopback): the
 * other's client hears who sent it and from where.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class LanDiscoveryTest {

    @Test
    public void aSentPacketReachesTheClient() throws Exception {
        final ArrayList<Object> received = new ArrayList<>();
        Client client = new Client();
        client.start(new Client.UdpClientDataListener() {
            @Override
            public void onUdpClientReceivedData(Object data) {
                received.add(data);
            }
        });
        try {
            // The client's socket is open once the receiving thread runs.
            CloudTestSupport.waitFor(() -> Client.getReceiveSocket() != null);
            // A fresh Server is used only to send, here to the loopback host.
            new Server().send("127.0.0.1");
            CloudTestSupport.waitFor(() -> !received.isEmpty());
            UdpData data = (UdpData) received.get(0);
            // The packet's actor, sender host, phone name and port must all come through.
            assertEquals("send", data.getActor());
            assertEquals("127.0.0.1", data.getHost());
            assertEquals(YKConfig.getPhoneName(), data.getName());
            assertEquals(8080, data.getPort());
        } finally {
            // Destroyed in finally so that port 8080 is released even when an assertion fails.
            client.destroy();
        }
    }

    @Test
    public void aClientBesideAServerGetsEverySentPacket() throws Exception {
        final ArrayList<Object> received = new ArrayList<>();
        Client client = new Client();
        client.start(received::add);
        Server server = new Server();
        server.start(data -> {
        });
        try {
            CloudTestSupport.waitFor(() -> listening("Client") && listening("Server"));
            // Both loops have started, and the short pause gives their sockets time to bind before
            // anything is sent.
            Thread.sleep(200);
            // The server in the same process takes none of them.
            for (int i = 1; i <= 4; i++) {
                new Server().send(InetAddress.getLoopbackAddress().getHostAddress());
                final int sent = i;
                CloudTestSupport.waitFor(() -> received.size() == sent);
            }
        } finally {
            server.destroy();
            client.destroy();
        }
    }

    @Test
    public void destroyingTheClientEndsItsListening() throws Exception {
        Client client = new Client();
        client.start(data -> {
        });
        CloudTestSupport.waitFor(() -> Client.getReceiveSocket() != null && listening("Client"));
        client.destroy();
        // Its thread ends and port 8080 is free for the next one to listen on.
        CloudTestSupport.waitFor(() -> !listening("Client"));
        freePort();
    }

    @Test
    public void destroyingTheServerEndsItsListening() throws Exception {
        Server server = new Server();
        server.start(data -> {
        });
        CloudTestSupport.waitFor(() -> listening("Server"));
        Thread.sleep(200);
        server.destroy();
        CloudTestSupport.waitFor(() -> !listening("Server"));
        freePort();
    }

    /** Whether a thread runs the receiving loop of that class (Client or Server). */
    private static boolean listening(String simpleName) {
        // The trailing $ restricts matches to classes nested in Client or Server, such as their
        // receiving threads.
        String loop = Client.class.getPackage().getName() + "." + simpleName + "$";
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(loop) && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void freePort() throws Exception {
        // The constructor throws if another socket still holds port 8080, so a successful bind
        // proves the port was released.
        DatagramSocket socket = new DatagramSocket(8080);
        assertTrue(socket.isBound());
        socket.close();
    }
}
