/*
 * Static view helpers. They toggle password visibility, color views by a +/- state string, show
 * and hide the soft keyboard, and decode Base64 images into Bitmaps.
 */
package com.velvovan.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class ViewUtils {

    public static void togglePasswordVisibility(EditText editText, CheckBox checkBox) {
        // Checked shows the password as plain text and unchecked masks it. Moving the selection to
        // the end keeps the cursor after the last character once the display changes.
        editText.setTransformationMethod(checkBox.isChecked() ? HideReturnsTransformationMethod.getInstance() //显示密码
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());//设置光标到最后
    }

    public static void setTextColorByState(Context context, TextView textView, String state) {
        // "+" gives green and "-" gives red. Anything else, including null, gives the neutral
        // color, and setBackgroundByState applies the same mapping to a background.
        int color = "+".equals(state) ? context.getResources().getColor(R.color.colorGreen) :
                "-".equals(state) ? context.getResources().getColor(R.color.colorRed) :
                        context.getResources().getColor(R.color.color99);
        textView.setTextColor(color);
    }
    public static void setBackgroundByState(Context context, View view, String state) {
        int color = "+".equals(state) ? context.getResources().getColor(R.color.colorGreen) :
                "-".equals(state) ? context.getResources().getColor(R.color.colorRed) :
                        context.getResources().getColor(R.color.color99);
        view.setBackgroundColor(color);
    }

    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure, such as a null view or window token problem, is swallowed and the call
            // does nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    public static void showKeyboardDelayed(final Activity activity) {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs 10 ms later on a new Timer thread, so the focused view is read when the
                // task runs, not when it is scheduled.
                inputManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                // One task only: its Timer thread ends here.
                timer.cancel();
            }
        };
        long delayTimeMs = 10;
        timer.schedule(timerTask, delayTimeMs);
    }

    public static Bitmap decodeBase64Image(String imageString) {
        Bitmap image = null;
        try {
            // Invalid Base64 is caught and gives null. Valid Base64 that is not an image also
            // gives null, because decodeByteArray returns null for it.
            byte[] imageByte = Base64.decode(imageString, Base64.DEFAULT);
            image = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return image;
    }

}
