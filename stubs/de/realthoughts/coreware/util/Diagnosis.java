// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: where in the code a message comes from.
package de.realthoughts.coreware.util;

public class Diagnosis
{
	/*----------------------------------------------------------------------------------------------
	  getClassNFunctionNameNLineNo()
	    The caller's class, method and line.
	  ---------------------------------------------------------------------------------------------*/
	public static String getClassNFunctionNameNLineNo()
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		return caller.getClassName() + "." + caller.getMethodName() + "() line " + caller.getLineNumber();
	}
}
