/*
 * Keeps asking the ActivityManager to kill the background processes of one package, in a loop,
 * until stop() is called.
 */
package com.alvinix.cisme.antivirus.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

public class ProcessKiller implements Runnable {

  private static final String TAG = ProcessKiller.class.getSimpleName();

  /**
   * The flag and package name are static and shared by every instance, so stop() or setPackageName
   * affects all running killers.
   */
  private static boolean running;
  private Context context;
  private static String packageName;

  public ProcessKiller(Context ctx, ScannableItemInfo info) {
    context = ctx;
    // The package to kill is taken from the item's label.
    packageName = info.label;
    running  = true;
  }

  public static void stop() {
    running = false;
  }

  public static void setPackageName(String name) {
    packageName = name;
  }

  public static String getPackageName() {
    return packageName;
  }

  @Override public void run() {
    while (running) {
      String processName = packageName;
      ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Newer Android versions use killBackgroundProcesses; older ones use restartPackage.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
         actvityManager.killBackgroundProcesses(processName);
      }
      else {
        actvityManager.restartPackage(processName);
      }
    }
  }
}
