/*
 * A ProgressBar that spins without end, its indeterminate drawable tinted with one colour given
 * when it is built.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner in the given colour.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, int color) {
        super(context);
        setIndeterminate(true);
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
