/*
 * Plain data holder for one photo record, with every value kept as a String, including the time
 * and both GPS values; each setter stores its argument unchecked, so null passes through.
 */
package com.elvato.entity;

/**
 * One row of table monit: a photo's path with its time, places, remark and review state.
 */
public class Outdoormonit {
	private String path;
	private String time;
	private String thisGps;
	private String thisAddress;
	private String adGps;
	private String adAddress;
	private String remark;
	/**
	 * Review state as text: in the tests a freshly recorded row reads back the string "null", and
	 * a row added with "通过" is returned by querystatetrue.
	 */
	private String state;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getThisGps() {
		return thisGps;
	}

	public void setThisGps(String thisGps) {
		this.thisGps = thisGps;
	}

	public void setThisAddress(String thisAddress) {
		this.thisAddress = thisAddress;
	}

	public String getAdGps() {
		return adGps;
	}

	public void setAdGps(String adGps) {
		this.adGps = adGps;
	}

	public String getAdAddress() {
		return adAddress;
	}

	public void setAdAddress(String adAddress) {
		this.adAddress = adAddress;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
