package com.LanroDor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities.
 */
public class CustomAppCompact extends AppCompatActivity {
}
