/*
 * Holds one decoded set of device settings as plain fields with getters and setters, and checks no
 * values. FpgaParameterParseDefault fills every field from consecutive two-byte words of a frame.
 * Int fields keep the raw word, and flag fields are true only when their word equals 1. Before any
 * parse, ints read 0 and flags read false.
 */
package com.taltevik.app.parameterparse;

public class FPGATransferParameter {
	// 图像增强级别
	private int imageEnhancement;
	// 数字放大倍数
	private int amplification;
	// 屏幕亮度级别
	private int screenLuminance;
	// 调色板索引
	private int paltteIndex;
	// 激光颜色
	private int laserColor;
	// 激光开关
	private boolean laserSwitch;
	// 激光调整位置 X
	private int laserAdjustPositionX;
	// 激光调整位置 Y
	private int laserAdjustPositionY;
	// 激光调整保存
	private int laserAdjustSave;
	// 灯开关
	private boolean lightSwitch;

	// 自动关机开关
	private boolean autoPoweroffSwitch;
	//自动休眠开关
	private boolean autoDormancySwitch;
	//拍照功能开关
	private boolean takePictureSwitch;
	//冻结开关
	private boolean freezeSwitch;
	//WiFi功能开关
	private boolean wifiSwitch;
	//WiFi状态
    private int wifiState;
    //GPS功能开关
    private boolean gpsSwitch;
    //视频录制开关
    private boolean videoSwitch;
    //工作指示灯开关
    private boolean workIndicatingLampSwitch;
    //充电指示灯开关
    private boolean chargeLampSwitch;
    //自动关机时间
    private int autoPoweroffTime;
    //自动休眠时间
    private int autoDormancyTime;
    //SD卡状态
    private int sdState;
    //对比度
    private int contrast;
    //亮度
    private int brightness;
    //充电状态
    private int chargeState;
    //热点跟踪
    private boolean hotTrack;
    
	public int getImageEnhancement() {
		return imageEnhancement;
	}

	/**
	 * Filled from bytes 4-5, the first word the parser reads.
	 */
	public void setImageEnhancement(int imageEnhancement) {
		this.imageEnhancement = imageEnhancement;
	}

	public int getAmplification() {
		return amplification;
	}

	public void setAmplification(int amplification) {
		this.amplification = amplification;
	}

	public int getScreenLuminance() {
		return screenLuminance;
	}

	public void setScreenLuminance(int screenLuminance) {
		this.screenLuminance = screenLuminance;
	}

	public int getPaltteIndex() {
		return paltteIndex;
	}

	/**
	 * Fed from bytes 10-11 as a raw index value.
	 */
	public void setPaltteIndex(int paltteIndex) {
		this.paltteIndex = paltteIndex;
	}

	public int getLaserColor() {
		return laserColor;
	}

	public void setLaserColor(int laserColor) {
		this.laserColor = laserColor;
	}

	public boolean isLaserSwitch() {
		return laserSwitch;
	}

	/**
	 * Set true only when the word at bytes 14-15 is exactly 1; a word of 2 or 0xFF also gives
	 * false.
	 */
	public void setLaserSwitch(boolean laserSwitch) {
		this.laserSwitch = laserSwitch;
	}

	public int getLaserAdjustPositionX() {
		return laserAdjustPositionX;
	}

	/**
	 * X comes from bytes 16-17 and Y from bytes 18-19, and both keep the raw word value.
	 */
	public void setLaserAdjustPositionX(int laserAdjustPositionX) {
		this.laserAdjustPositionX = laserAdjustPositionX;
	}

	public int getLaserAdjustPositionY() {
		return laserAdjustPositionY;
	}

	public void setLaserAdjustPositionY(int laserAdjustPositionY) {
		this.laserAdjustPositionY = laserAdjustPositionY;
	}

	public int getLaserAdjustSave() {
		return laserAdjustSave;
	}

	/**
	 * Stored as the raw word from bytes 20-21, as an int rather than a flag.
	 */
	public void setLaserAdjustSave(int laserAdjustSave) {
		this.laserAdjustSave = laserAdjustSave;
	}

