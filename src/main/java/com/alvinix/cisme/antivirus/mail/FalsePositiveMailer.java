/*
 * Builds the JSON body of a false-positive report and receives web-service callbacks, which only
 * write log lines. The static builder collects the account email, a device name, the Android
 * release, this app's version, the virus database version and the flagged package's name, version
 * and signature SHA-1. It joins them into one HTML string under "code". Everything is read from
 * the Context and the build fields, and nothing is kept between calls.
 */
package com.alvinix.cisme.antivirus.mail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.alvinix.cisme.antivirus.util.DeviceInfoUtil;
import com.alvinix.cisme.antivirus.util.ScanTargets;
import com.alvinix.cisme.antivirus.util.VirusDatabase;
import com.alvinix.cisme.comodolib.webserviceinterface.IErrorListener;
import com.alvinix.cisme.comodolib.webserviceinterface.IResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FalsePositiveMailer implements IErrorListener, IResponseListener {
    /**
     * The failure and success callbacks only log a fixed message, and the error text or result is
     * not passed on.
     */
    @Override
    public final void onFail(final String error) {
        Log.e("MailSender", "onError");
    }
    
    @Override
    public final void onSuccess(final Bitmap bitmap) {
    }
    
    @Override
    public final void onSuccess(final String result) {
        Log.e("MailSender", "onSuccess");
    }
    
    /**
     * Builds the JSON body of a false-positive report for appName, package packageName; the
     * "code" field holds HTML lines separated by <br /> tags.
     */
    public static String buildFalsePositiveReport(final Context context, final String appName, final String packageName) {
        final JSONObject jsonObject = new JSONObject();
        // An empty account email is replaced by a fixed fallback address when "email" is put
        // below.
        final String accountEmail = DeviceInfoUtil.getAccountEmail(context);
        try {
            jsonObject.put("op", "falsepositive");
            jsonObject.put("email", accountEmail.equals("") ? "reports@mail.example" : accountEmail);
            final StringBuilder sb = new StringBuilder("<br />Device: ");
            final String manufacturer = Build.MANUFACTURER;
            final String model = Build.MODEL;
            String deviceName;
            // startsWith is case-sensitive. With manufacturer "Vendor" and model "Vendor 100" the
            // name is just the capitalized model, which avoids "Vendor - Vendor 100". With model
            // "X1" it becomes the capitalized manufacturer, then " - ", then "X1".
            if (model.startsWith(manufacturer)) {
                deviceName = DeviceInfoUtil.capitalize(model);
            }
            else {
                deviceName = DeviceInfoUtil.capitalize(manufacturer) + " - " + model;
            }
            jsonObject.put("code", sb.append(deviceName).append("<br />Android version: ").append(Build.VERSION.RELEASE).append("<br />CMS version: ").append(DeviceInfoUtil.getAppVersionName(context, context.getPackageName())).append("<br />Virus DB version").append(String.valueOf(VirusDatabase.getDatabaseVersion(context))).append("<br />Detected app name: ").append(appName).append("<br />Detected pkg name: ").append(packageName).append("<br />Detected app version: ").append(DeviceInfoUtil.getAppVersionName(context, packageName)).append("<br />Detected app SHA: ").append(ScanTargets.getSignatureSha1(context, packageName)).toString());
        }
        catch (JSONException ex) {
            // On a JSONException the object keeps only the fields put before the failure, so the
            // returned string can lack "code" and other fields.
            Log.e("MailSender", "Problem while creating welcome mail JSON: " + ex.getMessage());
        }
        return jsonObject.toString();
    }
}
