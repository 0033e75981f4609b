/*
 * AndServer listener built by WebServerTask. Its started, stopped and exception callbacks do
 * nothing.
 */
package com.nx.assist;

import com.yanzhenjie.andserver.Server;

class ServerEventListener implements Server.ServerListener
{
    final WebServerTask webTask;

    ServerEventListener(WebServerTask webTask)
    {
        this.webTask = webTask;
    }

    @Override
    public void onStarted()
    {
    }

    @Override
    public void onStopped()
    {
    }

    @Override
    public void onException(Exception e)
    {
    }
}