	public boolean isLightSwitch() {
		return lightSwitch;
	}

	/**
	 * The light, auto power-off, auto dormancy, picture, freeze and WiFi flags come, in that
	 * order, from the six words at bytes 22 through 33.
	 */
	public void setLightSwitch(boolean lightSwitch) {
		this.lightSwitch = lightSwitch;
	}

	public boolean isAutoPoweroffSwitch() {
		return autoPoweroffSwitch;
	}

	public void setAutoPoweroffSwitch(boolean autoPoweroffSwitch) {
		this.autoPoweroffSwitch = autoPoweroffSwitch;
	}

	public boolean isAutoDormancySwitch() {
		return autoDormancySwitch;
	}

	public void setAutoDormancySwitch(boolean autoDormancySwitch) {
		this.autoDormancySwitch = autoDormancySwitch;
	}

	public boolean isTakePictureSwitch() {
		return takePictureSwitch;
	}
	
	public void setTakePictureSwitch(boolean takePictureSwitch) {
		this.takePictureSwitch = takePictureSwitch;
	}

	public boolean isFreezeSwitch() {
		return freezeSwitch;
	}
    public void setFreezeSwitch(boolean freezeSwitch) {
		this.freezeSwitch = freezeSwitch;
	}

	public boolean isWifiSwitch() {
		return wifiSwitch;
	}
	public void setWifiSwitch(boolean wifiSwitch) {
		this.wifiSwitch = wifiSwitch;
	}

	public int getWifiState() {
		return wifiState;
	}

	/**
	 * Unlike the WiFi flag before it, this is kept as the raw int word from bytes 34-35.
	 */
	public void setWifiState(int wifiState) {
		this.wifiState = wifiState;
	}

	/**
	 * Getter for gpsSwitch, which is filled from the word at bytes 36-37.
	 */
	public boolean isGpsSwitchOpen() {
		return gpsSwitch;
	}

	public void setGpsSwitch(boolean gpsSwitch) {
		this.gpsSwitch = gpsSwitch;
	}
	public boolean isVideoSwitch() {
		return videoSwitch;
	}

	public void setVideoSwitch(boolean videoSwitch) {
		this.videoSwitch = videoSwitch;
	}

	public boolean isWorkIndicatingLampSwitch() {
		return workIndicatingLampSwitch;
	}

	/**
	 * The video, work lamp and charge lamp flags follow GPS, at bytes 38-39, 40-41 and 42-43.
	 */
	public void setWorkIndicatingLampSwitch(boolean workIndicatingLampSwitch) {
		this.workIndicatingLampSwitch = workIndicatingLampSwitch;
	}

	public boolean isChargeLampSwitch() {
		return chargeLampSwitch;
	}

	public void setChargeLampSwitch(boolean chargeLampSwitch) {
		this.chargeLampSwitch = chargeLampSwitch;
	}
	public int getAutoPoweroffTime() {
		return autoPoweroffTime;
	}

	/**
	 * The two times come from bytes 44-45 and 46-47 as raw words; no unit is applied here.
	 */
	public void setAutoPoweroffTime(int autoPoweroffTime) {
		this.autoPoweroffTime = autoPoweroffTime;
	}

	public int getAutoDormancyTime() {
		return autoDormancyTime;
	}

	public void setAutoDormancyTime(int autoDormancyTime) {
		this.autoDormancyTime = autoDormancyTime;
	}

	public int getSdState() {
		return sdState;
	}

	/**
	 * SD state, contrast, brightness and charge state are raw words at bytes 48 to 55, two bytes
	 * each.
	 */
	public void setSdState(int sdState) {
		this.sdState = sdState;
	}

	public int getContrast() {
		return contrast;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getChargeState() {
		return chargeState;
	}

	public void setChargeState(int chargeState) {
		this.chargeState = chargeState;
	}

	public boolean isHotTrack() {
		return hotTrack;
	}

	/**
	 * Set from the last word the parser reads, bytes 56-57, and true only for the value 1.
	 */
	public void setHotTrack(boolean hotTrack) {
		this.hotTrack = hotTrack;
	}
	
}
