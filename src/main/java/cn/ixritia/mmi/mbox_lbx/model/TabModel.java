/*
 * Parcelable so the start activity can hand a tab to a product list fragment inside its arguments
 * bundle.
 */
package cn.ixritia.mmi.mbox_lbx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of the shop: a module and the style of its product list (1: one column, 2: waterfall).
 */
public class TabModel implements Parcelable {

    public int moduleId;
    public String name;
    public int style;

    public TabModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other scrambles the tab.
     */
    private TabModel(Parcel in) {
        moduleId = in.readInt();
        name = in.readString();
        style = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(moduleId);
        dest.writeString(name);
        dest.writeInt(style);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; the bundle uses it to rebuild the tab.
     */
    public static final Creator<TabModel> CREATOR = new Creator<TabModel>() {
        @Override
        public TabModel createFromParcel(Parcel in) {
            return new TabModel(in);
        }

        @Override
        public TabModel[] newArray(int size) {
            return new TabModel[size];
        }
    };
}
