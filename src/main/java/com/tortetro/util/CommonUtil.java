/*
 * Static helper holding an int field set to 1 and an empty checkNet method.
 */
package com.tortetro.util;

public class CommonUtil {

	private static int state = 1;
	
	public static void checkNet(String name,String functionName) {
	}

}
