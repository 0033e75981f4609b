/*
 * Runs the debug HTTP server. start creates a Handler and posts a ServerStarter, which runs this
 * task on a new thread. run shuts down any previous server and then builds and starts an AndServer
 * on port 10083 with a 10-second timeout, a /task handler and an HTTP cache filter.
 */
package com.nx.assist;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;
import com.yanzhenjie.andserver.SimpleRequestHandler;
import com.yanzhenjie.andserver.filter.HttpCacheFilter;

import java.util.concurrent.TimeUnit;

public class WebServerTask implements Runnable
{
    private Server server = null;
    private Server.ServerListener serverListener = new ServerEventListener(this);

    private static Handler handler = null;

    public void start(Context context)
    {
        // new Handler() binds to the calling thread's looper, so start must be called on a thread
        // that has one. The field is static and shared by all instances.
        handler = new Handler();
        scheduleStart(0);
    }

    @Override
    public void run()
    {
        // Stopping first lets run be repeated without leaving an older server on the port.
        stop();
        try
        {
            server = AndServer.serverBuilder()
                    .port(10083)
                    .timeout(10, TimeUnit.SECONDS)
                    .registerHandler("/task", new TaskRequestHandler())
                    .filter(new HttpCacheFilter())
                    .listener(serverListener)
                    .build();
            server.startup();
        }
        catch(Exception e)
        {
            // Build and startup failures are only logged.
            Log.i("NX", "WebTask run:" + e.toString());
        }
    }

    public void stop()
    {
        try
        {
            if (server != null)
            {
                server.shutdown();
                server = null;
            }
        }
        catch(Exception e)
        {

        }
    }

    private void scheduleStart(long delay)
    {
        handler.postDelayed(new ServerStarter(this), delay);
    }

    protected static class TaskRequestHandler extends SimpleRequestHandler
    {
    }
}
