// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: a received frame or message with its direction.
package de.realthoughts.comprotware.testtool;

public class CPTTDirBffr
{
	public final int Direction;          // 1: control direction, 2: monitor direction
	private final int[] Bytes;

	public CPTTDirBffr(int direction, int[] bytes)
	{
		Direction = direction;
		Bytes = bytes.clone();
	}

	public int len()
	{
		return Bytes.length;
	}

	public int[] asIntArray()
	{
		return Bytes.clone();
	}

	/*----------------------------------------------------------------------------------------------
	  hex()
	    The first len bytes in hex, separated by blanks.
	  ---------------------------------------------------------------------------------------------*/
	public static String hex(int[] bytes, int len)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < len; i++)
			text.append(0 == i ? "" : " ").append(String.format("%02X", bytes[i]));
		return text.toString();
	}
}
