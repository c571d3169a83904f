/*
 * Hooks a NomMatcherNavigator into the UEC V3 callbacks. The constructor creates and sets up the
 * navigator only when UEC calls are enabled; otherwise it shows an error dialog and keeps the
 * field null. Loop forwards each frame and message batch to the navigator, and Finish shuts it
 * down if present. Restart fetches the matching summary and prints its four counters.
 */
import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.testtool.CPTTNomMatchingSummary;
import de.realthoughts.comprotware.uec.CPUECV3Interface;
import de.realthoughts.comprotware.uec.CPUECV3Support;
import de.realthoughts.coreware.awt.RMessageDialog;
import de.realthoughts.coreware.util.RMsgSev;

public class UECV3_NomMatcher implements CPUECV3Interface
{
	public static final String FVMId = "<$HeaderC: UECV3_NomMatcher.java\\-62\\-16-Jul-24 17:18:25$>";

	private final static int DiagnosisLevel = 0;

	NomMatcherNavigator NomMatcherNAV;

	public UECV3_NomMatcher()
	{
		CPUECV3Support.print(this.getClass().getName() + " instantiated");

		if( CPUECV3Support.isCallUECEnabled() == false )
		{ 
			new RMessageDialog( CPUECV3Support.getMainFrame(), RMsgSev.ERROR, "Call UEC is not enabled").showThreaded();
			NomMatcherNAV = null;  
		}
		else
		{
			NomMatcherNAV = new NomMatcherNavigator();
			NomMatcherNAV.Setup();
		}
	}
	
	public void Restart()
	{
		CPTTNomMatchingSummary NomMatchingSummary = CPUECV3Support.getNomMatchSummary(true);
    	if( NomMatchingSummary != null )
    	{
        	// The block prints only when at least one counter is nonzero. With 3 matched and the
        	// rest 0, the sum is 3 and the line reads "Summary: 3 matched, 0 expired, 0 during
        	// connect.lost, 0 queue full".
        	if( NomMatchingSummary.nSuccessfullyMatched + NomMatchingSummary.nExpired 
        			+ NomMatchingSummary.nConnectionLost + NomMatchingSummary.nQueueFull > 0 )
        	{
        	   CPUECV3Support.print("-- Summary -------------------------------");
        	   CPUECV3Support.print("Summary: " + NomMatchingSummary.nSuccessfullyMatched + " matched, "
        	         + NomMatchingSummary.nExpired + " expired, " + NomMatchingSummary.nConnectionLost
        	               + " during connect.lost, " + NomMatchingSummary.nQueueFull + " queue full");
        	   CPUECV3Support.print("------------------------------------------");
        	}
    	}
	}

	public void Finish()
	{
		if( NomMatcherNAV != null) NomMatcherNAV.Finish();
		CPUECV3Support.print( this.getClass().getName() + " finished");
	}

	public void Loop(CPTTDirBffr frames[], CPTTDirBffr messages[])
	{
    	NomMatcherNAV.UECLoop(frames, messages);
	}
}
