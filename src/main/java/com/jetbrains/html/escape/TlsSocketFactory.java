/*
 * Wraps another SSLSocketFactory so that each socket it creates passes through configure, which
 * limits an SSL socket's enabled protocols to TLSv1.2 when the internal flag is set. The
 * cipher-suite queries go straight to the delegate. Each of the five createSocket overloads calls
 * the matching delegate overload and then configure, so with internal false every socket comes
 * back as the delegate made it.
 */
package com.jetbrains.html.escape;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The factory of a second attempt: the sockets of the given factory, held to TLS 1.2 for the licence service's
 * own hosts.
 */
class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    private final boolean internal;

    TlsSocketFactory(SSLSocketFactory delegate, boolean internal) {
        this.delegate = delegate;
        this.internal = internal;
    }

    private Socket configure(Socket socket) {
        // The instanceof test keeps the cast from failing on a socket that is not an SSLSocket;
        // such a socket is returned untouched.
        if (internal && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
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

    /**
     * Layers a socket over an already connected one; autoClose is passed on unchanged, and the
     * result is restricted like any other.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return configure(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return configure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
