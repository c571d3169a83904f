// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: an application message a UEC sends.
package de.realthoughts.comprotware.uec;

import java.util.Arrays;

public class CPUECV3AlMsg
{
	int[] Bytes = new int[0];

	/*----------------------------------------------------------------------------------------------
	  copy()
	    Sets the bytes of the message.
	  ---------------------------------------------------------------------------------------------*/
	public void copy(int... bytes)
	{
		Bytes = bytes.clone();
	}

	/*----------------------------------------------------------------------------------------------
	  cat()
	    Appends bytes to the message.
	  ---------------------------------------------------------------------------------------------*/
	public void cat(int... bytes)
	{
		int n = Bytes.length;
		Bytes = Arrays.copyOf(Bytes, n + bytes.length);
		System.arraycopy(bytes, 0, Bytes, n, bytes.length);
	}
}
