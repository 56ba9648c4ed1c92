// Stand-in for MPAndroidChart (not served here): the chart's legend settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
