/*
 * FAQ screen named by MainNewActivity's drawer handler; no drawer row opens it, and it has no
 * content.
 */
package com.quatalia.android.activity;

public class FAQActivity extends BaseActivity {
}
