// Stand-in for the Sina Weibo SDK's text object.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String title;
	public String description;
	public String text;
}
