// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, JitPack only, not served by Maven
// Central): only the members this app calls. One thumb of a RangeSeekBar, holding its value.
package com.jaygoo.widget;

public class SeekBar {
    private float progress;

    SeekBar() {
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    /** The thumb's value, between the bar's min and max. */
    public float getProgress() {
        return progress;
    }
}
