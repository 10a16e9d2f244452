/*
 * Holds a mutable status: an int code starting at -1, a message and a flag, each with a plain
 * getter and setter.
 */
package com.caltelix.cmi.util;

public class StatusHolder {
	public static final int KIND_NONE=0;
	public static final int KIND_ONE=1;
	public static final int KIND_TWO=2;
	public static final int KIND_THREE=3;
	
	/**
	 * setCode accepts any int; the KIND constants 0 to 3 are not used by this class itself.
	 */
	private int code=-1;
	private String message=null;
	private boolean flag=false;
	
	public void setCode(int code) {
		this.code=code;
	}
	
	public int getCode() {
		return code;
	}
	
	public void setMessage(String message) {
		this.message=message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setFlag(boolean flag) {
		this.flag=flag;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
}
