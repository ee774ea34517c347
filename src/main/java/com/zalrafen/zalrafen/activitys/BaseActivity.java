package com.zalrafen.zalrafen.activitys;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's own screens (AppTheme is an AppCompat theme).
 */
public class BaseActivity extends AppCompatActivity {
}
