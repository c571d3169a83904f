// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: error codes of its calls.
package de.realthoughts.coreware.util;

public enum RErrcode
{
	OK, NOT_FOUND, NOT_RUNNING, WRONG_LINK_STATE;

	public int getValue()
	{
		return ordinal();
	}
}
