// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: identifies what CPTT is told to send.
package de.realthoughts.comprotware.testtool;

public enum CPTTMetaMsgIdent
{
	LlFrmTrans;                          // Transmission of a link layer frame

	public int getNativeLibCode()
	{
		return ordinal();
	}
}
