/*
 * Stand-in for com.androidquery.AQuery of AQuery 0.25.9 (served, on the class path), which lacks two
 * calls the app makes: textColorId(int) and backgroundColorId(int), both taking a colour resource id.
 * This class shadows the served one and hands everything else on to the served AbstractAQuery.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }

    public AQuery(View view) {
        super(view);
    }

    public AQuery(Context context) {
        super(context);
    }

    public AQuery(Activity act, View root) {
        super(act, root);
    }

    /** Sets the text colour of the current TextView from a colour resource. */
    public AQuery textColorId(int colorId) {
        return textColor(getContext().getResources().getColor(colorId));
    }

    /** Sets the background colour of the current view from a colour resource. */
    public AQuery backgroundColorId(int colorId) {
        return backgroundColor(getContext().getResources().getColor(colorId));
    }
}
