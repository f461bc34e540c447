/*
 * Declares a public class that has no fields, methods or nested types.
 */
package com.fenberix.speed.function.umeng;

public class UmengTools {

}
