package standin;

import com.example.carson_ho.webview_demo.FirstActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: runs the app under Robolectric with the stand-in server, from the splash into
 * the game page, then plays the page and the user from standard input, one line each:
 * a bridge call ("SDK_Login", "pay 3", "tongji level_1", ...), "tap <text>", "key <code>", "back",
 * "leave", "comeback", "wait <ms>" (lets that much time pass, for a download say); after a "page"
 * line, the next line is the URL that page navigates to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = PageShadow.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host(System.out);
        host.launch(FirstActivity.class);
        host.advance(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String last = host.events.isEmpty() ? "" : host.events.get(host.events.size() - 1);
            String[] words = line.split(" ", 2);
            String argument = words.length > 1 ? words[1] : null;
            try {
                if (last.startsWith("page ")) {
                    host.navigate(line);
                } else if (words[0].equals("tap")) {
                    host.tap(argument);
                } else if (words[0].equals("key")) {
                    host.key(Integer.parseInt(argument));
                } else if (words[0].equals("back")) {
                    host.back();
                } else if (words[0].equals("leave")) {
                    host.leave();
                } else if (words[0].equals("comeback")) {
                    host.comeBack();
                } else if (words[0].equals("wait")) {
                    Thread.sleep(Long.parseLong(argument));
                    host.advance(Long.parseLong(argument));
                } else {
                    host.call(words[0], argument);
                }
            } catch (Exception e) {
                System.out.println("error " + e);
            }
        }
    }
}
