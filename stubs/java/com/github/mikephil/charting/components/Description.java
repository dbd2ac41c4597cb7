// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served by Maven
// Central): only the members this app calls. The chart's description label (not drawn by this
// stand-in).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
