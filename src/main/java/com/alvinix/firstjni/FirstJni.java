/*
 * Loads the native core library and keeps one engine object per process. Its constructor starts
 * the engine with a JSON configuration of library, database and work paths. getInstance builds the
 * object on the first call only and ignores later contexts; reinitialize stops the current engine
 * before replacing the instance.
 */
package com.alvinix.firstjni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirstJni {
  static {
    System.loadLibrary("core");
  }

  private static FirstJni instance;
  public native final int InitializeEngine(String config);
  public native final void TerminateEngine();
  public native final String ScanFile(String file_path);

  @SuppressLint("NewApi")
  private FirstJni(Context context) {
    initResult = InitializeEngine(buildConfig(
        context.getApplicationInfo().nativeLibraryDir,
        String.format("%s/%s", context.getFilesDir(), "bases.cvd"),
        new File(context.getCacheDir().getAbsolutePath()).getAbsolutePath()));
  }
  /**
   * Although declared after the constructor, this initializer runs before the constructor body, so
   * the value set by InitializeEngine is the one that remains.
   */
  public int initResult = 0;

  public static synchronized FirstJni getInstance(Context context) {
    if (instance == null) {
      instance = new FirstJni(context);
    }
    return instance;
  }

  private static String buildConfig(String lib_path, String virusbase_path, String work_path) {
    JSONObject jsonConf = new JSONObject();
    String jsonConfStr;

    try {
      jsonConf.put("native_lib_dir", lib_path);
      jsonConf.put("virusdb_path", virusbase_path);
      jsonConf.put("files_dir", work_path);
      // Flags are stored as the strings "true" and "false", not as JSON booleans.
      jsonConf.put("multiple_enabled", "false");
      jsonConf.put("crc_apk_full_context", "true");
      jsonConf.put("extend_result", "false");
      jsonConfStr = jsonConf.toString();
    } catch (JSONException e) {
      Log.e("FirstJni", e.getMessage(), e);
      // The fallback text holds only the three paths, without the flags.
      jsonConfStr = String.format("{\"native_lib_dir\": \"%s\", \"virusdb_path\": \"%s\", \"files_dir\": \"%s\"}", lib_path, virusbase_path, work_path);
    }

    return jsonConfStr;
  }

  public static synchronized void reinitialize(Context context) {
    if (null != instance) {
      instance.TerminateEngine();
    }
    instance = new FirstJni(context);
  }
}
