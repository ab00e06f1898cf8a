/*
 * Base for frame parsers: holds the raw bytes, checks the frame markers and reads fields for the
 * subclass.
 */
package com.taltevik.app.parameterparse;

import com.taltevik.app.utils.ByteUtils;

public abstract class FpgaParameterParseBaseConfig {
	
	protected byte[] paramBytes;

	protected FPGATransferParameter fpgTransferParameter=new FPGATransferParameter();

	public void setParamBytes(byte[] paramBytes) {
		this.paramBytes = paramBytes;
	}

	/**
	 * Only end = start + 1 reads a two-byte word; any other span returns the single byte at start,
	 * sign-extended.
	 */
	protected int parseParamWord(int start,int end){
		if((end-start)==1){
			byte[] data=new byte[]{paramBytes[start], paramBytes[end]};
			return ByteUtils.bytes2Short(data);
		}else{
			return paramBytes[start];
		}
	}
	
	public abstract FPGATransferParameter parseAllParamLine();
	public boolean checkVailed(){
		if((paramBytes==null )|| (paramBytes.length < 3))
			return false;
		// 帧头 0xAA 0x55，帧尾 0xF0
		return (paramBytes[0]&0xFF)==0xAA&&paramBytes[1]==0x55&&(paramBytes[paramBytes.length-1]&0xFF)==0xf0;
	}
}
