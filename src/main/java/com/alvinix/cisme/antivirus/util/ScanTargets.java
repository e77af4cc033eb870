/*
 * Builds ScannableItemInfo items for installed apps, files on storage and URLs. scanSdCard gathers
 * candidate storage roots, clears the shared static apkPaths list, refills it by walking each root
 * for .apk and .dex files, and saves the found count plus the installed-app count through
 * ScanResultParser. createApkItems turns apkPaths into items, so it reflects whatever the last
 * walk collected. For app items, packageName holds the display label and label holds the package
 * name. SHA-1 helpers cover file contents and a package's first signing certificate.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanTargets {

    private static final String TAG = ScanTargets.class.getSimpleName();
    /**
     * Raw list of absolute file paths, shared by every caller and not synchronized; scanSdCard
     * clears it and collectApkFiles appends to it.
     */
    public static List apkPaths = new ArrayList();


    private ScanTargets() {

    }

    /**
     * An unknown package returns a blank item with no path or source type. When the label resource
     * is missing, packageName takes ApplicationInfo.name, which may be null.
     */
    public static ScannableItemInfo createAppItem(Context context, String pkgName) {
        ScannableItemInfo app = new ScannableItemInfo();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        try {

            appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return app;
        }
        String path = appInfo.sourceDir;

        app.path = path;

        try {
            String name = appInfo.loadLabel(packageManager).toString();
            app.packageName = name;
        } catch (Resources.NotFoundException nfe) {
            app.packageName = appInfo.name;
        }

        app.label = appInfo.packageName;

        app.sourceType = ItemSource.APP;
        return app;
    }

    /**
     * When the file is missing, every field stays unset; createApkItems still adds such an item.
     */
    public static ScannableItemInfo createSdCardItem(String filePath) {
        ScannableItemInfo sdItem = new ScannableItemInfo();

        File file = new File(filePath);

        if (file.exists()) {
            sdItem.path = filePath;
            sdItem.label = filePath;
            sdItem.packageName = file.getName();
            sdItem.sourceType = ItemSource.SDCARD_FILE;
        }
        return sdItem;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and only the
     * last two characters are kept. 0x0A gives "a", which is padded to "0a". For example, {0x0A,
     * 0xAB} becomes "0A:AB".
     */
    private static String toColonHex(byte digest[]) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(digest[i]);
            int len = hex.length();
            if (len == 1) hex = "0" + hex;
            if (len > 2) hex = hex.substring(len - 2, len);
            sb.append(hex.toUpperCase());
            if (i < digest.length - 1)
                sb.append(':');
        }
        return sb.toString();
    }

    /**
     * Items keep apkPaths order; the list is empty until a scanSdCard walk has filled apkPaths.
     */
    public static List createApkItems() {
        List apkItems = new ArrayList();
        for (String apk : (List<String>) apkPaths) {
            ScannableItemInfo app = createSdCardItem(apk);
            apkItems.add(app);
        }
        return apkItems;
    }


    /**
     * Returns null rather than an empty list when the package manager reports nothing. The calling
     * app's own package is skipped, and the fields are filled the same way as in createAppItem.
     */
    public static List getInstalledAppItems(Context context) {
        Context mCtx = context.getApplicationContext();
        PackageManager packageManager = mCtx.getPackageManager();

        List apps = new ArrayList();
        final List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (appInfos == null || appInfos.size() == 0) {
            return null;
        } else {
            for (ApplicationInfo applicationInfo : appInfos) {
                final String pkgName = applicationInfo.packageName;
                if (context.getPackageName().equals(pkgName))
                    continue;

                ScannableItemInfo app = new ScannableItemInfo();
                String sourceDir = applicationInfo.sourceDir;
                app.path = sourceDir;

                try {
                    String name = applicationInfo.loadLabel(packageManager).toString();
                    app.packageName = name;
                } catch (Resources.NotFoundException nfe) {
                    app.packageName = applicationInfo.name;
                }
                app.label = pkgName;

                app.sourceType = ItemSource.APP;

                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Depth-first walk that treats path as a directory prefix and appends each child as path +
     * name + separator. A file is therefore reached as "/mnt/sdcard/a.apk/", which File normalizes
     * so that getName() is "a.apk". An exception is logged and ends only that branch.
     */
    private static void collectApkFiles(String path, AtomicInteger count) {

        try {
            File file = new File(path);
            if (!file.exists())
                return;

            // A matching file bumps the shared counter and records its absolute path, which has no
            // trailing separator.
            if (!file.isDirectory() && isApkOrDexFile(file.getName())) {
                count.incrementAndGet();
                apkPaths.add(file.getAbsolutePath());
                return;
            }


            // list() returns null for a non-directory or an unreadable directory, so any other
            // regular file stops here.
            String[] fileList = file.list();
            if ((fileList == null) || (fileList.length == 0))
                return;

            for (int i = 0; i < fileList.length; i++)
                collectApkFiles(path + fileList[i] + File.separator, count);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * path, packageName and label all hold the raw URL unchanged.
     */
    public static ScannableItemInfo createUrlItem(String url) {
        ScannableItemInfo urlItem = new ScannableItemInfo();
        urlItem.path = url;
        urlItem.packageName = url;
        urlItem.label = url;
        urlItem.sourceType = ItemSource.URL;
        return urlItem;
    }

    /**
     * Returns the SHA-1 of the first signing certificate as colon-separated hex, for example
     * "AB:01:...", or null when the package is not installed.
     */
    public static String getSignatureSha1(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Only the first signature is digested, even when the package has several.
        byte[] cert = packageInfo.signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate certificate = null;
        try {
            certificate = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String ret = null;
        try {
            // Hashes the DER encoding of the certificate; a 20-byte SHA-1 becomes 59 characters:
            // 40 hex digits and 19 colons.
            ret = toColonHex(MessageDigest.getInstance("SHA1").digest(certificate.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Collects candidate storage roots, each ending in "/". They come from the mount-derived
     * external mount point, the "sdCard" and "externalSdCard" entries of StorageLocator, and fixed
     * conventional paths. A path need not exist, because collectApkFiles returns on missing paths,
     * and the HashSet drops duplicate strings.
     */
    public static Set getSdCardPaths() {

        Set rootDirectories = new HashSet();

        String externalStorage = findExternalMountPoint();
        // An empty mount point becomes "/" and is skipped, so the file system root is never added
        // through this path.
        externalStorage = externalStorage + "/";
        if (!externalStorage.equals("/")) {
            rootDirectories.add(externalStorage);
        }

        rootDirectories.add("/storage/MicroSD/");

        Map paths = StorageLocator.getStorageMap();
        String sdcard = "";
        File sdCard = (File) paths.get("sdCard");

        if (sdCard != null) {
            sdcard = sdCard.getPath() + "/";
            if (!sdcard.equals("")) {
                rootDirectories.add(sdcard);
            }
        }
        String externalSdcard = "";
        File externalSdCard = (File) paths.get("externalSdCard");
        if (externalSdCard != null) {
            externalSdcard = externalSdCard.getPath() + "/";
            if (!externalSdcard.equals("")) {
                rootDirectories.add(externalSdcard);
            }
        }

        String sdcard1 = "/storage/sdcard1/";
        if (!sdcard1.equals(externalStorage) && !sdcard1.equals(sdcard) && !sdcard1.equals(externalSdcard))
            rootDirectories.add(sdcard1);

        String microSdcard = "/storage/MicroSD/";
        if (!microSdcard.equals(externalStorage) && !microSdcard.equals(sdcard) && !microSdcard.equals(externalSdcard))
            rootDirectories.add(microSdcard);


        String sdcard2 = "/mnt/sdcard2/";
        if (!sdcard2.equals(externalStorage) && !sdcard2.equals(sdcard) && !sdcard2.equals(externalSdcard))
            rootDirectories.add(sdcard2);

        String mntSdcard = "/mnt/sdcard/";
        if (!mntSdcard.equals(externalStorage) && !mntSdcard.equals(sdcard) && !mntSdcard.equals(externalSdcard))
            rootDirectories.add(mntSdcard);

        String extSdCard = "/mnt/extSdCard/";
        if (!extSdCard.equals(externalStorage) && !extSdCard.equals(sdcard) && !extSdCard.equals(externalSdcard))
            rootDirectories.add(extSdCard);

        return rootDirectories;
    }


    public static void scanSdCard(Context context) {


        List installedApps = getInstalledAppItems(context);


        // AtomicInteger serves as a mutable counter passed through the recursion, since an int
        // argument could not carry increments back.
        AtomicInteger count = new AtomicInteger(0);

        Set sdPaths = getSdCardPaths();
        Iterator paths = sdPaths.iterator();
        // Clearing before the walk keeps results from an earlier scan out of apkPaths and the
        // saved count.
        apkPaths.clear();

        while (paths.hasNext()) {
            String fpath = (String) paths.next();
            collectApkFiles(fpath,count);

        }

        // installedApps is null when no apps are installed, so this line needs that list to be non-empty.
        ScanResultParser.saveSdCardFileCount(context, count.intValue() + installedApps.size());
    }


    /**
     * Runs the shell command "mount" with stderr merged and keeps lines that name vold, one of the
     * listed file systems and "rw", and do not contain "asec". From those lines it takes every
     * field starting with "/" that does not contain "vold". For example, "/dev/block/vold/179:33
     * /mnt/extSdCard vfat rw" yields "/mnt/extSdCard", which contains "ext" and is returned. It
     * returns "" when nothing qualifies.
     */
    private static String findExternalMountPoint() {
        String output = "";
        List<String> mounts = new ArrayList<String>();

        try {
            final ProcessBuilder builder = new ProcessBuilder();
            builder.command("mount");
            builder.redirectErrorStream(true);

            Process process = builder.start();
            // The output is read only after the process has exited.
            process.waitFor();

            final InputStream inputStream = process.getInputStream();

            byte[] buffer = new byte[1024];
            final StringBuilder stringBuilder = new StringBuilder();

            while (inputStream.read(buffer) != -1) {
                stringBuilder.append(new String(buffer));
            }
            output = stringBuilder.toString();
            inputStream.close();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // If the command failed, output is still "", so no line matches and the method returns "".
        String lines[] = output.split("\n");
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec") && line.matches(
                    "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                String fields[] = line.split(" ");
                for (String field : fields) {
                    if (field.startsWith("/") && !field.toLowerCase(Locale.US).contains("vold")) {
                        mounts.add(field);
                    }
                }
            }
        }


        if (!mounts.isEmpty()) {
            for (int i = 0; i < mounts.size(); i++) {
                // first mount point whose path contains "ext" or "rem"
                if (mounts.get(i).contains("ext") || mounts.get(i).contains("rem")) {
                    return mounts.get(i);
                }
            }
            return "";

        } else {
            return "";
        }
    }

    /**
     * Returns the lowercased text after the last dot, but only when that dot comes after the last
     * slash. For example, "/a.b/File.APK" gives "apk", while "/a.b/file" gives "". A path with no
     * dot compares -1 against a slash index of at least -1, which also gives "".
     */
    public static String getFileExtension(String filePath) {
        String extension;

        if (filePath.lastIndexOf('.') <= filePath.lastIndexOf('/')) {
            extension = "";
        } else {
            extension = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        }
        return extension;
    }

    /**
     * The match ignores case because getFileExtension lowercases, so "X.APK" qualifies; only "apk"
     * and "dex" match.
     */
    public static boolean isApkOrDexFile(String filePath) {

        String extension = getFileExtension(filePath);


        if (extension.equals("apk") || extension.equals("dex")) {
            return true;
        }
        return false;
    }

    /**
     * Streams the file through a DigestInputStream in 256 KiB chunks and returns the 20-byte
     * digest. It returns null if SHA-1 is unavailable. IOException from opening or reading
     * propagates after the finally block runs.
     */
    public static byte[] computeFileSha1(String apkPath) throws IOException {
        FileInputStream fis = null;
        DigestInputStream dis = null;
        byte[] digest = null;

        try {
            //create a stream to read the file
            MessageDigest md = MessageDigest.getInstance("sha-1");
            fis = new FileInputStream(apkPath);
            dis = new DigestInputStream(fis, md);

            //read the bytes and throw them away - that updates the digest
            byte[] buffer = new byte[256 * 1024];
            while (dis.read(buffer) > 0) ;

            //gets the digest
            digest = dis.getMessageDigest().digest();
        } catch (NoSuchAlgorithmException e) {

        } finally {
            // dis or fis is still null when opening failed; the catch blocks absorb the resulting
            // NullPointerException along with close errors.
            try {
                dis.close();
            } catch (Exception e) {
                //just ignore - really
            }
            try {
                fis.close();
            } catch (Exception t) {
            }
            ;
        }

        return digest;
    }
}
