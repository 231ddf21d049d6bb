package standin;

import android.content.Context;
import android.provider.Settings;

import com.example.carson_ho.webview_demo.MainApplication;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.io.IOException;

/**
 * The app's own application, started the way the start command and the app's tests need it: in
 * the SDK's test environment, with the stand-in server running and the device online with an
 * android id, all before the app's code runs.
 */
public class HostApplication extends MainApplication {

    public static StandInServer server;

    @Override
    public void attachBaseContext(Context base) {
        Constant.isUserTest = true;
        try {
            server = StandInServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Settings.System.putString(base.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
        super.attachBaseContext(base);
        Host.setOnline(this, true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        server.stop();
    }
}
