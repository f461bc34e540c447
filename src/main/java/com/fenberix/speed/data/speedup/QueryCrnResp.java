/*
 * Response to a speedup query, carrying the accelerator host, the port as a string, an account and
 * password, the remaining flow, the remaining duration and a usage percentage, on top of BaseResp.
 * The fields are plain holders filled by setters.
 */
package com.fenberix.speed.data.speedup;

import com.fenberix.speed.data.BaseResp;

/**
 * 请求迅雷加速返回
 */
public class QueryCrnResp extends BaseResp {

    /**
     * 迅雷加速IP
     */
    private String crnIp;

    /**
     * 迅雷加速端口
     */
    private String crnPort;

    /**
     * 迅雷帐号
     */
    private String account;

    /**
     * 迅雷密码
     */
    private String password;
    
    /**
     * 迅雷剩余流量
     */
    private int flow;
    
    /**
     * 迅雷剩余时间
     */
    private long duration;
    
    /**
     * 取得流量使用百分比
     */
    private Double percent;
    

    public String getCrnIp() {
        return crnIp;
    }

    public void setCrnIp(String crnIp) {
        this.crnIp = crnIp;
    }

    public String getCrnPort() {
        return crnPort;
    }

    public void setCrnPort(String crnPort) {
        this.crnPort = crnPort;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

	public int getFlow() {
		return flow;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * The parameter name suggests hours, but the value is stored unchanged into duration with no
	 * unit conversion.
	 */
	public void setDuration(long durationHour) {
		this.duration = durationHour;
	}

	/**
	 * percent is a boxed Double, so it stays null until set, while the primitive flow and duration
	 * default to 0.
	 */
	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}

	@Override
	public String toString() {
		// Every field appears in the output, the password in plain text, and duration is printed
		// under the label durationHour.
		return "QueryCrnResp{" +
				"crnIp='" + crnIp + '\'' +
				", crnPort='" + crnPort + '\'' +
				", account='" + account + '\'' +
				", password='" + password + '\'' +
				", flow=" + flow +
				", durationHour=" + duration +
				", percent=" + percent +
				'}';
	}
}
