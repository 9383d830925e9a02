// Stand-in for the WeChat SDK's message: a file or web page object with its title, text and thumb.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/**
	 * Typed Object in this stub, while the WeChat SDK types it IMediaObject.
	 */
	public Object mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
