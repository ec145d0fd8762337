package com.valrovan;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int id = a.getResources().getIdentifier("lnp_version", "string", a.getPackageName());
        assertEquals("1.0", a.getString(id));
        assertEquals("com.valrovan.sdk", a.getPackageName());
    }
}
