package com.ixsarix.android.elec.client;

import android.app.Activity;
import android.content.Intent;

import com.ixsarix.android.elec.client.api.Host;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * Starts the program as Android would, with the server stand-in on loopback:
 * mvn -B test -Dtest=Launch [-Dscreen=activity.LoginActivity] [-Dextras=key=value,key:int=1,key:bool=true,key:doubles=1.5;2,key:array=a|b]
 *     [-Dactions=swipe:viewPager;type:et_username=zhangsan;click:btn_login] [-DlegacySignIn=zhangsan/123456]
 *     [-DsignIn=zhangsan/123456] [-Dlocation=30.30,120.16[,city[,address]]]
 * The actions are done, in order, on the shown screen whenever it is quiet (see Host.act). It
 * prints the texts the screen shows and saves a picture of it under target/screens/. legacySignIn
 * stores a legacy screen's sign-in first, as ElecActivity's automatic sign-in does (see AppTest);
 * signIn signs in first through the login screen, as the user does; location is the device's
 * GPS fix (latitude,longitude, then optionally its city and address) that the map screens read.
 * An extra key:maps=k:v;k:v|k:v is a list of maps (one per |), as a Serializable.
 */
@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer server = Host.startServer();
        Host.grantPermissions();
        Host.bindServices();
        String[] fix = System.getProperty("location", "").split(",");
        if (fix.length >= 2) {
            AppTest.placeAt(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]),
                    fix.length > 2 ? fix[2] : null, fix.length > 3 ? fix[3] : null);
        }
        String[] legacy = System.getProperty("legacySignIn", "").split("/");
        if (legacy.length == 2) {
            new AppTest() { }.legacySignIn(legacy[0], legacy[1]);
        }
        String screen = System.getProperty("screen", "activity.MainActivity");
        Class<? extends Activity> type = Class.forName(screen.startsWith("com.") ? screen
                : Launch.class.getPackage().getName() + "." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("extras", "");
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":doubles")) {
                String[] items = value.split(";");
                double[] numbers = new double[items.length];
                for (int i = 0; i < items.length; i++) {
                    numbers[i] = Double.parseDouble(items[i]);
                }
                intent.putExtra(key.substring(0, key.length() - 8), numbers);
            } else if (key.endsWith(":array")) {
                intent.putExtra(key.substring(0, key.length() - 6), value.split("\\|"));
            } else if (key.endsWith(":maps")) {
                ArrayList<HashMap<String, String>> maps = new ArrayList<>();
                for (String row : value.split("\\|")) {
                    HashMap<String, String> map = new HashMap<>();
                    for (String field : row.split(";")) {
                        map.put(field.substring(0, field.indexOf(':')), field.substring(field.indexOf(':') + 1));
                    }
                    maps.add(map);
                }
                intent.putExtra(key.substring(0, key.length() - 5), maps);
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        String[] user = System.getProperty("signIn", "").split("/");
        if (user.length == 2) {
            AppTest signIn = new AppTest() { };
            signIn.server = server;
            signIn.signIn(user[0], user[1]);
        }
        String actions = System.getProperty("actions", "");
        List<ActivityController<? extends Activity>> screens = Host.follow(server, Host.start(Robolectric.buildActivity(type, intent)),
                new ArrayDeque<>(actions.isEmpty() ? Collections.emptyList() : Arrays.asList(actions.split(";"))));
        Activity shown = screens.get(screens.size() - 1).get();
        System.out.println("==== " + shown.getClass().getSimpleName());
        System.out.print(Host.texts(shown));
        System.out.println("==== picture: " + Host.savePng(shown, shown.getClass().getSimpleName()).getAbsolutePath());
        server.stop();
    }
}
