// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: the host's parameters, its sending of frames,
// and a start that plays the host's part for one UEC from a script (see README.md):
//   java -cp target/classes de.realthoughts.comprotware.testtool.CPTTGui <UEC class> <script>
package de.realthoughts.comprotware.testtool;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.realthoughts.comprotware.uec.CPUECV3Interface;

public class CPTTGui
{
	public static class Params
	{
		public CPTTProtocol CurrProtocol = CPTTProtocol.IEC60870_5_103;
		public boolean DisableLinkLayerEngine = false;
		public boolean CallUECEnabled = true;
		public boolean Operating = false;
		public boolean LinkUp = false;
		public final List<String> MessageLists = new ArrayList<>();
		public final Set<String> RunningMessageLists = new HashSet<>();
		public CPTTNomMatchingSummary NomMatchSummary = new CPTTNomMatchingSummary();
	}

	public static Params Parameters = new Params();

	public static class CPTT
	{
		public static void sendMessage(int unused1, int unused2, int code, int len, int[] buffer)
		{
			System.out.println("frame sent: " + CPTTDirBffr.hex(buffer, len));
		}
	}

	/*----------------------------------------------------------------------------------------------
	  main()
	    Creates the UEC named by args[0] and calls it as the script args[1] says.
	  ---------------------------------------------------------------------------------------------*/
	public static void main(String[] args) throws Exception
	{
		Parameters = new Params();
		CPUECV3Interface uec = null;

		for (String line : Files.readAllLines(Paths.get(args[1])))
		{
			String[] word = line.trim().split("\\s+");
			if (word[0].isEmpty() || word[0].startsWith("#"))
				continue;
			boolean on = 1 < word.length && (word[1].equals("on") || word[1].equals("up"));
			CPTTDirBffr[] none = new CPTTDirBffr[0];

			switch (word[0])
			{
			case "calluec":         Parameters.CallUECEnabled = on; break;
			case "protocol":        Parameters.CurrProtocol = CPTTProtocol.valueOf(word[1]); break;
			case "linklayerengine": Parameters.DisableLinkLayerEngine = !on; break;
			case "messagelist":     Parameters.MessageLists.add(word[1]); break;
			case "operating":       Parameters.Operating = on; break;
			case "link":            Parameters.LinkUp = on; break;
			case "start":
				uec = (CPUECV3Interface) Class.forName(args[0]).getDeclaredConstructor().newInstance();
				// and restart it
			case "restart":
				if (Parameters.CallUECEnabled)
					uec.Restart();
				break;
			case "frame":           Cycle(uec, new CPTTDirBffr[] {Buffer(word)}, none); break;
			case "message":         Cycle(uec, none, new CPTTDirBffr[] {Buffer(word)}); break;
			case "loop":            Cycle(uec, none, none); break;
			default:
				throw new IllegalArgumentException("Unknown script line: " + line);
			}
		}
		if (null != uec)
			uec.Finish();
	}

	/*----------------------------------------------------------------------------------------------
	  Cycle()
	    One cycle: CPTT calls Loop() while Call UEC is enabled.
	  ---------------------------------------------------------------------------------------------*/
	private static void Cycle(CPUECV3Interface uec, CPTTDirBffr[] frames, CPTTDirBffr[] messages)
	{
		if (Parameters.CallUECEnabled)
			uec.Loop(frames, messages);
	}

	/*----------------------------------------------------------------------------------------------
	  Buffer()
	    "frame|message DIR HEX..." as a buffer of that direction.
	  ---------------------------------------------------------------------------------------------*/
	private static CPTTDirBffr Buffer(String[] word)
	{
		int[] bytes = new int[word.length - 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = Integer.parseInt(word[i + 2], 16);
		return new CPTTDirBffr(Integer.parseInt(word[1]), bytes);
	}
}
