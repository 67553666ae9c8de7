/*
 * Bridge exposed to a WebView's JavaScript: each annotated method builds an explicit Intent
 * carrying the page's arguments as extras and starts the target activity from the stored context.
 */
package com.ixsarix.android.elec.client.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixsarix.android.elec.client.activity.ImageListShowerActivity;
import com.ixsarix.android.elec.client.activity.ProductDetailActivity;

/**
 * js访问Java代码，必须使用JavascriptInterface这个注解
 * 否则调用不能生效！
 */
public class JavascriptObj {

    private Context context;

    public JavascriptObj(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void toProductDetail(String color, String fileName) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("color", color);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toImageList(int index, String[] urls) {
        Intent intent = new Intent(context, ImageListShowerActivity.class);
        // The urls array and index go in as extras, so the receiving activity must read them under
        // these same keys.
        intent.putExtra("urls", urls);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
