// Stand-in for XPopup (com.github.li-xiaojun:XPopup, JitPack/JCenter only, not served by Maven
// Central): only the members this app calls or implements. The options a XPopup.Builder sets on a
// popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean hasNavigationBar = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean moveUpToKeyboard = true;
    /** When set, the popup is shown as a drop-down attached to this view. */
    public View atView;
}
