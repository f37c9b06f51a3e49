/*
 * Non-cancelable dialog that shows a web page in place of text and reuses CustomDialog's confirm
 * button.
 */
package com.obratix.android.uo.imp.view;

import android.app.Activity;
import android.webkit.WebView;

import com.obratix.android.proxy.R;
import com.obratix.android.uo.view.CustomDialog;

/**
 * 显示网页和一个确认按钮的提示框，不可取消
 */
public class YYBH5Dialog extends CustomDialog {

    public YYBH5Dialog(Activity activity) {
        super(activity, R.layout.obratix_dialog_h5);
    }

    public void setUrl(String url) {
        WebView web = findViewById(R.id.obratix_dialog_web);
        // JavaScript is enabled before loading, so scripts on the page run from the start.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
    }
}
