/*
 * An Activity subclass that adds no behaviour of its own.
 */
package com.reyun.reyunchannel;

import android.app.Activity;

public class BaseActivity extends Activity {
}
