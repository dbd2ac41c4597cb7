// Stand-in for StickyDecoration (com.github.Gavin-ZYX:StickyDecoration, JitPack only, not served by
// Maven Central): only the members this app calls or implements.
package com.gavin.com.library.listener;

public interface GroupListener {
    /** The group of the item at this adapter position; null means the item has no header. */
    String getGroupName(int position);
}
