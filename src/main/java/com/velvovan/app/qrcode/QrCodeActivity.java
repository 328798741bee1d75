/*
 * Lets the user pick an image through the system content picker, reads a QR code from it with
 * ZXing and returns the text to the caller. onClick starts the picker under PICK_PICTURE, and
 * onActivityResult receives the chosen URI. decode then turns the image into a pixel array, then a
 * black-and-white bitmap, then the code's text. A picture without a readable code only shows a
 * toast and leaves the screen open for another try.
 */
package com.velvovan.app.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a QR code. There is no camera to scan with: the user picks a picture holding the code,
 * and its text goes back to the caller as result code 100 with the extra "qrCodeResult".
 * Leaving without a code gives the caller RESULT_CANCELED.
 */
public class QrCodeActivity extends BaseActivity {

    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.l_widget_scan));
        ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        FrameLayout content = (FrameLayout) findViewById(R.id.contentFrame);
        // Attaching to content puts the pick button inside the title layout's frame, which is why
        // its click listener is looked up on the activity afterwards.
        LayoutInflater.from(this).inflate(R.layout.qrcode_layout_pick, content, true);
        findViewById(R.id.btn_pick_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
            case R.id.btn_pick_picture:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(intent, PICK_PICTURE);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(this, getString(R.string.l_widget_no_picture_app));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a result without a URI all leave the screen
        // as it is.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data.getData());
        if (text == null) {
            AppUtils.showToast(this, getString(R.string.l_widget_qr_not_found));
            return;
        }
        Intent result = new Intent();
        result.putExtra("qrCodeResult", text);
        // Result code 100 is used instead of RESULT_OK, so a caller compares against 100 before
        // reading the extra.
        setResult(100, result);
        finish();
    }

    /**
     * The text of the QR code in the picture, or null when the picture cannot be read or holds
     * no QR code.
     */
    private String decode(Uri uri) {
        Bitmap bitmap;
        // try-with-resources closes the stream after decoding; a SecurityException comes from a
        // URI the app can no longer read.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, all held in memory at once: a 2000 x 1500 picture needs 3,000,000
        // ints, about 12 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // RGBLuminanceSource turns the ARGB pixels into grey levels, and HybridBinarizer turns
            // those into black and white before the reader looks for a QR code; TRY_HARDER makes
            // it search more thoroughly at the cost of time.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
