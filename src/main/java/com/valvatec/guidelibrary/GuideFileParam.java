package com.valvatec.guidelibrary;

/**
 * Parameters GuideMedia asks the screen for when it writes a file.
 */
public class GuideFileParam {
}
