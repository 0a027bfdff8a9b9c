package com.icbc.activity.common;

import android.app.Activity;

/**
 * Activity的抽象基类。
 */
public abstract class ICBCBaseActivity extends Activity {
}
