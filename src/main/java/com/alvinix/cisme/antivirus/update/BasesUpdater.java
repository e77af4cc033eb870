/*
 * Updates the virus database: it reads a downloaded VERSION file, compares the remote version with
 * the local one, and downloads and installs a newer bases file. onDownloaded sends VERSION to
 * parseVersionFile and isVersionCurrent, which may call downloadFiles. A later bases download is
 * checked against versionInfo.virusDbMd5, copied over bases.cvd, and the native engine is
 * reinitialized. The user then sees a toast, a dialog and handler message 30 when there is a
 * handler, or a notification when there is none. Built with an AutoUpdater, this updater clears
 * that updater's checking flag on timeout, when no update exists, and when it saves a new version.
 */
package com.alvinix.cisme.antivirus.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alvinix.ProtoMarker;
import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.ui.fragment.VirusDbUpdateDialog;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.antivirus.util.VirusDatabase;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.firstjni.FirstJni;
import com.mobifone.antivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BasesUpdater extends VirusDbUpdater {

  static final String TAG = BasesUpdater.class.getSimpleName();

  protected String[] updateFiles;

  private AppPreferences settings;

  private AutoUpdater autoUpdater;

  protected ProtoMarker updateState = null;

  BasesUpdater(Context context, Handler handler, String [] updateFiles){
    super(context, handler, false);
    // copyOf with length 1 keeps only the first entry; the other constructors keep two.
    // isVersionCurrent uses a one-entry array unchanged.
    this.updateFiles = Arrays.copyOf(updateFiles, 1);
  }

  public BasesUpdater(Context context, String [] updateFiles){
    super(context, null,false);
    this.updateFiles = Arrays.copyOf(updateFiles, 2);
  }

  BasesUpdater(AutoUpdater autoUpdater, Activity activity, String[] updateFiles, Handler handler){
    super(activity, handler,true);
    this.autoUpdater = autoUpdater;
    this.updateFiles = Arrays.copyOf(updateFiles,2);
  }

  @Override
  protected final void onDownloaded(final File file) {

    Log.d(TAG, "onDownloadCompleted");

    if(file.getName().equals("VERSION")){
      parseVersionFile(file);
      isVersionCurrent();
    }else {
      // The string from readFile is compared below with the checksum taken from the VERSION file.
      String shaFromDownloadedFile = readFile(file);
      // indexOf > 0 needs "bases" after the first character, e.g. "main_bases.cvd" gives 5. Other
      // names skip the checksum and copy and fall through to the up-to-date handling below.
      if (file.getName().indexOf("bases") > 0) {

        // An empty expected checksum or a mismatch shows the checking dialog and returns, so the
        // file is not installed and nothing below runs.
        if((versionInfo.virusDbMd5.length() == 0) || !versionInfo.virusDbMd5.equals(shaFromDownloadedFile)){
          showCheckingDialog();
          return;
        }else{
          Log.d(TAG,"from: " + file.getAbsolutePath());
          Log.d(TAG,"from: " + getFilesDirPath() + "bases.cvd");
          // Order matters: copy into place, remove the download, reinitialize so the engine loads
          // the new file, then onUpdateDone stamps the check date and broadcasts.
          FileDownloader.copyFile(file.getAbsolutePath(),getFilesDirPath() + "bases.cvd");
          file.delete();
          FirstJni.reinitialize(context);
          onUpdateDone();
        }
      }

      AppPreferences.getInstance(context).setQuickScanNeeded(true);
      // settings is assigned only in isVersionCurrent, so this line relies on the VERSION file
      // having been handled earlier by this same instance.
      settings.setVirusDbUpToDate(true);

      final boolean showToast = true;
      if(handler != null) {
        // Runs on the handler's thread. The dialog part needs showUi and casts context to
        // BaseToolbarLibActivity for its fragment manager.
        handler.post(new Runnable() {

          public void run() {
            if (showToast) {
              final String text = BasesUpdater.this.context.getString(R.string.about_dialog_version_base
                      , getLocalDbVersion());
              Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
              toast.show();
              if(!showUi){
                Log.e(TAG,"updated");
                return;
              }

              final String msg = context.getString(R.string.about_dialog_version_base, getLocalDbVersion());

              String log = context.getResources().getString(R.string.virus_db_updated);
              String s = String.format(log,(VirusDatabase.getDatabaseVersion(BasesUpdater.this.context)));
              ActivityLog.logActivity(context,s,-1, 4);

              final VirusDbUpdateDialog dialog = VirusDbUpdateDialog.createWithText( context.getResources().getString(R.string.virus_database), msg);
              dialog.setNeutralButton(R.string.ok, new View.OnClickListener(){
                @Override
                public void onClick(final View v) {
                  dialog.dismiss();
                }
              });
              dialog.show(((BaseToolbarLibActivity)context).getFragmentManager(),"VirusDbUpdateDialog");
            }

            if (updateState != null) {
              ProtoMarker marker = updateState;
            }
          }
        });

        Message msg = handler.obtainMessage();
        // Queued after the runnable posted above, so the handler gets code 30 after the toast and
        // dialog work.
        msg.what = 30;

        handler.sendMessage(msg);
      } else {
        Log.d(TAG,"from: " + file.getAbsolutePath());
        Log.e("popNotificationMsg", "popNotificationMsg");
        // With no handler, the user learns of the update only from a system notification.
        NotificationHelper.showUpdateNotification(context);
      }
    }
  }

  @Override
  public final void onTimeout(){
    super.onTimeout();
    if(autoUpdater != null){
      // Clears the static flag so a later autoCheck can run again.
      autoUpdater.stopChecking();
    }
  }

  @Override
  protected final boolean isVersionCurrent(){
    settings = AppPreferences.getInstance(context);

    boolean result = false;
    float localVersion = VirusDatabase.getDatabaseVersion(context);

    Log.i(TAG,"latest virus db version: " + versionInfo.virusDbVersion +  " local version: " + localVersion);

    // Newer remote version: this branch always returns false, whether or not a download starts.
    if (versionInfo.virusDbVersion > localVersion) {
      String[] updateFiles = this.updateFiles;
      // A two-entry array is rebuilt with only its first entry, e.g. {a, b} becomes {a}; the inner
      // test repeats the outer one, so it holds here.
      if (updateFiles.length != 1) {List<String> files = new ArrayList<String>();
        if(versionInfo.virusDbVersion > localVersion){
          files.add(this.updateFiles[0]);
        }

        updateFiles = files.toArray(new String[0]);
      }

      Log.i(TAG, "New virus database found");
      result = false;
      settings.setVirusDbUpToDate(false);

      // Until the disclaimer is accepted nothing is downloaded, though the database is already
      // marked out of date.
      if (!settings.isDisclaimerAccepted()) {
        return result;
      }

      if(autoUpdater != null){
        // Automatic checks save the version, which clears the flag, and download whatever the
        // auto-update setting is; other checks download only when auto-update is enabled.
        autoUpdater.saveLastVersion(versionInfo.virusDbVersion);
        if (true) {
          downloadFiles(updateFiles);
        }

        return false;
      }

      if (settings.isAutoUpdateEnabled()) {
        downloadFiles(updateFiles);
      }

      return false;
    }

    // Up-to-date path: clear the automatic flag, run the next updater in the chain, stamp the
    // check date, and return true.
    settings.setVirusDbUpToDate(true);
    Log.i(TAG, "No new virus database found");
    if(autoUpdater != null){
      autoUpdater.resetChecking();

    }

    if (showUi) {
      hasPendingCheck = true;
    }

    chainUpdate();

    onUpdateDone();
    return true;
  }

  @Override
  protected final String getDbName() {

    return "";
  }

  @Override
  protected final void onUpdateDone() {

    // Records the check time in the default shared preferences and broadcasts so listeners can
    // reload the database.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

    long date = new Date().getTime();
    editor.putLong("com.alvinix.update.last_check_date",date);
    editor.commit();
    Intent i = new Intent("com.alvinix.pimsecure_lib.updateVirusDB");
    context.sendBroadcast(i);
  }

  @Override
  protected final void chainUpdate(){
    super.chainUpdate();
    // The up-to-date message is shown only when no further updater follows in the chain.
    if (nextUpdater == null) showUpToDate();
  }

  public final int getLocalDbVersion(){
    return VirusDatabase.getDatabaseVersion(context);
  }
}
