// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only, not served by Maven
// Central): only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
