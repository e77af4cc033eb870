// Stand-in for the robodemo showcase library (not served): a labelled point on the screen, taken
// from the centre of a view, that the showcase overlay draws.
package com.octo.android.robodemo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class LabeledPoint implements Parcelable {

    public int x;
    public int y;
    public String text;

    /** The centre of the view, in screen coordinates, labelled with the text. */
    public LabeledPoint(View view, String text) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.x = location[0] + view.getWidth() / 2;
        this.y = location[1] + view.getHeight() / 2;
        this.text = text;
    }

    private LabeledPoint(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<LabeledPoint> CREATOR = new Parcelable.Creator<LabeledPoint>() {
        @Override
        public LabeledPoint createFromParcel(Parcel in) {
            return new LabeledPoint(in);
        }

        @Override
        public LabeledPoint[] newArray(int size) {
            return new LabeledPoint[size];
        }
    };
}
