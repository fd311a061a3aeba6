/*
 * A pass-through SSLSocketFactory. Cipher-suite queries and every createSocket overload go to the
 * delegate. Each socket that comes back then passes through enableProtocols before it reaches the
 * caller, so every connection made through this factory gets the same protocol list. A null
 * delegate falls back to the platform default factory.
 */
package com.sellelor.calendarsdk.mq;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 包装 NetworkUtil.createUCSSLSocketFactory 得到的工厂（只信任 certoncloud 中的证书）：
 * 该工厂按 "TLS" 取得；这里把套接字支持的 TLSv1.2 及以上协议都打开。
 */
public class UCSSLSocketFactory extends SSLSocketFactory {
    /**
     * Never null after construction, so none of the overrides check it.
     */
    private final SSLSocketFactory delegate;

    public UCSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate != null ? delegate : (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /**
     * The enabled list becomes exactly the supported entries among TLSv1.2 and TLSv1.3, so older
     * protocols are switched off. Example: supported {TLSv1, TLSv1.1, TLSv1.2} leaves only
     * {TLSv1.2} enabled. If neither version is supported, the socket keeps its defaults. Non-SSL
     * sockets pass through unchanged.
     */
    private Socket enableProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String p : ssl.getSupportedProtocols()) {
                if (p.equals("TLSv1.2") || p.equals("TLSv1.3")) {
                    protocols.add(p);
                }
            }
            if (!protocols.isEmpty()) {
                ssl.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
