package com.valvatec.guidelibrary;

/**
 * A measuring analyser (point, line or area) that GuideMedia asks the screen for.
 */
public class GuideAnalyser {
}
