package com.valrovan.activity;

import android.app.Activity;

/** The game activity of the fusion tests: a repackaged game (the packager's assets are in the resource apk). */
public class TestGameActivity extends Activity {
}
