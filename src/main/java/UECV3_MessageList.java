/*
 * Checks that starting and stopping message lists returns the expected error codes in three
 * operating states: not operating, operating with the link down, and operating with the link up.
 * Restart records the first stored message list name, and Loop does nothing until that name
 * exists. Each Loop call picks the state from isOperating and isLinkUp, runs that state's checks,
 * prints an *ERROR* line for each unexpected code, and sets a flag so later calls in that state
 * return at once. The flags are cleared only in the constructor, so each state is checked at most
 * once per instance.
 */
import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.uec.CPUECV3Interface;
import de.realthoughts.comprotware.uec.CPUECV3Support;
import de.realthoughts.coreware.util.Diagnosis;
import de.realthoughts.coreware.util.RErrcode;

/*
------------------------------------------------------------------------------------------
 Message list test
 Checks the error codes of starting and stopping message lists, once per state:
 - Not in operation:
	start "__"                  -> NOT_RUNNING
	stop  "__"                  -> NOT_FOUND
	stop  first message list    -> NOT_RUNNING
 
 - In operation, link down:
	start "__"                  -> WRONG_LINK_STATE
	stop  "__"                  -> NOT_FOUND
	stop  first message list    -> NOT_RUNNING

 - In operation, link up:
	start "__"                  -> NOT_FOUND
	stop  "__"                  -> NOT_FOUND
	stop  first message list    -> NOT_RUNNING
	start first message list    -> OK
	stop  first message list    -> OK
------------------------------------------------------------------------------------------
*/
public class UECV3_MessageList implements CPUECV3Interface
{
	public static final String FVMId = "<$HeaderC: UECV3_MessageList.java\\-7\\-16-Jan-24 08:08:20$>";
	
	private static final int DiagnosisLevel = 0;
	
	/**
	 * Each flag is set at the end of its branch in Loop; Restart does not clear them, so a restart
	 * does not repeat checks already done.
	 */
	private boolean NotInOperationTestsDone;
	private boolean InOperationLinkDownTestsDone;
	private boolean InOperationLinkUpTestsDone;
	/**
	 * Stays null when no message list is stored, which keeps Loop from running any check.
	 */
	private String FirstMsgListInStorage;

