package com.valrovan.activity;

import android.app.Activity;

/** The game activity of the tests: SplashActivity's mainActivity meta-data names it. */
public class TestGameActivity extends Activity {
}
