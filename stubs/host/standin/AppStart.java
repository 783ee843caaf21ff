/*
 * The start under Robolectric, the host this app runs in here (mvn -q test -Dtest=AppStart):
 * starts the service stand-in on 127.0.0.1, points the app's service setting at it, registers
 * the device-id stand-in, starts the launcher activity, prints the texts on its screen and writes
 * a screenshot to target/launcher.png.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.welvelio.appatrika.MainActivity;
import org.welvelio.appatrika.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the service stand-in and points the app at it; returns the stand-in to stop. */
    public static ServiceStandIn connect(int port) throws Exception {
        ServiceStandIn service = ServiceStandIn.start(port, new File("stubs/service"));
        String host = "http://127.0.0.1:" + service.port();
        MyApplication.saveToPreferences(MyApplication.getAppContext(), "WebServiceUrl", host + "/apppatrika/webservice1.asmx");
        MyApplication.saveToPreferences(MyApplication.getAppContext(), "LoginServiceUrl", host + "/ws/user.php");
        Robolectric.setupContentProvider(GservicesProvider.class, GservicesProvider.AUTHORITY);
        return service;
    }

    @Test
    public void start() throws Exception {
        ServiceStandIn service = connect(Integer.getInteger("port", 0));
        System.out.println("Service stand-in on http://127.0.0.1:" + service.port() + "/");
        View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
        service.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
