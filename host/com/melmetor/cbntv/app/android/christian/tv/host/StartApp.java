package com.melmetor.cbntv.app.android.christian.tv.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app in Robolectric, its host here, and plays the host's part from a script file:
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dscript=host/example.script
 * Add -Dstub.url=http://127.0.0.1:8765 to send every server call to the running stand-in server.
 * Robolectric creates FamilyApplication first, as Android does; the script's "start" line then
 * launches MainActivity. After each line it prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, AnalyticsRecorder.class}, instrumentedPackages = "com.google.firebase.analytics")
public class StartApp {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "host/example.script");
        AppHost host = new AppHost();
        for (String line : Files.readAllLines(Paths.get(script))) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            host.exec(line);
            for (String done : host.report()) {
                System.out.println("  " + done);
            }
        }
    }
}
