// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: the severity of a message to the user.
package de.realthoughts.coreware.util;

public enum RMsgSev
{
	ERROR
}
