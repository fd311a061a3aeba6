package com.velvovik.library.data;

import org.json.JSONObject;

/**
 * A packet received from another device on the local network (the JSON form of SendData) and the
 * address it came from.
 */
public class UdpData {

    /**
     * Starts empty, not null, so a packet that cannot be parsed still gives an actor that compares
     * without a null check.
     */
    private String actor = "";
    private int port;
    private String name = "";
    private int servicePort;
    private String host;

    /**
     * A packet that is not JSON gives an item with an empty actor, which no listener acts on.
     */
    public static UdpData create(String json, String host) {
        // The host is set before parsing, so even a packet that cannot be parsed still keeps its
        // sender's address.
        UdpData data = new UdpData();
        data.host = host;
        try {
            JSONObject object = new JSONObject(json);
            // optString and optInt give "" and 0 for missing keys, so a packet with only some keys
            // still yields an item.
            data.actor = object.optString("actor");
            data.port = object.optInt("port");
            data.name = object.optString("name");
            data.servicePort = object.optInt("servicePort");
        } catch (Exception ignored) {
        }
        return data;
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

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "actor:" + actor + " name:" + name + " host:" + host + ":" + port + " service port:" + servicePort;
    }
}
