package com.SeltaNix.seltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.net.NetManger;
import com.SeltaNix.seltanix.utils.CommUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: Robolectric is the host; the backend stand-in (stubs/backend) runs in its own JVM, started
 * here when its ports do not answer, its output in target/backend.log (where its SMS codes are read).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final File LOG = new File("target/backend.log");

    @BeforeClass
    public static void startBackend() throws Exception {
        if (answers(80) && answers(443)) {
            return;
        }
        final Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dbackend.keystore=target/certs/server.p12", "backend.Backend")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            backend.destroy();
            try {
                backend.waitFor(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }));
        for (int i = 0; i < 300 && !(answers(80) && answers(443)); i++) {
            Thread.sleep(100);
        }
    }

    @Before
    public void grantDevicePermissions() {
        // The host's part: the permissions the manifest asks for are granted, as on install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        // Each test is a fresh start of the app's process, whose cart is empty.
        MyApp.clearCart();
    }

    static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper, where the network callbacks arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like waitFor, for screens whose pull-to-refresh header animates: its scroller re-posts itself at once until its
     * time is up, so the clock moves between single tasks (a plain idle would run it forever), until the condition
     * holds and no task is due; then the refresh's shortest showing time passes, and what that brings is run too.
     */
    public static void animate(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        for (int pass = 0; pass < 2; pass++) {
            while (!done.getAsBoolean() || !looper.isIdle()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        }
    }

    /** The screen the activity started last, checked to be the given one. */
    public static Intent started(Activity caller, Class<?> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the reply after which the activity starts the screen (earlier screens may still be listed). */
    public static Intent startedLater(Activity caller, Class<?> screen) {
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(caller).peekNextStartedActivity().getComponent().getClassName()));
        return started(caller, screen);
    }

    /** Taps the positive button of the dialog shown last. */
    public static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The last SMS code the stand-in printed for the phone. */
    public static String smsCode(String phone) throws IOException {
        String code = null;
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.startsWith("SMS to " + phone + ": ")) {
                code = line.substring(line.indexOf(": ") + 2).trim();
            }
        }
        return code;
    }

    /** The app's own http client, NetManger's, through which its requests go out. */
    public static AsyncHttpClient appHttpClient() throws ReflectiveOperationException {
        Field field = NetManger.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        return (AsyncHttpClient) field.get(NetManger.getNetManger());
    }

    /** Test setup only: calls the backend stand-in directly and returns its reply. */
    public static JsonObject api(String action, Object... params) throws IOException {
        StringBuilder url = new StringBuilder("http://api.shop.example/napi.php?s=/" + action);
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Test setup only: a phone number nobody has registered yet. */
    public static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    /** Test setup only: a phone registered with the stand-in (password 123456), with the optional exchange or invite code. */
    public static String registered(String code) throws IOException {
        String phone = newPhone();
        api("user/sendsms", "phone", phone);
        if (code == null) {
            api("user/register", "username", phone, "password", "123456", "smscode", smsCode(phone));
        } else {
            api("user/register", "username", phone, "password", "123456", "smscode", smsCode(phone), "code", code);
        }
        return phone;
    }

    /** Test setup only: logs the phone in with the stand-in and saves its login as LoginActivity does. */
    public static int login(String phone) throws IOException {
        int uid = api("user/login", "username", phone, "password", "123456").getAsJsonObject("data").get("uid").getAsInt();
        CommUtils.saveUserId(uid);
        CommUtils.saveUserName(phone);
        CommUtils.saveUserPwd("123456");
        return uid;
    }

    /** Test setup only: registers a new phone with the stand-in and logs it in. */
    public static int loginNewUser() throws IOException {
        return login(registered(null));
    }
}
