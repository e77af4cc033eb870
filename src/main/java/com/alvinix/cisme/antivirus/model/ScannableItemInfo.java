package com.alvinix.cisme.antivirus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of one scanned app, file or status entry, passed between the scan service
 * and its callbacks.
 */
public class ScannableItemInfo implements Parcelable {
    public String packageName;
    public String label;
    public String path;
    public String hash;
    public int flags;
    public int riskScore;
    public int threatLevel;

    /**
     * Defaults mark a fresh item as clean, with no category and no source, until a scan or
     * setScanType changes them.
     */
    public ScanCategory scanType = ScanCategory.NONE;
    public ItemSource sourceType = ItemSource.NONE;
    public ScanStatus status = ScanStatus.CLEAN;
    public String displayName;
    public String detail;
    public String description = "";

    public ScannableItemInfo() {
        threatLevel = 0;
    }

    /**
     * Set scan category and mark this item as a system status item
     * @param scanType the type to be set
     */
    public final void setScanType(ScanCategory scanType) {
        // Setting a scan category always turns the item into a system status item, whatever its
        // source was before.
        sourceType = ItemSource.SYSTEM_STATUS_ITEM;
        this.scanType = scanType;
    }

    /**
     * Whether this item is clean, i.e. not infected
     * @return true if item is clean, or false otherwise
     */
    public final boolean isClean() {
        return status.equals(ScanStatus.CLEAN);
    }

    /**
     * Identity rests on path alone, so two items with the same path are equal even if package,
     * label or status differ; two null paths are also equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ScannableItemInfo other = (ScannableItemInfo) obj;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    /**
     * Uses only path, so it agrees with equals; a null path hashes to 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only package name, label and path cross the parcel, with null written as "", followed by
     * the two one-element boolean arrays the reader skips. Status, flags, hash and the other
     * fields stay at their defaults on the receiving side, and a null path comes back as "".
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName == null ? "" : packageName);
        out.writeString(label == null ? "" : label);
        out.writeString(path == null ? "" : path);
        out.writeBooleanArray(new boolean[1]);
        out.writeBooleanArray(new boolean[1]);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ScannableItemInfo createFromParcel(Parcel in) {
            return new ScannableItemInfo(in);
        }

        @Override
        public ScannableItemInfo[] newArray(int size) {
            return new ScannableItemInfo[size];
        }
    };

    /**
     * The read order must match writeToParcel: package name, label, then path.
     */
    public ScannableItemInfo(Parcel in) {
        boolean[] cleanBuffer       = new boolean[1];
        boolean[] takeActionBuffer  = new boolean[1];

        packageName     = in.readString();
        label           = in.readString();
        path            = in.readString();

        // These two boolean arrays, written by writeToParcel after the three strings, are read
        // and then discarded.
        in.readBooleanArray(cleanBuffer);
        in.readBooleanArray(takeActionBuffer);
    }
}
