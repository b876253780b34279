/* Stand-in for MPAndroidChart's Highlight: a highlighted value; this stand-in highlights nothing, so it holds nothing. */
package com.github.mikephil.charting.utils;

public class Highlight {
}
