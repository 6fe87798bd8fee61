package cn.smartmad.ads.android;

/**
 * Stand-in for SmartMad's request result codes.
 */
public enum SMRequestEventCode {
	SUCCESS, NO_AD
}
