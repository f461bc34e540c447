/*
 * Click-speedup report extending Speedup with an action, an effect score, a remaining-flow
 * percentage, the first-load state, a failure count and an init count. Every field is a wrapper
 * type, so an unset field is null and toString prints it as the text null.
 */
package com.fenberix.speed.data.speedup;

/**
 * 点击加速  limittype 3
 *
 */
public class SpeedupSpeedUpReq extends Speedup {
	
	/**
	 * 点击加速true/false
	 */
	private Integer action;
	
	/**
	 * 加速效果/0-100
	 */
	private Integer speedup;

	/**
	 * 加速剩余流量的百分比
	 */
	private Double percent;

	/**
	 * 迅雷初始化加载状态
	 */
	private Integer firsttime;

	/**
	 * 加载失败的次数
	 */
	private Integer fail;
	/**
	 * 初始化的次数
	 */
	private Integer speedtime;

	/**
	 * Although its comment speaks of true/false, action is an Integer, so the flag travels as a
	 * number.
	 */
	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public Integer getSpeedup() {
		return speedup;
	}

	public void setSpeedup(Integer speedup) {
		this.speedup = speedup;
	}
	
	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}

	public Integer getFirsttime() {
		return firsttime;
	}

	public void setFirsttime(Integer firsttime) {
		this.firsttime = firsttime;
	}

	public Integer getFail() {
		return fail;
	}

	public void setFail(Integer fail) {
		this.fail = fail;
	}

	public Integer getSpeedtime() {
		return speedtime;
	}

	public void setSpeedtime(Integer speedtime) {
		this.speedtime = speedtime;
	}

	/**
	 * Prints the fields in declaration order and omits anything inherited from Speedup.
	 */
	@Override
	public String toString() {
		return "SpeedupSpeedUpReq{" +
				"action=" + action +
				", speedup=" + speedup +
				", percent=" + percent +
				", firsttime=" + firsttime +
				", fail=" + fail +
				", speedtime=" + speedtime +
				'}';
	}
}
