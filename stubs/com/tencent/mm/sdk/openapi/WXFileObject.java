// Stand-in for the WeChat SDK's file object.
package com.tencent.mm.sdk.openapi;

public class WXFileObject {
	public String filePath;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
