package com.evlatra.qiyun;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README: mvn -Pstart test): the backend stand-in on this machine, then the
 * launcher activity as the phone would start it; prints the screen it settles on and saves
 * target/screen.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        backend.Backend server = backend.Backend.start(0);
        server.useFor();
        System.out.println("backend stand-in at " + server.url());
        Phone phone = new Phone();
        phone.launch();
        Activity screen = phone.settle(1500);
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : phone.texts()) {
            System.out.println("  " + text.replaceAll("\\s*\n\\s*", " "));
        }
        phone.screenshot(new File("target/screen.png"));
        System.out.println("picture: target/screen.png");
        server.stop();
    }
}
