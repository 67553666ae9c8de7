package com.ixsarix.android.elec.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.activity.LoginActivity;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Each test runs the app against a fresh server stand-in, with the permissions granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
        Host.grantPermissions();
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

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
