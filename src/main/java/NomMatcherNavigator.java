import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.testtool.CPTTNomMatchingSummary;
import de.realthoughts.comprotware.uec.CPUECV3Support;

/*
------------------------------------------------------------------------------------------
 Nominal message matcher
 Matches the received application messages against the nominal ones of NomMatcher.txt
 (one message per line, hex bytes separated by blanks), in file order, and counts into
 CPTT's nominal-matching summary:
	matched          the first pending nominal message equal to a received one
	expired          each pending one before it, passed over
	connection lost  each pending one when the link goes down
------------------------------------------------------------------------------------------
*/
class NomMatcherNavigator
{
	private static final String NomFile = "NomMatcher.txt";

	/**
	 * Nominal messages still awaited, oldest first. A match removes that message together with
	 * every one ahead of it.
	 */
	private final List<int[]> Pending = new ArrayList<>();
	private boolean LinkWasUp = false;

	/*----------------------------------------------------------------------------------------------
	  Setup()
	    Reads the nominal messages.
	  ---------------------------------------------------------------------------------------------*/
	void Setup()
	{
		try
		{
			// Each non-blank line is one message of blank-separated hex tokens, e.g. "10 09 01"
			// gives {0x10, 0x09, 0x01}.
			for (String line : Files.readAllLines(Paths.get(NomFile)))
				if (!line.isBlank())
					Pending.add(Arrays.stream(line.trim().split("\\s+")).mapToInt(b -> Integer.parseInt(b, 16)).toArray());
		}
		catch (IOException | NumberFormatException e)
		{
			// One unreadable line also drops the lines already read, so a partial list is never
			// matched.
			Pending.clear();
			CPUECV3Support.print("*ERROR*: " + NomFile + " cannot be read: " + e);
		}
		CPUECV3Support.print("INFO: " + Pending.size() + " nominal messages read");
	}

	/*----------------------------------------------------------------------------------------------
	  UECLoop()
	    Matches the received messages; a lost link ends the pending nominal messages.
	  ---------------------------------------------------------------------------------------------*/
	void UECLoop(CPTTDirBffr[] frames, CPTTDirBffr[] messages)
	{
		// false: the counts are not reset here, so they add up over the whole run.
		final CPTTNomMatchingSummary summary = CPUECV3Support.getNomMatchSummary(false);
		final boolean linkUp = CPUECV3Support.isLinkUp();

		// Counts only the change from up to down. Since LinkWasUp starts false, a link that is
		// down from the first cycle counts nothing.
		if (LinkWasUp && !linkUp && !Pending.isEmpty())
		{
			CPUECV3Support.print("*ERROR*: Connection lost; " + Pending.size() + " nominal messages pending");
			summary.nConnectionLost += Pending.size();
			Pending.clear();
		}
		// This is set before matching, so messages received in the cycle of a loss meet an emptied
		// list and count nothing.
		LinkWasUp = linkUp;

		for (CPTTDirBffr msg : messages)
		{
			// Only messages of direction 2 are matched; all others are passed over.
			if (2 != msg.Direction)
				continue;
			final int[] received = msg.asIntArray();
			// Searches the whole list, not just its head, so the first equal entry wins. A
			// duplicate further down waits for a later receipt, and a received message equal to
			// none counts nothing.
			for (int i = 0; i < Pending.size(); i++)
			{
				if (!Arrays.equals(Pending.get(i), received))
					continue;
				for (int j = 0; j < i; j++)
					CPUECV3Support.print("*ERROR*: Expired: " + Hex(Pending.get(j)));
				CPUECV3Support.print("GOOD: Matched: " + Hex(received));
				// Every entry ahead of the match has expired: with A B C pending and C received,
				// this gives 2 expired, 1 matched and an empty list.
				summary.nExpired += i;
				summary.nSuccessfullyMatched++;
				// Drops entries 0..i, that is, the expired ones and the match.
				Pending.subList(0, i + 1).clear();
				break;
			}
		}
	}

	/**
	 * Two upper-case hex digits per value, separated by blanks: {16, 9} gives "10 09".
	 */
	private static String Hex(int[] bytes)
	{
		return Arrays.stream(bytes).mapToObj(b -> String.format("%02X", b)).collect(Collectors.joining(" "));
	}

	/*----------------------------------------------------------------------------------------------
	  Finish()
	  ---------------------------------------------------------------------------------------------*/
	void Finish()
	{
		if (!Pending.isEmpty())
			CPUECV3Support.print("INFO: " + Pending.size() + " nominal messages still pending");
	}
}
