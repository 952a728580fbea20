package com.evlatra.qiyun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The QR scan view: zxing's scanner with its viewfinder and status text.
 */
public class CustomeDecoratedBarcodeView extends DecoratedBarcodeView {

    public CustomeDecoratedBarcodeView(Context context) {
        super(context);
    }

    public CustomeDecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeDecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
