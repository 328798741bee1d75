/*
 * Round-trips a QR picture through QrCodeActivity. A known text is encoded with QrCodeEncoder into
 * PNG bytes and registered under a content URI with the shadow content resolver. The test then
 * taps the pick-picture button and returns that URI as the picker's result, and the activity must
 * finish with result code 100 and the text in the qrCodeResult extra. NATIVE graphics mode gives
 * real bitmap compression, so the picture holds actual pixels.
 */
package com.velvovan.app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velvovan.app.R;
import com.velvovan.app.qrcode.encoder.QrCodeEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    @Test
    public void returnsTheTextOfAPickedQrPicture() {
        String text = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the bytes.
        QrCodeEncoder.createQrCode(text).compress(Bitmap.CompressFormat.PNG, 100, png);

        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Uri picture = Uri.parse("content://pictures/qr.png");
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.btn_pick_picture).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the URI back as if the picker had returned it, which makes the activity read and
        // decode the registered bytes.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        assertEquals(100, shadow.getResultCode());
        assertEquals(text, shadow.getResultIntent().getStringExtra("qrCodeResult"));
        assertTrue(activity.isFinishing());
    }
}
