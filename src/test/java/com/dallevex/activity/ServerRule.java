package com.dallevex.activity;

import com.lx.helper.MyApplication;

import org.junit.rules.ExternalResource;

import platform.PlatformServer;

/** Runs the server stand-in around each test, the app's session cleared: {@code @Rule public final ServerRule rule = new ServerRule();} */
public final class ServerRule extends ExternalResource {

    PlatformServer server;

    @Override
    protected void before() throws Throwable {
        server = PlatformServer.start();
        // Each test begins with the application session cleared, whatever the previous test left
        // behind.
        MyApplication.getInstance().Clear();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
