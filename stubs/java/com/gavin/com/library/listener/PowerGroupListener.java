// Stand-in for StickyDecoration (com.github.Gavin-ZYX:StickyDecoration, JitPack only, not served by
// Maven Central): only the members this app calls or implements.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener extends GroupListener {
    /** The header view drawn for the group of this position. */
    View getGroupView(int position);
}
