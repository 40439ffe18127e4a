package com.zennovan;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class LauncherTest extends AppHarness {

    @Test
    public void firstStartFromTheLauncherShowsThePermissionDialog() {
        launch();
        TextView message = (TextView) dialog().findViewById(android.R.id.message);
        assertTrue(dialog().isShowing());
        assertTrue(message.getText().toString().startsWith("PERMISSIONS REQUIRED"));
    }
}
