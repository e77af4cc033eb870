/*
 * Adapts a native scanner from FirstJni to ScanEngine, with one lazily created instance per
 * process. init reads the native initResult. On 0 it marks the engine FAIL, sends an analytics
 * event, shows a toast and stores false in AppPreferences. On 1 it marks the engine SUCCEED and
 * stores true, and any other value changes nothing. scan passes the path to the native ScanFile
 * unless the engine has failed.
 */
package com.alvinix.cisme.antivirus.scan.engine;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.firstjni.FirstJni;
import com.mobifone.antivirus.R;

public class NativeScanEngine implements ScanEngine {

  public static final String logTag = NativeScanEngine.class.getSimpleName();

  private FirstJni jni;
  /**
   * Only FAIL blocks scanning, so scan reaches native code both before init (NONE) and after a
   * successful one.
   */
  private EngineState state = EngineState.NONE;
  private static NativeScanEngine instance = null;
  private Context context;

  private NativeScanEngine(Context context) {
    this.context = context;
    Log.e(logTag, logTag);
    jni = FirstJni.getInstance(this.context);
  }

  /**
   * The context given on the creating call is the one kept; later calls return the same instance
   * and ignore their argument.
   */
  public static NativeScanEngine getInstance(Context context) {
    if (instance == null) {
      synchronized (NativeScanEngine.class) {
        if (instance == null) {
          instance = new NativeScanEngine(context);
        }
      }
    }
    return instance;
  }

  @Override
  public final String scan(String path) {
    return jni != null && !state.equals(EngineState.FAIL) ?
        jni.ScanFile(path) : "An error occurred";
  }

  @Override
  public final void release() {
    //nothing to do
  }

  @Override
  public final String getTag() {
    return logTag;
  }

  public enum EngineState {
    NONE,
    SUCCEED,
    FAIL
  }

  @Override
  public final void init() {
    switch (jni.initResult){
      case 0:
        state = EngineState.FAIL;
        AnalyticsHelper.sendEvent("ENGINE_INIT_STATE", "ENGINE INIT", "FAIL", 0L);
        Toast.makeText(context, context.getString(R.string.engine_init_error_message),
                Toast.LENGTH_LONG).show();
        AppPreferences.getInstance(context).setEngineInitialized(false);
        break;
      case 1:
        state = EngineState.SUCCEED;
        AppPreferences.getInstance(context).setEngineInitialized(true);
        break;
      default:
        break;
    }
  }

}
