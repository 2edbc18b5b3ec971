// Stand-in for the Tencent WeChat SDK's WXWebpageObject: a shared web page link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
