/*
 * Gives each activity type a fixed integer code, starting at 100000, read back through value().
 */
package com.seldavex.Core.Common;

public class RuEnums {
	public enum ActivityType {
        EM_ActType_Account      (100000),
        EM_ActType_Billing      (100001),
        EM_ActType_Facebook     (100002);

	    private int value;

	    private ActivityType(int value) 
	    {
	       this.value = value;
	    }

	    public int value()
	    {
	       return value;
	    }
	}
	
}
