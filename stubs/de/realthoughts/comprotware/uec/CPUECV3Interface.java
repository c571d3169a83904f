// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: the interface CPTT calls a UEC through.
package de.realthoughts.comprotware.uec;

import de.realthoughts.comprotware.testtool.CPTTDirBffr;

public interface CPUECV3Interface
{
	void Restart();

	void Finish();

	void Loop(CPTTDirBffr[] frames, CPTTDirBffr[] messages);
}
