package com.kwai.opensdk.pay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.common.data.GameToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest {

    @Test
    public void aPaymentIsAnsweredUnpaidWithTheReason() {
        TestHost.init(false);
        IKwaiAPI api = KwaiAPIFactory.createKwaiAPI();
        List<String> answers = new ArrayList<>();
        IPayListener listener = new IPayListener() {
            @Override
            public void onCallPayClientSuccess(String provider, String merchantId) {
                answers.add("paid");
            }

            @Override
            public void onPayFailure(String code, String msg, String extra) {
                answers.add(code);
            }
        };
        api.registerPayListener(listener);
        PayParams params = new PayParams();
        params.mOrder = new PayOrder();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        api.pay(game, params);
        KwaiAPIFactory.onGetGameToken(new GameToken("g-1", "t-1", "s-1", false, false));
        api.pay(game, params);
        assertEquals(asList("NOT LOGIN", "CANCEL"), answers);

        api.unRegisterPayListener(listener);
        KwaiAPIFactory.clearLoginState();
    }
}
