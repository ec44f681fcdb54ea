package com.jx.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric and prints its first screen and the native library stand-in's lines.
 * Not part of the test suite; run by name: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        jxgame game = GameHost.start();
        System.out.print(GameHost.screen(game));
        System.out.println("native library:");
        for (String line : GameHost.nativeLines()) {
            System.out.println("  " + line);
        }
    }
}
