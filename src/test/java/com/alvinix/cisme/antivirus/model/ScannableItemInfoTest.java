/*
 * Checks that a ScannableItemInfo written to a Parcel reads back through CREATOR and leaves the
 * parcel positioned at the int written after it.
 */
package com.alvinix.cisme.antivirus.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannableItemInfoTest {

    /** As the scan callback's binder sends a result: the item, then the progress. */
    @Test
    public void parcelledItemReadsBackBeforeTheProgress() {
        ScannableItemInfo item = new ScannableItemInfo();
        item.packageName = "Example";
        item.label = "com.example.app";
        item.path = "/data/app/example.apk";
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.writeInt(40);
        // Rewinds to the start so reading begins with the item.
        parcel.setDataPosition(0);
        ScannableItemInfo back = (ScannableItemInfo) ScannableItemInfo.CREATOR.createFromParcel(parcel);
        assertEquals("com.example.app", back.label);
        assertEquals("/data/app/example.apk", back.path);
        // Reading the int right after the item shows that createFromParcel consumed exactly what
        // writeToParcel wrote.
        assertEquals(40, parcel.readInt());
    }
}
