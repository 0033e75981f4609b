/*
 * When the handler runs it, starts the web server task on a new thread.
 */
package com.nx.assist;

class ServerStarter implements Runnable
{
    final WebServerTask webTask;

    ServerStarter(WebServerTask webTask)
    {
        this.webTask = webTask;
    }

    @Override
    public void run()
    {
        new Thread(webTask).start();
    }
}
