/*
 * Runs each UEC class through CPTTGui.main on a script and captures everything printed to standard
 * output. Each test then asserts on the captured lines, mostly on those with a given prefix. Run
 * swaps System.out around one call of main, and RunLines first writes its script lines to a
 * temporary file. Each run starts from fresh parameters, because main replaces CPTTGui.Parameters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import de.realthoughts.comprotware.testtool.CPTTGui;

/*
------------------------------------------------------------------------------------------
 The jobs of the five UECs, each run by the stand-in host's start on a script
 (working directory: examples/), checked on what it printed.
------------------------------------------------------------------------------------------
*/
public class UECV3Test
{
	/*----------------------------------------------------------------------------------------------
	  Run()
	    Runs the UEC on the script file and returns the printed lines.
	  ---------------------------------------------------------------------------------------------*/
	private static List<String> Run(String uec, String script) throws Exception
	{
		// Kept so the finally block can put the console back even if main throws; without it,
		// every later test would print into this buffer.
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println land in the buffer before it is read below.
		System.setOut(new PrintStream(printed, true));
		try
		{
			CPTTGui.main(new String[] {uec, script});
		}
		finally
		{
			System.setOut(out);
		}
		// \R matches \n as well as \r\n; String.split drops the empty element after the final line
		// break.
		return Arrays.asList(printed.toString().split("\\R"));
	}

	/*----------------------------------------------------------------------------------------------
	  RunLines()
	    Runs the UEC on a script of the given lines.
	  ---------------------------------------------------------------------------------------------*/
	private static List<String> RunLines(String uec, String... lines) throws Exception
	{
		// The lines are written one per line, which is the form CPTTGui.main reads, one command
		// per line.
		final Path script = Files.createTempFile("uec", ".script");
		Files.write(script, Arrays.asList(lines));
		return Run(uec, script.toString());
	}

	/**
	 * Keeps the lines in printed order, so assertEquals on its result checks order as well as
	 * content and count.
	 */
	private static List<String> Starting(List<String> lines, String prefix)
	{
		return lines.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
	}

	@Test
	public void MessageListGetsTheExpectedCodesInEachState() throws Exception
	{
		final List<String> out = Run("UECV3_MessageList", "MessageList.script");
		assertTrue(out.containsAll(Arrays.asList("INFO: Not-in-operation tests:", "INFO: In-operation, Link down tests:"
			, "INFO: In-operation, Link UP tests:")));
		// An empty list here means no line at all started with *ERROR*.
		assertEquals(Arrays.asList(), Starting(out, "*ERROR*"));
	}

	@Test
	public void PartylineSlavesAnswerTheMastersFrames() throws Exception
	{
		assertEquals(Arrays.asList("frame sent: E5", "frame sent: 10 09 01 0A 16", "frame sent: 10 09 02 0B 16", "frame sent: E5")
			, Starting(Run("UECV3_SIec103_PartylineSlaves", "PartylineSlaves.script"), "frame sent: "));
	}

	@Test
	public void PartylineSlavesIgnoreFramesOfTheLinkLayerEngineOrAnotherProtocol() throws Exception
	{
		// The first run keeps the default protocol with the link layer engine not disabled, so the
		// UEC must print the notice and send no frame. The second run switches to IEC60870_5_101
		// with the engine off; a frame must still go unanswered.
		List<String> out = RunLines("UECV3_SIec103_PartylineSlaves", "start", "frame 1 10 40 01 41 16");
		assertTrue(out.contains("Link Layer Engine is not disabled; Received Frames ignored"));
		assertEquals(Arrays.asList(), Starting(out, "frame sent"));

		out = RunLines("UECV3_SIec103_PartylineSlaves", "protocol IEC60870_5_101", "linklayerengine off", "start", "frame 1 10 40 01 41 16");
		assertEquals(Arrays.asList(), Starting(out, "frame sent"));
	}

	@Test
	public void CallUECNotEnabledShowsTheError() throws Exception
	{
		for (String uec : new String[] {"UECV3_MIec103_Disturbances", "UECV3_SIec103_PartylineSlaves", "UECV3_NGT_TestAssist", "UECV3_NomMatcher"})
		{
			// With calluec off, main skips Restart and every Loop but still calls Finish, since
			// start created the UEC. Both expected lines can therefore only come from Finish.
			final List<String> out = RunLines(uec, "calluec off", "link up", "start", "loop");
			assertTrue(uec, out.contains("ERROR: Call UEC is not enabled"));
			assertTrue(uec, out.contains(uec + " finished"));
		}
	}

