/*
 * Stands in for AndServer 1.1 (com.yanzhenjie:andserver), whose API no registry serves (only
 * 1.0.2, another API). It keeps only the members WebServerTask and ServerEventListener use and
 * really serves HTTP by handing on to the JDK's com.sun.net.httpserver.HttpServer.
 */
package com.yanzhenjie.andserver;

import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.andserver.filter.HttpCacheFilter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Server {
    public interface ServerListener {
        void onStarted();

        void onStopped();

        void onException(Exception e);
    }

    public static class Builder {
        private int port;
        private final Map<String, SimpleRequestHandler> handlers = new LinkedHashMap<>();
        private ServerListener listener;

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        /** Accepted; the JDK server keeps its own timeouts. */
        public Builder timeout(int timeout, TimeUnit unit) {
            return this;
        }

        public Builder registerHandler(String path, SimpleRequestHandler handler) {
            handlers.put(path, handler);
            return this;
        }

        /** Accepted; the stand-in sends no cache headers. */
        public Builder filter(HttpCacheFilter filter) {
            return this;
        }

        public Builder listener(ServerListener listener) {
            this.listener = listener;
            return this;
        }

        public Server build() {
            return new Server(this);
        }
    }

    private final Builder builder;
    private HttpServer httpServer;

    private Server(Builder builder) {
        this.builder = builder;
    }

    /** Binds the port and serves the registered paths; the JDK server answers 404 elsewhere. */
    public void startup() throws IOException {
        try {
            httpServer = HttpServer.create(new InetSocketAddress(builder.port), 0);
        } catch (IOException e) {
            builder.listener.onException(e);
            throw e;
        }
        for (Map.Entry<String, SimpleRequestHandler> route : builder.handlers.entrySet()) {
            httpServer.createContext(route.getKey(), route.getValue());
        }
        httpServer.start();
        builder.listener.onStarted();
    }

    /** Stops serving and frees the port. */
    public void shutdown() {
        httpServer.stop(0);
        builder.listener.onStopped();
    }
}
