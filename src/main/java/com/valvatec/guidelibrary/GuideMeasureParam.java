package com.valvatec.guidelibrary;

/**
 * Local measuring parameters that GuideMedia reads and writes through the native library.
 */
public class GuideMeasureParam {
}
