/*
 * Speed-test report extending Speedup. It holds an action, two rounds of effect, download-share
 * and ping readings, a separate unsuffixed speed-test effect and download share, the
 * remaining-flow percentage and a failure count. The suffixes 1 and 2 mark the first and second
 * rounds. Every field is a wrapper type, null until set.
 */
package com.fenberix.speed.data.speedup;

public class SpeedupTestReq extends Speedup {
	/**
	 * 红点是否测试true/false
	 */
	private Integer action;

	/**
	 * 第一次测试加速效果/0-100
	 */
	private Integer speedup1;
	
	/**
	 * 下载速度百分比/0-100  第一次
	 */
	private Integer speedownload1;
	
	/**
	 * PING值/0-100/0-10000  第一次
	 */
	private Integer ping1;
	
	/**
	 * 第二次测试加速效果/0-100
	 */
	private Integer speedup2;
	
	/**
	 * 下载速度百分比/0-100  第二次
	 */
	private Integer speedownload2;
	
	/**
	 * PING值/0-100/0-10000  第二次
	 */
	private Integer ping2;
	
	/**
	 * 测速效果/0-100
	 */
	private Integer speedup;
	
	/**
	 * 下载速度百分比/0-100
	 */
	private Integer speedownload;

	/**
	 * 加速剩余流量的百分比
	 */
	private Double percent;

	/**
	 * 加载失败的次数
	 */
	private Integer fail;
	
	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}
	
	public Integer getSpeedup1() {
		return speedup1;
	}

	public void setSpeedup1(Integer speedup1) {
		this.speedup1 = speedup1;
	}

	public Integer getSpeedownload1() {
		return speedownload1;
	}

	public void setSpeedownload1(Integer speedownload1) {
		this.speedownload1 = speedownload1;
	}

	/**
	 * ping1 has no single range: its field comment allows either 0-100 or 0-10000, so a reader
	 * must know which scale the sender used.
	 */
	public Integer getPing1() {
		return ping1;
	}

	public void setPing1(Integer ping1) {
		this.ping1 = ping1;
	}

	public Integer getSpeedup2() {
		return speedup2;
	}

	public void setSpeedup2(Integer speedup2) {
		this.speedup2 = speedup2;
	}

	public Integer getSpeedownload2() {
		return speedownload2;
	}

	public void setSpeedownload2(Integer speedownload2) {
		this.speedownload2 = speedownload2;
	}

	/**
	 * ping2 has the same two possible scales as ping1.
	 */
	public Integer getPing2() {
		return ping2;
	}

	public void setPing2(Integer ping2) {
		this.ping2 = ping2;
	}

	public Integer getSpeedup() {
		return speedup;
	}

	public void setSpeedup(Integer speedup) {
		this.speedup = speedup;
	}

	public Integer getSpeedownload() {
		return speedownload;
	}

	public void setSpeedownload(Integer speedownload) {
		this.speedownload = speedownload;
	}
	
	public Integer getFail() {
		return fail;
	}

	public void setFail(Integer fail) {
		this.fail = fail;
	}

	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}

	/**
	 * Fields appear in declaration order except that fail is printed before percent. No inherited
	 * fields are included.
	 */
	@Override
	public String toString() {
		return "SpeedupTestReq{" +
				"action=" + action +
				", speedup1=" + speedup1 +
				", speedownload1=" + speedownload1 +
				", ping1=" + ping1 +
				", speedup2=" + speedup2 +
				", speedownload2=" + speedownload2 +
				", ping2=" + ping2 +
				", speedup=" + speedup +
				", speedownload=" + speedownload +
				", fail=" + fail +
				", percent=" + percent +
				'}';
	}
}
