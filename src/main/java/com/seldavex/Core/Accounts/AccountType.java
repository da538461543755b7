package com.seldavex.Core.Accounts;

/**
 * Login types as native code numbers them: Fetch passes the ordinal.
 */
public enum AccountType
{
	EM_AccType_None,
	EM_AccType_Google,
	EM_AccType_Facebook,
	EM_AccType_Apple
}