	@Test
	public void TestAssistCarriesOutTheCommandsWhileTheLinkIsUp() throws Exception
	{
		final List<String> out = Run("UECV3_NGT_TestAssist", "TestAssist.script");
		// Seven commands are read, six are taken one per cycle and one is left for Finish to
		// report. NOT_FOUND is what startMessageList returns for a list name that the script never
		// declared. The unknown "restart" command is consumed without a result code.
		assertEquals(Arrays.asList("INFO: 7 test assist commands read"
			, "INFO: start GeneralInterrogation -> OK", "INFO: start TimeSync -> OK", "INFO: stop GeneralInterrogation -> OK"
			, "*ERROR*: start Disturbances -> NOT_FOUND", "*ERROR*: Unknown command \"restart TimeSync\" passed over"
			, "INFO: stop TimeSync -> OK", "INFO: 1 test assist commands not carried out")
			, out.stream().filter(l -> l.startsWith("INFO") || l.startsWith("*ERROR*")).collect(Collectors.toList()));
		// The received data are printed before the first command's result, as UECLoop prints
		// before it carries out a command.
		assertTrue(out.indexOf("TestAssist: ") < out.indexOf("INFO: start GeneralInterrogation -> OK"));
	}

	@Test
	public void NomMatcherCountsMatchedExpiredAndConnectionLost() throws Exception
	{
		// The counts are those that NomMatcherNavigator adds to the shared summary: 2 matches, 1
		// pending message passed over, and 2 pending when the link went down.
		assertTrue(Run("UECV3_NomMatcher", "NomMatcher.script")
			.contains("Summary: 2 matched, 1 expired, 2 during connect.lost, 0 queue full"));
	}

	@Test
	public void DisturbancesFetchesARecordedFault() throws Exception
	{
		final List<String> out = Run("UECV3_MIec103_Disturbances", "Disturbances.script");
		// The nine application messages must be sent in exactly this order.
		assertEquals(Arrays.asList("AL message sent: 18 81 1F 01 80 00 01 00 05 01 00"
			, "AL message sent: 18 81 1F 01 80 00 02 01 05 01 00", "AL message sent: 18 81 1F 01 80 00 10 01 05 01 00"
			, "AL message sent: 19 81 1F 01 80 00 44 01 05 01 00"
			, "AL message sent: 18 81 1F 01 80 00 08 01 05 01 01", "AL message sent: 19 81 1F 01 80 00 42 01 05 01 01"
			, "AL message sent: 18 81 1F 01 80 00 08 01 05 01 02", "AL message sent: 19 81 1F 01 80 00 42 01 05 01 02"
			, "AL message sent: 19 81 1F 01 80 00 40 01 05 01 00"), Starting(out, "AL message sent: "));
		assertTrue(out.contains("GOOD: Number of tags  max.expected = 1000, received = 2"));
		assertTrue(out.contains("GOOD: Number of channels  expected = 2, received = 2"));
		// One "GOOD: Number of elements" line is expected for each of four checks.
		assertEquals(4, Starting(out, "GOOD: Number of elements").size());
		assertEquals(Arrays.asList(), Starting(out, "*ERROR*"));
	}

	@Test
	public void DisturbancesRejectsBadFANAndRestartsOnAbortion() throws Exception
	{
		// Two messages carry a bad FAN, one TYP31 reports an abortion, and a new fault message
		// then follows.
		final List<String> out = RunLines("UECV3_MIec103_Disturbances", "link up", "start"
			, "message 2 17 01 1F 01 80 00 05 01 01 10 27 1E 0A 0B 0C 1A", "loop"
			, "message 2 1A 81 1F 01 80 00 00 01 06 01 00 00 02 E8 03 01 00 00 00 00 00", "loop"      // TYP26 bad FAN
			, "message 2 1A 81 1F 01 80 00 00 01 05 01 00 00 02 E8 03 01 00 00 00 00 00", "loop"
			, "message 2 1C 81 1F 01 80 00 00 00 05 01", "loop"
			, "message 2 1D 81 1F 01 80 00 06 01 01 00 00 80 40 02"                                  // TYP29 bad FAN
			, "message 2 1F 81 1F 01 80 00 26 00 05 01 00"
			, "message 2 1F 81 1F 01 80 00 22 00 05 01 00"                                           // TYP31 TOO 34
			, "loop", "message 2 17 01 1F 01 80 00 06 01 01 10 27 1E 0A 0B 0C 1A", "loop");
		// Only the two bad FANs and the abortion may give error lines, in this order.
		assertEquals(Arrays.asList("*ERROR*: Bad FAN", "*ERROR*: Bad FAN"
			, "*ERROR*: TYP31_M_END_TRANSM, TOO = end of disturbance data transmission with abortion by prot.equi.\" received; abort")
			, Starting(out, "*ERROR*"));
		// After the abortion, sending starts again with the fourth message, which is the first one
		// with 06 in place of 05, as the last received message carries 06 where the first carried
		// 05.
		assertEquals(Arrays.asList("AL message sent: 18 81 1F 01 80 00 01 00 05 01 00"
			, "AL message sent: 18 81 1F 01 80 00 02 01 05 01 00", "AL message sent: 18 81 1F 01 80 00 10 01 05 01 00"
			, "AL message sent: 18 81 1F 01 80 00 01 00 06 01 00"), Starting(out, "AL message sent: "));
		// After the abortion no tags are counted as received.
		assertTrue(out.contains("GOOD: Number of tags  max.expected = 1000, received = 0"));
	}
}
