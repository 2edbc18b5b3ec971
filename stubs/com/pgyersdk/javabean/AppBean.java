// Stand-in for the Pgyer SDK's AppBean: an offered update build.
package com.pgyersdk.javabean;

public class AppBean {
	private final String downloadURL;

	public AppBean(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
