package com.dalrozo.propertymanagement.activity;

import android.app.Activity;

/**
 * SKELETON: compiles only; the scanner is completed by its issue.
 */
public class SimpleScannerActivity1 extends Activity {
}
