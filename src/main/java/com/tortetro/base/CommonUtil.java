/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tortetro.base;

public class CommonUtil {
}
