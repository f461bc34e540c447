/*
 * Request reporting a speedup operation, extending Speedup with an open status, a duration, a flow
 * amount, several IP addresses, a source port held as a string, and an auth code. It declares its
 * own uid and overrides the uid accessors so they use that field.
 */
package com.fenberix.speed.data.speedup;

/**
 * 通知System_SpeedOperate_U
 *
 */
public class SpeedOperateReq extends Speedup {
	
	private int uid;
	
	/**
	 * 开启状态
	 */
	private int openStatus;
	
	/**
	 * 加速时间
	 */
	private int duration;
	
	/**
	 * 流量
	 */
	private int flow;
	/**
	 * 服务端IP
	 */
    private String serveip;
    /**
     * 内网IP
     */
    private String interip;
    
    /**
     * 外网IP
     */
    private String sourceip;
    /**
     * Tcp源端口
     */
    private String sourceport;
    /**
     * 目标主机IP
     */
    private String targetip; 
    
    private String authCode;

	public String getInterip() {
		return interip;
	}

	public void setInterip(String interip) {
		this.interip = interip;
	}

	public String getSourceip() {
		return sourceip;
	}

	public void setSourceip(String sourceip) {
		this.sourceip = sourceip;
	}

	public String getSourceport() {
		return sourceport;
	}

	public void setSourceport(String sourceport) {
		this.sourceport = sourceport;
	}
	
	public int getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFlow() {
		return flow;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public String getServeip() {
		return serveip;
	}

	public void setServeip(String serveip) {
		this.serveip = serveip;
	}

	public String getTargetip() {
		return targetip;
	}

	public void setTargetip(String targetip) {
		this.targetip = targetip;
	}

	/**
	 * Prints the fields declared here except interip, sourceip and sourceport. Nothing inherited
	 * from Speedup is included.
	 */
	@Override
	public String toString() {
		return "SpeedOperateReq{" +
				"uid=" + uid +
				", openStatus=" + openStatus +
				", duration=" + duration +
				", flow=" + flow +
				", serveip='" + serveip + '\'' +
				", targetip='" + targetip + '\'' +
				", authCode='" + authCode + '\'' +
				'}';
	}

	/**
	 * Both uid accessors are overridden, so every getUid or setUid call on this object reads or
	 * writes the uid field declared in this class.
	 */
	@Override
	public int getUid() {
		return uid;
	}

	@Override
	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

}
