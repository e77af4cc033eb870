/*
 * Static helpers that act on scan results: deleting a path, deleting only items that came from the
 * SD card, starting the system APK installer, and opening the uninstall screen. The delete methods
 * return whether a file was actually removed and show a toast when the file is missing.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.mobifone.antivirus.R;

import java.io.File;

public final class FileActions {

    private static final String TAG = FileActions.class.getSimpleName();

    /**
     * The private constructor stops instantiation of this static-only class.
     */
    private FileActions(){}

    public static boolean deleteFile(Context context, String pathName){
        File file = new File(pathName);
        boolean result = false;
        if(file.exists()){
            result = file.delete();
        }else{
            Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    public static boolean deleteSdcardFile(ScannableItemInfo scannableItemInfo, Context context){

        boolean deleted = false;

        // Items from any other source are left alone and false is returned.
        if(scannableItemInfo.sourceType.equals(ItemSource.SDCARD_FILE)){
            deleted = deleteFile(context, scannableItemInfo.path);
        }

        return deleted;
    }

    public static boolean deleteItemFile(ScannableItemInfo scannableItemInfo, Context context, Handler fromHandler){

        boolean deleted = false;

        if(scannableItemInfo.sourceType.equals(ItemSource.SDCARD_FILE)){
            File file = new File(scannableItemInfo.path);
            // Code 6 with the item goes to the handler before deletion is tried, so it is sent
            // even if the file is missing or cannot be deleted; fromHandler must not be null for
            // SD-card items.
            Message msg = fromHandler.obtainMessage();
            msg.what = 6;
            msg.obj = scannableItemInfo;

            fromHandler.sendMessage(msg);

            if(file.exists()){
                deleted = file.delete();
                if(!deleted){
                    Toast.makeText(context, R.string.unable_to_delete_file, Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        return deleted;
    }

    public static void installApk(Context context, String sdcardPath){

        // Only paths ending in ".apk" (case-sensitive) start the installer; any other path does
        // nothing. NEW_TASK lets a non-Activity context start it.
        if(sdcardPath.endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(Uri.fromFile(new File(sdcardPath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void uninstallApp(ScannableItemInfo scannableItemInfo, Context context) {

        Intent intent = new Intent(Intent.ACTION_DELETE);
        // The item's label is used as the package name in the package: URI; the system screen asks
        // the user to confirm.
        intent.setData(Uri.fromParts("package",
                scannableItemInfo.label, null));
        context.startActivity(intent);
    }
}
