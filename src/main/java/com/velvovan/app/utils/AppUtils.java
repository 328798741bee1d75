/*
 * Static helpers covering several jobs. They validate input with toast feedback, format and step
 * numeric strings, and mask emails and phone numbers. They keep the login token in both the
 * application object and PreferenceHelper, and build a Gson that reads second-based timestamps.
 * The two log methods have empty bodies, so calls to them have no effect.
 */
package com.velvovan.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtils {
    // Numbers are written with a decimal point whatever the device's locale, as Double.valueOf reads them.
    private static final DecimalFormatSymbols POINT = DecimalFormatSymbols.getInstance(Locale.US);

    public static void logError(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    /**
     * Returns false at the first failing check, emptiness before format, so the user sees a single
     * toast.
     */
    public static boolean validateEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            showToast(context, context.getString(R.string.input_eamil_please));
            return false;
        }

        if (!isValidEmail(email)) {
            showToast(context, context.getString(R.string.input_eamil_error));
            return false;
        }

        return true;
    }

    public static boolean isValidEmail(String email) {
        String regex = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(regex))
            return false;

        return email.matches(regex);
    }

    public static String formatDouble(double num) {
        // Prints up to eleven fractional digits with no trailing zeros and no grouping, so 1.50
        // prints as 1.5 and 0.5 as 0.5. DecimalFormat rounds HALF_EVEN; the separator is always
        // a point, so the text parses back.
        DecimalFormat df = new DecimalFormat("#########0.###########", POINT);
        return df.format(num);
    }

    public static String formatDecimal(double num,int count) {
        // Builds a pattern with exactly count zeros: count 2 gives 0.00, so 3.14159 prints 3.14
        // and 2.5 prints 2.50.
        StringBuilder countStr = new StringBuilder();
        countStr.append("0.");
        for(int i = 0;i<count;i++){
            countStr.append("0");
        }
        DecimalFormat df = new DecimalFormat(countStr.toString(), POINT);
        return df.format(num);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Uses the same pattern as formatDecimal after parsing the string. Null or empty input returns
     * "", and non-numeric text throws NumberFormatException.
     */
    public static String formatDecimalString(String num, int count) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        StringBuilder countStr = new StringBuilder();
        countStr.append("0.");
        for (int i = 0; i < count; i++) {
            countStr.append("0");
        }
        DecimalFormat df = new DecimalFormat(countStr.toString(), POINT);
        return df.format(Double.valueOf(num));
    }

    public static String formatDecimalString(double num, int count) {
        return formatDecimalString(String.valueOf(num), count);
    }

    public static String urlEncodeIf(boolean condition, String s) {
        //encode target string if condition is satisfied
        if (condition) {
            try {
                s = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return s;
    }

    public static String maskAccount(String info) {
        String result;
        // Anything that fails the email pattern is treated as a phone number.
        if (AppUtils.isValidEmail(info)) {
            result = AppUtils.maskEmail(info);
        } else {
            result = AppUtils.maskPhone(info);
        }
        return result;
    }

    public static String wrapInParens(String base, String addName) {
        return base + "(" + addName + ")";
    }

    public static String maskEmail(String email) {
        int atIndex = email.indexOf("@");

        return new StringBuilder(email).replace(Math.max(0, atIndex - 4), atIndex, "****").toString();
    }

    public static String maskPhone(String purePhone) {

        // Keeps the first three and last four characters, so 12345678901 becomes 123****8901.
        // Input shorter than seven characters makes replace throw.
        return new StringBuilder(purePhone).replace(3, purePhone.length() - 4, "****")
                .toString();

    }

    public static String maskMiddle(String str) {
        // Keeps only the first and last characters, so abcd becomes a********d. Input of one
        // character or less makes replace throw.
        return new StringBuilder(str).replace(1, str.length() - 1, "********").toString();
    }

    /**
     * Updates the application object and the stored token together. logout mirrors this by writing
     * an empty string rather than removing the key.
     */
    public static void saveToken(String token) {
        OneApplication application = OneApplication.getInstance();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(application.getApplicationContext());
        application.setToken(token);
        application.setLoggedIn(true);
        preferenceHelper.putString("token", token);
    }

    public static void logout() {
        OneApplication application = OneApplication.getInstance();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(application.getApplicationContext());
        application.setToken("");
        application.setLoggedIn(false);
        preferenceHelper.putString("token", "");
    }

    public static String formatCompactNumber(String numStr) {
        // A million or more gets an M suffix and a thousand or more gets K. The result shows one
        // decimal above 10 units and two otherwise, so 2500 gives 2.50K and 15000000 gives 15.0M.
        // Smaller values return the input string unchanged.
        double num = Double.valueOf(numStr);
        String returnStr = "";
        String decimal = "";
        if (num >= 1000000) {
            num = num / 1000000;
            if (num > 10) {
                decimal = formatDecimal(num, 1);
            } else {
                decimal = formatDecimal(num, 2);
            }
            returnStr = decimal + "M";

        } else if (num >= 1000) {
            num = num / 1000;
            if (num > 10) {
                decimal = formatDecimal(num, 1);
            } else {
                decimal = formatDecimal(num, 2);
            }
            returnStr = decimal + "K";
        } else {
            returnStr = numStr;
        }

        return returnStr;
    }

    /**
     * 数值按末位精度加一个单位
     */
    public static String ceilDecimal(String num){
        if (TextUtils.isEmpty(num)) {
            return num;
        }
        // The number of fractional digits sets the step: 1.25 steps by 0.01 to 1.26, and
        // re-rounding keeps two digits despite double arithmetic. Input without a dot goes up by
        // one, so 5 gives 6.
        String[] cs = num.split("\\.");
        if(cs.length > 1){
            Double temp = Math.pow(10.0,cs[1].length());
            return formatDecimal((Double.valueOf(num) * temp + 1.0)/temp,cs[1].length());
        }else {
            return String.valueOf((int)(Double.valueOf(num)+1));
        }
    }

    /**
     * 数值按末位精度减一个单位，为0时不再减少
     */
    public static String floorDecimal(String num){
        if (TextUtils.isEmpty(num)) {
            return num;
        }
        String[] cs = num.split("\\.");
        if(cs.length > 1){
            Double temp = Math.pow(10.0,cs[1].length());
            // Zero is returned at its own precision, so 0.00 stays 0.00. Other values lose one
            // last-place unit, so 0.01 becomes 0.00 and 7 becomes 6.
            if(Double.valueOf(num)==0){
                return formatDecimal(Double.valueOf(0),cs[1].length());
            }else {
                return formatDecimal((Double.valueOf(num) * temp - 1.0)/temp,cs[1].length());
            }
        }else {
            if(Double.valueOf(num)==0){
                return "0";
            }else {
                return String.valueOf((int)(Double.valueOf(num)-1));
            }
        }
    }

    public static int getLanguageType(String language){
        // Only the exact lowercase string zh-cn maps to 1. Everything else, including null, maps
        // to 2.
        return "zh-cn".equals(language) ? 1 : 2;
    }

    /**
     * 当被序列化的json中的timestamp位数是10时，gson无法对其进行反序列化，这时就可以使用此方法进行反序列化
     * @param content  需要被反序列化的json内容
     */
    @Nullable
    public static <T> T fromJson(Type type, String content){
        T result = null;
        try {
            // A new Gson with the seconds-based Timestamp adapter is built on each call. Any parse
            // failure is printed and null is returned, so callers must check for null.
            GsonBuilder gsonBuilder = new GsonBuilder();
            //timestamp类型使用自定义格式
            gsonBuilder.registerTypeAdapter(Timestamp.class, new TimestampDeserializer());
            Gson timestampGson = gsonBuilder.create();
            result = timestampGson.fromJson(content, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
