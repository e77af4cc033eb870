/*
 * Builds Android intents that open a web link in a browser or start an email to one address, and
 * formats device details for use as an email body. openInMailClient picks an intent through
 * getResolvableMailIntent, adds a subject and an optional body, then shows a chooser. Both open
 * methods log any failure and do not pass it to the caller.
 */
package com.alvinix.cisme.comodolib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alvinix.cisme.comodolib.R;

public class WebViewUtil {

  private final static String TAG = "WebViewUtil";

  private WebViewUtil() {

  }

  /**
   * Puts the OS version line first, then model and vendor each on a new line, with localized
   * labels in brackets: "[label]: <release>\n[label]: <model>\n[label]: <manufacturer>".
   */
  public static String getEmailBody(Context context) {
    String nameDevice = "\n["+context.getString(R.string.device_model)+"]: " + Build.MODEL;
    String nameDeviceOsVersion = "["+context.getString(R.string.os_version)+"]: " + Build.VERSION.RELEASE;
    String nameDeviceVendor = "\n["+context.getString(R.string.device_vendor)+"]: " + Build.MANUFACTURER;

    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append(nameDeviceOsVersion);
    strBuilder.append(nameDevice);
    strBuilder.append(nameDeviceVendor);

    return strBuilder.toString();
  }
  /**
   * Prefers an ACTION_SENDTO mailto intent. If no activity handles it, uses an ACTION_SEND
   * message/rfc822 intent with the address in EXTRA_EMAIL. If neither resolves, it throws a plain
   * checked Exception that is not declared.
   */
  public static Intent getResolvableMailIntent(Context context, String mailAddress) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailAddress, null));
    Intent mailIntent = new Intent(Intent.ACTION_SEND);
    mailIntent.setType("message/rfc822");
    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});

    PackageManager packageManager = context.getPackageManager();
    if (intent.resolveActivity(packageManager) != null) {
      return intent;
    } else if (mailIntent.resolveActivity(packageManager) != null) {
      return mailIntent;
    } else {
      throw WebViewUtil.<RuntimeException>sneakyThrow(new Exception());
    }
  }

  public static void openInBrowser(Context context, String webUrl) {
    try {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      browserIntent.setData(Uri.parse(webUrl));
      context.startActivity(Intent.createChooser(browserIntent, ""));
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public static void openInMailClient(Context context, String mailAddress, String subject, boolean setBody) {
    try {
      Intent clickedLinkIntent = getResolvableMailIntent(context, mailAddress);
      if (clickedLinkIntent != null) {
        clickedLinkIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // When setBody is false, the text extra is set to null rather than left out.
        clickedLinkIntent.putExtra(Intent.EXTRA_TEXT, setBody ? getEmailBody(context) : null);
        context.startActivity(Intent.createChooser(clickedLinkIntent, ""));
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  // Throws a checked exception without declaring it in the caller's signature.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
