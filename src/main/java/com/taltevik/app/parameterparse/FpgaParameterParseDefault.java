/*
 * Decodes a settings frame into the inherited FPGATransferParameter, taking one two-byte word per
 * field from byte 4 to byte 57. The same object is filled and returned on every call, so an
 * earlier result changes after the next parse. setParamBytes must be called first, checkVailed is
 * not called here, and an array shorter than 58 bytes throws ArrayIndexOutOfBoundsException.
 */
package com.taltevik.app.parameterparse;

public class FpgaParameterParseDefault extends FpgaParameterParseBaseConfig{

	/**
	 * Bytes 0-3 are not read. Every call passes end = start + 1, so each field takes the two-byte
	 * path of parseParamWord.
	 */
	@Override
	public FPGATransferParameter parseAllParamLine() {
		// 1 图像增强级别
		int result=parseParamWord(4,5);
		fpgTransferParameter.setImageEnhancement(result);
		
		// 2 数字放大倍数
		result=parseParamWord(6,7);
		fpgTransferParameter.setAmplification(result);
		// 3 屏幕亮度级别
		result=parseParamWord(8,9);
		fpgTransferParameter.setScreenLuminance(result);
		// 4 调色板索引
		result=parseParamWord(10,11);
		fpgTransferParameter.setPaltteIndex(result);
		// 5 激光颜色
		result=parseParamWord(12,13);
		fpgTransferParameter.setLaserColor(result);
		// 6 激光开关
		result=parseParamWord(14,15);
		fpgTransferParameter.setLaserSwitch(result==0x01?true:false);
		// 7 激光调整位置 X
		result=parseParamWord(16,17);
		fpgTransferParameter.setLaserAdjustPositionX(result);
		// 8 激光调整位置 Y
		result=parseParamWord(18,19);
		fpgTransferParameter.setLaserAdjustPositionY(result);
		// 9 激光调整保存
		result=parseParamWord(20,21);
		fpgTransferParameter.setLaserAdjustSave(result);
		// Fields keep the two-byte stride; bytes 22-33 hold six on/off flags, each true only for a
		// word of 1.
		result=parseParamWord(22,23);
		fpgTransferParameter.setLightSwitch(result==0x01?true:false);
		result=parseParamWord(24,25);
		fpgTransferParameter.setAutoPoweroffSwitch(result==0x01?true:false);
		result=parseParamWord(26,27);
		fpgTransferParameter.setAutoDormancySwitch(result==0x01?true:false);
		result=parseParamWord(28,29);
		fpgTransferParameter.setTakePictureSwitch(result==0x01?true:false);
		result=parseParamWord(30,31);
		fpgTransferParameter.setFreezeSwitch(result==0x01?true:false);
		result=parseParamWord(32,33);
		fpgTransferParameter.setWifiSwitch(result==0x01?true:false);
		
		// WiFi state is kept as a raw number and is not reduced to a flag.
		result=parseParamWord(34,35);
		fpgTransferParameter.setWifiState(result);
		
		result=parseParamWord(36,37);
		fpgTransferParameter.setGpsSwitch(result==0x01?true:false);
		result=parseParamWord(38,39);
		fpgTransferParameter.setVideoSwitch(result==0x01?true:false);
		result=parseParamWord(40,41);
		fpgTransferParameter.setWorkIndicatingLampSwitch(result==0x01?true:false);
		result=parseParamWord(42,43);
		fpgTransferParameter.setChargeLampSwitch(result==0x01?true:false);
		
		result=parseParamWord(44,45);
		fpgTransferParameter.setAutoPoweroffTime(result);
		
		result=parseParamWord(46,47);
		fpgTransferParameter.setAutoDormancyTime(result);	
		result=parseParamWord(48,49);
		fpgTransferParameter.setSdState(result);
		result=parseParamWord(50,51);
		fpgTransferParameter.setContrast(result);
		result=parseParamWord(52,53);
		fpgTransferParameter.setBrightness(result);
		result=parseParamWord(54,55);
		fpgTransferParameter.setChargeState(result);
		
		result=parseParamWord(56,57);
		// The same rule as the other flags, written differently: a word of 1 gives true and
		// anything else gives false.
		fpgTransferParameter.setHotTrack(result==1);
		return fpgTransferParameter;
	}

}
