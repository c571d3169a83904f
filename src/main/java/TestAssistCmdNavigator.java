/*
 * Reads the tester's commands from TestAssist.txt once in Setup and keeps them as a queue in file
 * order. Each UECLoop cycle first prints any frames and messages that were received. While the
 * link is up, it then takes the front command and starts or stops the named message list. It
 * prints the result code of that call. Finish reports how many commands were never taken from the
 * queue.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.uec.CPUECV3Support;
import de.realthoughts.coreware.util.RErrcode;

/*
------------------------------------------------------------------------------------------
 Test assist command navigator
 Carries out the tester's commands from TestAssist.txt, one per cycle while the link is up:
	start <message list>
	stop  <message list>
------------------------------------------------------------------------------------------
*/
class TestAssistCmdNavigator
{
	private static final String CmdFile = "TestAssist.txt";

	/**
	 * Filled only by Setup, shrunk by one per UECLoop cycle from the front, and counted by Finish;
	 * it is never refilled.
	 */
	private final List<String> Commands = new ArrayList<>();

	/*----------------------------------------------------------------------------------------------
	  Setup()
	    Reads the commands, one per non-blank line.
	  ---------------------------------------------------------------------------------------------*/
	void Setup()
	{
		// readAllLines throws before the loop adds anything, so on a read failure Commands stays
		// empty and the count printed below is 0.
		try
		{
			for (String line : Files.readAllLines(Paths.get(CmdFile)))
				if (!line.isBlank())
					Commands.add(line.trim());
		}
		catch (IOException e)
		{
			CPUECV3Support.print("*ERROR*: " + CmdFile + " cannot be read: " + e);
		}
		CPUECV3Support.print("INFO: " + Commands.size() + " test assist commands read");
	}

	/*----------------------------------------------------------------------------------------------
	  UECLoop()
	    Prints what was received and carries out the next command while the link is up.
	  ---------------------------------------------------------------------------------------------*/
	void UECLoop(CPTTDirBffr[] frames, CPTTDirBffr[] messages)
	{
		// Only cycles that brought something print the header, so idle cycles add no "TestAssist:
		// " line.
		if (0 < frames.length || 0 < messages.length)
			CPUECV3Support.print("TestAssist: ", "  ", frames, messages);

		// Tested after printing, so received data are shown even while the link is down; a command
		// then stays queued for a later cycle instead of being dropped.
		if (!CPUECV3Support.isLinkUp() || Commands.isEmpty())
			return;

		// Removed before it is parsed, so an unknown command is used up as well and is not tried
		// again next cycle.
		final String cmd = Commands.remove(0);
		// The limit of 2 keeps the whole rest of the line as one list name, e.g. "start Time Sync"
		// gives "start" and "Time Sync"; a one-word line gives length 1 and is reported as
		// unknown.
		final String[] word = cmd.split("\\s+", 2);
		RErrcode errcd;
		if (2 == word.length && word[0].equals("start"))
			errcd = CPUECV3Support.startMessageList(word[1]);
		else if (2 == word.length && word[0].equals("stop"))
			errcd = CPUECV3Support.stopMessageList(word[1]);
		else
		{
			CPUECV3Support.print("*ERROR*: Unknown command \"" + cmd + "\" passed over");
			return;
		}
		// Any code other than OK, e.g. NOT_FOUND, is printed with the *ERROR* prefix.
		CPUECV3Support.print((RErrcode.OK == errcd ? "INFO: " : "*ERROR*: ") + cmd + " -> " + errcd);
	}

	/*----------------------------------------------------------------------------------------------
	  Finish()
	  ---------------------------------------------------------------------------------------------*/
	void Finish()
	{
		if (!Commands.isEmpty())
			CPUECV3Support.print("INFO: " + Commands.size() + " test assist commands not carried out");
	}
}
