// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: the protocols of a line.
package de.realthoughts.comprotware.testtool;

public enum CPTTProtocol
{
	IEC60870_5_101, IEC60870_5_102, IEC60870_5_103, IEC60870_5_104
}
