/*
 * Hooks a TestAssistCmdNavigator into the UEC V3 callbacks. The constructor creates and sets up
 * the navigator only when UEC calls are enabled; otherwise it shows an error dialog and leaves the
 * field null. Loop hands each frame and message batch to the navigator, and Finish shuts the
 * navigator down if one exists.
 */
import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.uec.CPUECV3Interface;
import de.realthoughts.comprotware.uec.CPUECV3Support;
import de.realthoughts.coreware.awt.RMessageDialog;
import de.realthoughts.coreware.util.RMsgSev;

public class UECV3_NGT_TestAssist implements CPUECV3Interface
{
	public static final String FVMId = "<$HeaderC: UECV3_NGT_TestAssist.java\\-114\\-16-Jul-24 17:18:34$>";
	public static final String Version= "<$Version: 114$>";

	private final static int DiagnosisLevel = 0;

	TestAssistCmdNavigator TestAssistCmdNAV;

	public UECV3_NGT_TestAssist()
	{
		CPUECV3Support.print(this.getClass().getName() + " "+ Version + " instantiated");

		if( CPUECV3Support.isCallUECEnabled() == false )
		{ 
			new RMessageDialog( CPUECV3Support.getMainFrame(), RMsgSev.ERROR, "Call UEC is not enabled").showThreaded();
			TestAssistCmdNAV = null;  
		}
		else
		{
			TestAssistCmdNAV = new TestAssistCmdNavigator();
			TestAssistCmdNAV.Setup();
		}
	}
	
	public void Restart()
	{
	}

	public void Finish()
	{
		// The null check covers the case where the constructor found UEC calls disabled and
		// created no navigator.
		if( TestAssistCmdNAV != null) TestAssistCmdNAV.Finish();
		CPUECV3Support.print( this.getClass().getName() + " finished");
	}

	public void Loop(CPTTDirBffr frames[], CPTTDirBffr messages[])
	{
    	TestAssistCmdNAV.UECLoop(frames, messages);
	}
}
