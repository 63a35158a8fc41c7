package com.elvenor.blocksClassicSGGP;

import com.elvenor.helpers.TOSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the app as a user would here (see README.md): Robolectric creates it from its manifest,
 * an activity brings it to the foreground and then to the background, and what the app stored is
 * printed. It asserts nothing, and the default test run leaves it out.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppTestRunner.toBackground(AppTestRunner.toForeground());
        for (Map.Entry<String, ?> entry : new TreeMap<>(TOSApplication.getSharedPrefs().getAll()).entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
        }
    }
}
