/*
 * Parcelable holder of a relay's address, port, user and password, so SpeedUpActivity can pass it
 * to SpeedTestActivity inside an intent.
 */
package com.fenberix.vpnsocks.test.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A SOCKS5 relay and the username/password it asks for.
 */
public class SocksInfo implements Parcelable {
	private String address;
	private int port;
	private String user;
	private String password;

	public SocksInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one without the
	 * other shifts every later field.
	 */
	protected SocksInfo(Parcel in) {
		address = in.readString();
		port = in.readInt();
		user = in.readString();
		password = in.readString();
	}

	/**
	 * Android rebuilds instances from a parcel through this static CREATOR field.
	 */
	public static final Creator<SocksInfo> CREATOR = new Creator<SocksInfo>() {
		@Override
		public SocksInfo createFromParcel(Parcel in) {
			return new SocksInfo(in);
		}

		@Override
		public SocksInfo[] newArray(int size) {
			return new SocksInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeInt(port);
		dest.writeString(user);
		dest.writeString(password);
	}

	@Override
	public int describeContents() {
		// Returns 0 because the contents hold no file descriptors.
		return 0;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
