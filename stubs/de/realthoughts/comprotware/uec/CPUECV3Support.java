// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: what CPTT offers a UEC, on the state that
// the stand-in's start (CPTTGui.main) keeps in CPTTGui.Parameters.
package de.realthoughts.comprotware.uec;

import java.awt.Frame;

import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.testtool.CPTTGui;
import de.realthoughts.comprotware.testtool.CPTTNomMatchingSummary;
import de.realthoughts.coreware.util.RErrcode;

public class CPUECV3Support
{
	public static void print(String text)
	{
		System.out.println(text);
	}

	/*----------------------------------------------------------------------------------------------
	  print()
	    Prints the header, then one line per frame and message: indent, direction, bytes in hex.
	  ---------------------------------------------------------------------------------------------*/
	public static void print(String header, String indent, CPTTDirBffr[] frames, CPTTDirBffr[] messages)
	{
		print(header);
		for (CPTTDirBffr[] list : new CPTTDirBffr[][] {frames, messages})
			for (CPTTDirBffr bffr : list)
				print(indent + bffr.Direction + ": " + CPTTDirBffr.hex(bffr.asIntArray(), bffr.len()));
	}

	public static boolean isCallUECEnabled()
	{
		return CPTTGui.Parameters.CallUECEnabled;
	}

	public static Frame getMainFrame()
	{
		return null;                         // No main window
	}

	public static String getCPTTRelease()
	{
		return "stand-in";
	}

	public static String getCPTTBuilddate()
	{
		return "none";
	}

	public static String[] getMessageListNames()
	{
		return CPTTGui.Parameters.MessageLists.toArray(new String[0]);
	}

	public static boolean isOperating()
	{
		return CPTTGui.Parameters.Operating;
	}

	public static boolean isLinkUp()
	{
		return CPTTGui.Parameters.LinkUp;
	}

	/*----------------------------------------------------------------------------------------------
	  startMessageList()
	  ---------------------------------------------------------------------------------------------*/
	public static RErrcode startMessageList(String name)
	{
		if (!isOperating())
			return RErrcode.NOT_RUNNING;
		if (!isLinkUp())
			return RErrcode.WRONG_LINK_STATE;
		if (!CPTTGui.Parameters.MessageLists.contains(name))
			return RErrcode.NOT_FOUND;
		CPTTGui.Parameters.RunningMessageLists.add(name);
		return RErrcode.OK;
	}

	/*----------------------------------------------------------------------------------------------
	  stopMessageList()
	  ---------------------------------------------------------------------------------------------*/
	public static RErrcode stopMessageList(String name)
	{
		if (!CPTTGui.Parameters.MessageLists.contains(name))
			return RErrcode.NOT_FOUND;
		if (!CPTTGui.Parameters.RunningMessageLists.remove(name))
			return RErrcode.NOT_RUNNING;
		return RErrcode.OK;
	}

	public static void sendAlMsg(CPUECV3AlMsg msg)
	{
		print("AL message sent: " + CPTTDirBffr.hex(msg.Bytes, msg.Bytes.length));
	}

	/*----------------------------------------------------------------------------------------------
	  getNomMatchSummary()
	    The summary of nominal-message matching; reset starts a new one afterwards.
	  ---------------------------------------------------------------------------------------------*/
	public static CPTTNomMatchingSummary getNomMatchSummary(boolean reset)
	{
		CPTTNomMatchingSummary summary = CPTTGui.Parameters.NomMatchSummary;
		if (reset)
			CPTTGui.Parameters.NomMatchSummary = new CPTTNomMatchingSummary();
		return summary;
	}
}
