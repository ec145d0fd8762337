package com.valrovan.official.activity;

import com.valrovan.activity.FusionNoticeDialogActivity;

/** The shell's notice and web dialog, under the name the official screens call it by. */
public class NoticeDialogActivity extends FusionNoticeDialogActivity {
}
