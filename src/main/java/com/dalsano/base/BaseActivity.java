package com.dalsano.base;

/**
 * The base of the screens that keep their own toolbar layout; the toolbar and loading dialog come from ToolbarActivity.
 */
public class BaseActivity extends ToolbarActivity {
}