	/*----------------------------------------------------------------------------------------------
	  UECV3_MessageList()
	  Constructor
	  ---------------------------------------------------------------------------------------------*/
	public UECV3_MessageList()
	{
	    CPUECV3Support.print(UECV3_MessageList.class.getName() + " instantiated");

	    NotInOperationTestsDone = false;
	    InOperationLinkDownTestsDone = false;
	    InOperationLinkUpTestsDone = false;
	    FirstMsgListInStorage = null;
	    }
	/*----------------------------------------------------------------------------------------------
	  Restart()
	    Lists all message lists and remembers the first one for the tests.
	  ---------------------------------------------------------------------------------------------*/
	public void Restart()
	{
	  CPUECV3Support.print(UECV3_MessageList.class.getName() + " restarted");
	  
	  // When the array is empty the field keeps its earlier value, which is null after
	  // construction.
	  final String[] list=CPUECV3Support.getMessageListNames();
	  final int lists=list.length;
	  if (0<lists)
	  {
	      CPUECV3Support.print("INFO: All Message Lists:");
	      for (int i=0; i<lists; i++)
	    	  CPUECV3Support.print("    "+list[i]);
	      FirstMsgListInStorage=list[0];
	      }
	  }
	/*----------------------------------------------------------------------------------------------
	Finish()
	  ---------------------------------------------------------------------------------------------*/
	public void Finish()
	{
	  CPUECV3Support.print(UECV3_MessageList.class.getName() + " finished");
	  }
	/*----------------------------------------------------------------------------------------------
	 Loop()
	  Runs the tests of the current operating state once.
	  ---------------------------------------------------------------------------------------------*/
	public void Loop(final CPTTDirBffr[] frames
	, final CPTTDirBffr[] messages
	)
	{
		// Every state stops the real list by name, so no state is checked until Restart has found
		// one.
		if (null==FirstMsgListInStorage)
			return;

		RErrcode errcd;
            
		// Operating state is tested first, so the link state only selects a branch while
		// operating; when not operating, the link-down and link-up checks never run.
		if (!CPUECV3Support.isOperating())
		{
			if (NotInOperationTestsDone)
				return;
            
			CPUECV3Support.print("INFO: Not-in-operation tests:");
            
			// The link-up branch expects NOT_FOUND for "__", so this name is treated as one that
			// matches no stored list; here the not-operating state must be reported first.
			errcd=CPUECV3Support.startMessageList("__");
			if (RErrcode.NOT_RUNNING != errcd)
				CPUECV3Support.print("*ERROR*: RErrcode.NOT_RUNNING expected; "+Diagnosis.getClassNFunctionNameNLineNo()); 
			errcd=CPUECV3Support.stopMessageList("__");
			if (RErrcode.NOT_FOUND != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_FOUND expected; "+Diagnosis.getClassNFunctionNameNLineNo());
            
			errcd=CPUECV3Support.stopMessageList(FirstMsgListInStorage);
			if (RErrcode.NOT_RUNNING != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_RUNNING expected; "+Diagnosis.getClassNFunctionNameNLineNo());

			// Set only after all three checks, so a later call in this state returns at the early
			// exit above.
			NotInOperationTestsDone = true;
		}
		else if (!CPUECV3Support.isLinkUp())
		{
			if (InOperationLinkDownTestsDone)
				return;
            
			CPUECV3Support.print("INFO: In-operation, Link down tests:");
            
			// The same start of "__" that gives NOT_RUNNING when not operating must now give
			// WRONG_LINK_STATE.
			errcd=CPUECV3Support.startMessageList("__");
			if (RErrcode.WRONG_LINK_STATE != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.WRONG_LINK_STATE expected; "+Diagnosis.getClassNFunctionNameNLineNo());
			errcd=CPUECV3Support.stopMessageList("__");
			if (RErrcode.NOT_FOUND != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_FOUND expected; "+Diagnosis.getClassNFunctionNameNLineNo());
            
			errcd=CPUECV3Support.stopMessageList(FirstMsgListInStorage);
			if (RErrcode.NOT_RUNNING != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_RUNNING expected; "+Diagnosis.getClassNFunctionNameNLineNo());

			InOperationLinkDownTestsDone = true;
		}
		else
		{
			if (InOperationLinkUpTestsDone)
				return;
            
			CPUECV3Support.print("INFO: In-operation, Link UP tests:");
            
			// Only with the link up does the name lookup decide the result, so both start and stop
			// of "__" expect NOT_FOUND.
			errcd=CPUECV3Support.startMessageList("__");
			if (RErrcode.NOT_FOUND != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_FOUND expected; "+Diagnosis.getClassNFunctionNameNLineNo());
			errcd=CPUECV3Support.stopMessageList("__");
			if (RErrcode.NOT_FOUND != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_FOUND expected; "+Diagnosis.getClassNFunctionNameNLineNo());
            
			// Stopping before starting checks that the first list is not already running when the
			// link-up checks begin.
			errcd=CPUECV3Support.stopMessageList(FirstMsgListInStorage);
			if (RErrcode.NOT_RUNNING != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.NOT_RUNNING expected; "+Diagnosis.getClassNFunctionNameNLineNo());
            
			// Start and then stop in this order leaves the list stopped again after the checks,
			// and both calls must return OK.
			errcd=CPUECV3Support.startMessageList(FirstMsgListInStorage);	// Start message list
			if (RErrcode.OK != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.OK expected; "+Diagnosis.getClassNFunctionNameNLineNo());
            
			errcd=CPUECV3Support.stopMessageList(FirstMsgListInStorage);	// Stop message list
			if (RErrcode.OK != errcd)
				CPUECV3Support.print("*ERROR*: Errorcode "+errcd.getValue()+" received, "
					+" RErrcode.OK expected; "+Diagnosis.getClassNFunctionNameNLineNo());
            
			// Link-up checks are done; later calls in this state return at the early exit above.
			InOperationLinkUpTestsDone = true;
		}



	return;
	}
}
