/*
 * Checks live and watch-live authorisation for player-2. The first live request opens
 * KwaiLiveActivity, where the user grants through the H5 page. A later request is answered at once
 * without that screen. Watch-live goes through the same grant page to a listener registered before
 * the request. Grants records each grant, with whether a service token came, or the failure code.
 */
package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.IWatchLiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.live.KwaiLiveActivity;
import com.kwai.opensdk.live.LiveInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveTest extends GameTestBase {

    /**
     * Copy-on-write because the listeners may be called off the test thread while the test reads
     * the list.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    /** The game's listener for live and watch-live authorisation (the app itself asks for neither). */
    private final class Grants implements ILiveListener, IWatchLiveListener {
        @Override
        public void onSuccess(LiveInfo info) {
            told.add("granted " + (info.getServiceToken() != null));
        }

        @Override
        public void onFail(int code, String msg) {
            told.add("failed " + code);
        }
    }

    @Before
    public void logIn() throws Exception {
        // Runs after GameTestBase has opened the game, so every test starts logged in.
        login("player-2");
    }

    /** The user grants on the page KwaiLiveActivity opened: the H5 page hands back the user's code. */
    private void grant() throws InterruptedException {
        // Callers settle after their request first; otherwise KwaiLiveActivity may not be on top
        // yet.
        assertTrue(host.top() instanceof KwaiLiveActivity);
        host.tap("手机");
        host.navigate("com.xgm.atm.kuaishou://login/result?code=player-2");
    }

    @Test
    public void liveIsGrantedOnTheGrantPageOnceThenAnsweredAtOnce() throws Exception {
        KwaiSDK.requestLive(host.top(), AllInSDKClient.getGameId(), AllInSDKClient.getGameToken(), new Grants());
        host.settle();
        grant();
        assertEquals("[granted true]", told.toString());
        // The listener here is null, yet told gains a second grant, so the Grants from the first
        // request is the one told.
        KwaiSDK.requestLive(host.top(), AllInSDKClient.getGameId(), AllInSDKClient.getGameToken(), null);
        host.settle();
        assertEquals("[granted true, granted true]", told.toString());
        // Across both requests KwaiLiveActivity opened only once.
        assertEquals(1, host.events.stream().filter("screen KwaiLiveActivity"::equals).count());
    }

    @Test
    public void watchLiveIsGrantedOnTheGrantPage() throws Exception {
        KwaiAPIFactory.createKwaiAPI().registerWatchLiveListener(new Grants());
        KwaiAPIFactory.createKwaiAPI().requestWatchLive(host.top(), AllInSDKClient.getGameId(), AllInSDKClient.getGameToken());
        host.settle();
        grant();
        assertEquals("[granted true]", told.toString());
    }
}
