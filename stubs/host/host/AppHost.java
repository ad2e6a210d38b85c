/*
 * Host glue (stand-in for an Android device): brings up the server replacement, starts the app
 * (MainApplication, then its launcher LoginActivity) under Robolectric, and prints what the
 * screen shows. Run: mvn test -Dtest=AppHost
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.WaiterServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppHost {

    @Test
    public void start() throws Exception {
        WaiterServer.start();
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), System.out);
    }

    /** Prints each shown text, hint and button of a view tree, one a line. */
    public static void print(View v, java.io.PrintStream out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            if (!text.isEmpty() || !hint.isEmpty()) {
                out.println("[" + v.getClass().getSimpleName() + "] " + (text.isEmpty() ? "(" + hint + ")" : text));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), out);
            }
        }
    }
}
