// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: the counts of nominal-message matching.
package de.realthoughts.comprotware.testtool;

public class CPTTNomMatchingSummary
{
	public int nSuccessfullyMatched;
	public int nExpired;
	public int nConnectionLost;
	public int nQueueFull;
}
