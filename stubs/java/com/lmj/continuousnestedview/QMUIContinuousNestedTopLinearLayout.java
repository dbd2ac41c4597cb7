// Stand-in for the QMUI continuous nested scroll view extract (com.lmj.continuousnestedview, no
// public Maven coordinates, not served by Maven Central): only what this app uses, which is the
// view itself in a layout. The top part of a QMUIContinuousNestedScrollLayout: a vertical
// LinearLayout.
package com.lmj.continuousnestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QMUIContinuousNestedTopLinearLayout extends LinearLayout {
    public QMUIContinuousNestedTopLinearLayout(Context context) {
        this(context, null);
    }

    public QMUIContinuousNestedTopLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
