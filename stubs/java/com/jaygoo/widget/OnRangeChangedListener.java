// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, JitPack only, not served by Maven
// Central): only the members this app calls or implements.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
