// Stand-in for the yfcomm mpos SDK's DeviceInfo: a Bluetooth card reader found by a scan. Two entries
// for the same device address are equal, so a repeated scan result is the same device.
package com.yfcomm.mpos;

public class DeviceInfo {
	private final String name;
	private final String address;

	public DeviceInfo(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceInfo && address.equals(((DeviceInfo) o).address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}
}
