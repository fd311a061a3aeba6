package com.velvovik.library.data;

/**
 * What one device tells the others on the local network (sent as JSON): what it does
 * ("broadcast", "receive" or "send"), the UDP port it listens on, its name and the port of its
 * file service.
 */
public class SendData {

    /**
     * UdpData.create reads the keys actor, port, name and servicePort, so keep these names in
     * step.
     */
    private String actor;
    private int port;
    private String name;
    /**
     * This is a different number from port, which is the UDP port for replies.
     */
    private int servicePort;

    public SendData(String actor, int port, String name, int servicePort) {
        this.actor = actor;
        this.port = port;
        this.name = name;
        this.servicePort = servicePort;
    }

    public String getActor() {
        return actor;
    }

    public int getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public int getServicePort() {
        return servicePort;
    }
}
