/*
 * Holds a fixed build revision number as a compile-time constant.
 */
package net.sollenix.maya;

public class BuildInfo {
	public static final int revisionNumber = 101; 
}
