package com.evvator.apps.mobile.bevaframework.base;

/**
 * The base of screens that hold fragments; BaseActivity already is a FragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
