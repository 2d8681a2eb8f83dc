/*
 * Shows a Tenpay payment page in a WebView for the order number passed in the launching intent,
 * then hands that order back to the caller once the user backs out. setContentLayout builds the
 * page URL and findViewById looks up the WebView, so both must run before initWidgets loads the
 * page.
 */
package com.evvator.apps.mobile.bevafamilyedu;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevaframework.base.BaseActivity;

public class TenpayPageActivity extends BaseActivity {
    /**
     * Same value as the "tenpay_state" extra set in onKeyDown, which writes the literal 1000.
     */
    public static final int RETURN__FORMERLY = 1000;
    private static final String TAG = "TenpayPageActivity";
    private String orderNO;
    private String tenpayUrl;
    private WebView webview;

    @Override
    public void setContentLayout() {
        Log.i(TAG, "setContentLayout");
        setContentView(R.layout.tenpay_layout);
        // A missing "order_no" extra leaves orderNO null, and it is passed to
        // Constant.getTenpayUrl as is.
        this.orderNO = this.mIntent.getStringExtra("order_no");
        this.tenpayUrl = Constant.getTenpayUrl(this.orderNO);
        Log.i(TAG, "TenpayUrl---" + this.tenpayUrl);
    }

    @Override
    public void findViewById() {
        Log.i(TAG, "findViewById");
        this.webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initWidgets() {
        Log.i(TAG, "initWidgets");
        // Loading every link here and returning true keeps all navigation inside this WebView,
        // which the back-key history depends on.
        this.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TenpayPageActivity.this.webview.loadUrl(url);
                return true;
            }
        });
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setAppCacheEnabled(true);
        this.webview.getSettings().setDomStorageEnabled(true);
        this.webview.loadUrl(this.tenpayUrl);
    }

    @Override
    public void getDataFromServer() {
        Log.i(TAG, "getDataFromServer");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown");
        boolean isHandled = true;
        // Back steps through the page's own history first and only leaves once there is nothing
        // to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "onKeyDown---KEYCODE_BACK");
            if (this.webview.canGoBack()) {
                this.webview.goBack();
            } else {
                // Result code -1 is Activity.RESULT_OK, sent whenever the history is exhausted
                // whether or not payment finished.
                Intent returnIntent = new Intent(this, PurchaseOptionsActivity.class);
                returnIntent.putExtra("tenpay_state", 1000);
                returnIntent.putExtra("order_no", this.orderNO);
                setResult(-1, returnIntent);
                finish();
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}
