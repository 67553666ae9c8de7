package com.ixsarix.android.elec.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.activity.LoginActivity;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.ByteCodec;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Each test runs the app against a fresh server stand-in, with the permissions granted. */
@RunWith(Host.Runner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
        Host.grantPermissions();
        Host.bindServices();
    }

    /** FileProvider keeps the roots it first read (the storage folders of an earlier test) for the whole run */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type), type);
    }

    protected <T extends Activity> T open(Intent intent, Class<T> type) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected void settle() {
        Host.settle(server);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    /** signs in through the login screen, as the user does */
    protected LoginActivity signIn(String user, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** gives the device a GPS fix (latitude, longitude), as the map screens read it */
    public static void placeAt(double latitude, double longitude) {
        placeAt(latitude, longitude, null, null);
    }

    /** a GPS fix with the city and address that the device's location service gives with it (null: none) */
    public static void placeAt(double latitude, double longitude, String city, String address) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        Bundle place = new Bundle();
        place.putString("city", city);
        place.putString("addrStr", address);
        here.setExtras(place);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    /**
     * The legacy sign-in: the user and password stored in trms_preferences as ElecActivity reads
     * them (P1, P2), then its automatic sign-in's request, storing what it stores (P3, P4, LSTATUS,
     * ROLE, USED_TRMS, and P5 to P7: company id and name, phone number). A refused sign-in
     * stores only what the user typed, as the device holds it before a sign-in succeeds.
     */
    protected void legacySignIn(String user, String password) throws Exception {
        LoginInfo typed = new LoginInfo();
        typed.setUser(user);
        typed.setPassword(password);
        LoginInfo answer = (LoginInfo) RequestSender.send(typed).get("loginInfo");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("trms_preferences", 0);
        prefs.edit().putString("P1", encode(user)).putString("P2", encode(password)).commit();
        if (answer.getResult() != 1) {
            return;
        }
        prefs.edit().putString("P3", encode(answer.getUserEncoded())).putString("P4", encode(answer.getPasswordEncoded()))
                .putString("LSTATUS", String.valueOf(answer.getResult())).putString("ROLE", answer.getRole())
                .putString("USED_TRMS", answer.getUsedTrms()).putString("P5", answer.getCompanyId())
                .putString("P6", encode(answer.getCompanyName())).putString("P7", answer.getTel()).commit();
    }

    private static String encode(String text) throws Exception {
        return ByteCodec.encode(text.getBytes("GBK"));
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the user's step, and what it asks the server, while the server refuses the app's stored password */
    protected void refused(Runnable step) {
        SharedPreferences app = RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0);
        String password = app.getString("loginPassword", "");
        app.edit().putString("loginPassword", password + "x").commit();
        try {
            step.run();
            settle();
        } finally {
            app.edit().putString("loginPassword", password).commit();
        }
    }

    /** runs the step on the main thread while the server is busy for 2 s with another request: the milliseconds it took */
    protected long whileServerBusy(Runnable step) throws InterruptedException {
        CountDownLatch busy = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            synchronized (server.data) {
                busy.countDown();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        other.start();
        busy.await();
        long start = System.currentTimeMillis();
        step.run();
        long took = System.currentTimeMillis() - start;
        other.join();
        return took;
    }
}
