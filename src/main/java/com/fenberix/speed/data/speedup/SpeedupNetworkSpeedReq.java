/*
 * Report collected after install, extending Speedup with an action, a Wi-Fi id, an app name, a
 * server IP, the speed after acceleration and memory use. Every field is a wrapper or String, so
 * each stays null until its setter runs.
 */
package com.fenberix.speed.data.speedup;

/**
 * 安装后收集  limittype 2
 *
 */
public class SpeedupNetworkSpeedReq extends Speedup {
	
	/**
	 * Assigns nothing, so every field starts as null.
	 */
	public SpeedupNetworkSpeedReq(){
		
	}



	/**
	 * 0/1(开/关)
	 */
	private String action;
	
	/**
	 * WIFIID
	 */
	private String wifiid;
	
	/**
	 * APPNAME
	 */
	private String appname;
	
	/**
	 * 公网IP
	 */
	private String serveip;
	
	/**
	 * 加速后的速度
	 */
	private Integer openspeed;
	
	/**
	 * 内存使用情况/0-100
	 */
	private Integer ram;

	/**
	 * action is a String here, unlike the Integer action in SpeedupSpeedUpReq and SpeedupTestReq.
	 */
	public String getAction() {
		return action;
	}
	

	public void setAction(String action) {
		this.action = action;
	}

	public String getWifiid() {
		return wifiid;
	}

	public void setWifiid(String wifiid) {
		this.wifiid = wifiid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getServeip() {
		return serveip;
	}

	public void setServeip(String serveip) {
		this.serveip = serveip;
	}

	public Integer getOpenspeed() {
		return openspeed;
	}

	public void setOpenspeed(Integer openspeed) {
		this.openspeed = openspeed;
	}

	public Integer getRam() {
		return ram;
	}

	public void setRam(Integer ram) {
		this.ram = ram;
	}

	/**
	 * Only the fields declared here are printed; fields inherited from Speedup are left out.
	 */
	@Override
	public String toString() {
		return "SpeedupNetworkSpeedReq{" +
				"action='" + action + '\'' +
				", wifiid='" + wifiid + '\'' +
				", appname='" + appname + '\'' +
				", serveip='" + serveip + '\'' +
				", openspeed=" + openspeed +
				", ram=" + ram +
				'}';
	}
}
