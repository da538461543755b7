/*
 * Defines the integer result codes shared by the billing helper and turns them into readable text.
 * Codes 0 to 10 are the helper's own outcomes. Codes from 10000 up are billing service response
 * codes shifted by a fixed base, so both ranges share one int without clashing.
 */
package com.seldavex.Core.Billing;

public class IabEnums {

	public static final int EM_IabEnum_Ok				= 0;	// Ok
	public static final int EM_IabEnum_Failed			= 1;
	public static final int EM_IabEnum_UnknownError		= 2;
	public static final int EM_IabEnum_UserAbort		= 3;
	public static final int EM_IabEnum_QueryPurchaseFailed = 4;
	public static final int EM_IabEnum_QueryInventoryFailed = 5;
	public static final int EM_IabEnum_ConsumePurchaseFailed = 6;
	public static final int EM_IabEnum_BuyFailed 		= 7;
	public static final int EM_IabEnum_GetSkuFailed 	= 8;
	public static final int EM_IabEnum_NotSetup		 	= 9;
	public static final int EM_IabEnum_NotFound			= 10;

	/**
	 * Service codes 2 through 8 are added to this base, so a raw service code 4 becomes 10004,
	 * ItemUnavailable.
	 */
	public static final int EM_IabEnum_BillingResCodeBase = 10000;
	public static final int EM_IabEnum_BillingSerUnavailable = 2 + EM_IabEnum_BillingResCodeBase;
	public static final int EM_IabEnum_BillingUnavailable	= 3 + EM_IabEnum_BillingResCodeBase;
	public static final int EM_IabEnum_ItemUnavailable		= 4 + EM_IabEnum_BillingResCodeBase;
	public static final int EM_IabEnum_DeveloperError		= 5 + EM_IabEnum_BillingResCodeBase;
	public static final int EM_IabEnum_BillingError			= 6 + EM_IabEnum_BillingResCodeBase;
	public static final int EM_IabEnum_ItemAlreadyOwned		= 7 + EM_IabEnum_BillingResCodeBase;
	public static final int EM_IabEnum_ItemNotOwned			= 8 + EM_IabEnum_BillingResCodeBase;




	public static String getResponseDesc(int code) {
	    // Each entry has the form code:text and entries are joined by //, so splitting first on //
	    // and then on : yields each number and its message.
	    String[] iab_msgs = ("0:Success//" +
	                         "1:Failed//" +
	                         "2:Unknown Error//" +
	                         "3:User abort//" +
	                         "4:Query purchase failed//" +
	                         "5:Query invetory failed//" +
	                         "6:Consume purchase failed//" +
	                         "7:Buy failed//" +
	                         "8:Get Sku failed//" +
	                         "9:Not setup//" +
							 "10002:Billing Service Unavailable//" +
							 "10003:Billing Unavailable//" +
							 "10004:Item Unavailable//" +
							 "10005:Developer Error//" +
							 "10007:Item Already Owned//" +
							 "10008:Item not owned").split("//");
	    // A code with no entry in the table, such as 42, keeps this fallback text with the code
	    // appended.
	    String result = "Unkown:" + code;
	    for (String iab_msg : iab_msgs) {
	        String[] pair = iab_msg.split(":");
	        // Integer.valueOf is unboxed for the == test, so the values compare as numbers. The
	        // loop does not stop at a match, so a later duplicate code would win.
	        if (Integer.valueOf(pair[0]) == code) {
	            result = pair[1];
	        }
	    }
	    return result;
	}
}
