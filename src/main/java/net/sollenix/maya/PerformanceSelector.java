package net.sollenix.maya;

/**
 * Chooses quality levels from device strings by exact, case-sensitive matching. manufacturer must
 * be non-null, and on Amazon devices device and model must be too.
 */
public class PerformanceSelector {	
	private String manufacturer;
	private String model;
	private String device;
	private String type;
	
	public PerformanceSelector(String manufacturer, String model, String device, String type)
	{
		super();
		
		this.manufacturer = manufacturer;
		this.model = model;
		this.device = device;
		this.type = type;
	}
	
//
//	perfReq  - performance requirements for the device.
//	1    Must work on this device in real-time (60 fps) all the time (Min spec)
//	2    Must work on this device in real-time (60 fps) most of the time (Rec spec)
//	3    Use lower performance requirements instead of the value returned

	public int getPerformance()
	{
		// Always returns the minimum-spec level, whatever the device.
		return 1;
	}
	
// 3D Lod : 1..2
// - 3D LOD of the resources for the device.
// 2 for the emulator and non-Amazon devices, 1 for Amazon devices.
//
	public int get3DLod()
	{
		if (manufacturer.equals("Amazon"))
			if (device.equals("Kindle Emulator"))
				return 2;
			else {
				if (model.equals("Kindle Fire"))
					return 1;
				else
					return 1;
			}
		else
			return 2;
	}

	/**
	 * Same selection as get3DLod.
	 */
	public int getUILod()
	{
		if (manufacturer.equals("Amazon"))
			if (device.equals("Kindle Emulator"))
				return 2;
			else {
				if (model.equals("Kindle Fire"))
					return 1;
				else
					return 1;
			}
		else
			return 2;
	}

	/**
	 * Same selection as get3DLod.
	 */
	public int getFontLod()
	{
		if (manufacturer.equals("Amazon"))
			if (device.equals("Kindle Emulator"))
				return 2;
			else {
				if (model.equals("Kindle Fire"))
					return 1;
				else
					return 1;
			}
		else
			return 2;
	}
	
//	logicToDevice - 
//	Logic size to device size ratio
//	1  - logic size is the same size of the screen
//	2 - logic size is double the size of the screen - game runs at 2 times resolution in height and weight
//	3  - logic size is triple the size of the screen - game runs at 3 times resolution in height and weight

	public int getLogicSizeRatio()
	{
		// Only the two listed Amazon models get 2, and everything else gets 1. With ratio 2, a
		// 1280x800 screen runs at a 2560x1600 logical size.
		if (manufacturer.equals("Amazon"))
			if (model.equals("WFJWI"))
				return 2;
			else
				if (model.equals("WFJWA"))
					return 2;
				else
					return 1;
		else
			return 1;
	}
	
}
