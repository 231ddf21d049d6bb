package com.kwai.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Each test starts the SDK as the app does and initialises it from the game's activity. */
public abstract class GameTestBase {

    protected final AppHost.Game game = new AppHost.Game();
    protected StandInServer server;
    protected ActivityController<AppHost.GameActivity> screen;
    protected Activity activity;

    /** The option-config switches the service turns on, see {@link AppHost#start(String...)}. */
    protected String[] switchesOn() {
        return new String[0];
    }

    @Before
    public void startTheGame() throws Exception {
        server = AppHost.start(switchesOn());
        screen = AppHost.init(game);
        activity = screen.get();
        assertEquals("init ks", game.next());
    }

    @After
    public void stopTheGame() throws Exception {
        AppHost.stop(server);
    }
}
