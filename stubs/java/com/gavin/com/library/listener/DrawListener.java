// Stand-in for StickyDecoration (com.github.Gavin-ZYX:StickyDecoration, JitPack only, not served by
// Maven Central): only the members this app calls or implements.
package com.gavin.com.library.listener;

public interface DrawListener {
    /** False leaves this position without a header (no space, nothing drawn). */
    boolean needDraw(int position);
}
