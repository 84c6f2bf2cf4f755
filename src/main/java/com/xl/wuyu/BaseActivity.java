/*
 * Shared AppCompatActivity base that adds no behaviour of its own.
 */
package com.xl.wuyu;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
