package com.taltevik.app.view;

/**
 * 根据百分比 渐进两种颜色值，返回中间过长颜色值
 */
public class CalcRGB {
	// 计算颜色值
	public static int calcRgb(RGB startRgb, RGB endRgb, float percent) {
		// Linear per channel, truncated: red 40 to 240 at percent 0.5 gives 140.
		int red = startRgb.getColorR()
				+ (int) (((endRgb.getColorR() - startRgb.getColorR()) * percent));
		int green = startRgb.getColorG()
				+ (int) ((endRgb.getColorG() - startRgb.getColorG()) * percent);
		int blue = startRgb.getColorB()
				+ (int) ((endRgb.getColorB() - startRgb.getColorB()) * percent);
		return ((0xff << 24) | (red << 16) | (green << 8) | blue);
	}

}
