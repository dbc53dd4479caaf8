package com.SeltaNix.seltanix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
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
}
