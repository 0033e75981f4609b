package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.filter.HttpCacheFilter;

import java.util.concurrent.TimeUnit;

public class Server {
    public interface ServerListener {
        void onStarted();

        void onStopped();

        void onException(Exception e);
    }

    public static class Builder {
        public Builder port(int port) {
            return this;
        }

        public Builder timeout(int timeout, TimeUnit unit) {
            return this;
        }

        public Builder registerHandler(String path, SimpleRequestHandler handler) {
            return this;
        }

        public Builder filter(HttpCacheFilter filter) {
            return this;
        }

        public Builder listener(ServerListener listener) {
            return this;
        }

        public Server build() {
            return new Server();
        }
    }

    public void startup() {
    }

    public void shutdown() {
    }
}
