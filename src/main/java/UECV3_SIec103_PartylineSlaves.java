/*
 * Answers IEC 60870-5-103 partyline link frames directly instead of through the link layer engine.
 * Loop acts only when the current protocol is IEC 60870-5-103, frames are present and that engine
 * is disabled. It logs the batch and passes each frame whose Direction is 1 to ProcessFrame.
 * ProcessFrame checks for a five-byte fixed-length frame or a 0x68 variable-length frame, writes
 * the reply over the received int buffer and sends its first outInx values as a link-layer frame.
 */
import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.testtool.CPTTGui;
import de.realthoughts.comprotware.testtool.CPTTMetaMsgIdent;
import de.realthoughts.comprotware.testtool.CPTTProtocol;
import de.realthoughts.comprotware.uec.CPUECV3Interface;
import de.realthoughts.comprotware.uec.CPUECV3Support;
import de.realthoughts.coreware.awt.RMessageDialog;
import de.realthoughts.coreware.util.RMsgSev;

public class UECV3_SIec103_PartylineSlaves implements CPUECV3Interface
{
	public static final String FVMId = "<$HeaderC: UECV3_SIec103_PartylineSlaves.java\\-17\\-16-Jan-24 08:07:55$>";
	public static final String Version= "<$Version: 17$>";


	public UECV3_SIec103_PartylineSlaves()
	{
		CPUECV3Support.print(this.getClass().getName() + " instantiated");
		if( CPUECV3Support.isCallUECEnabled() == false )
		{   
			new RMessageDialog( CPUECV3Support.getMainFrame(), RMsgSev.ERROR, "Call UEC is not enabled").showThreaded();
		}
		CPUECV3Support.print(this.getClass().getName() + "Core " + Version + "/CPTT " + CPUECV3Support.getCPTTRelease() 
		    + " (Builddate " + CPUECV3Support.getCPTTBuilddate() +") instantiated");
	}
	
	public void Restart()
	{
	}

	public void Finish()
	{
		CPUECV3Support.print( this.getClass().getName() + " finished");
	}

	public void Loop(CPTTDirBffr frames[], CPTTDirBffr messages[])
	{
    	if( CPTTProtocol.IEC60870_5_103 == CPTTGui.Parameters.CurrProtocol && null != frames && 0 < frames.length)
    	{  
    		if( !CPTTGui.Parameters.DisableLinkLayerEngine )
    		{
    			// The Link Layer Engine is expected as disabled, as the answer frame are handled here
    			CPUECV3Support.print( "Link Layer Engine is not disabled; Received Frames ignored");
    		}
    		else
    		{
    			CPUECV3Support.print( "Iec103-Frame/Message: ", "  ", frames, messages);

    			for(int i=0; i< frames.length; i++)
    			{
    				if( 1 == frames[i].Direction )
    				{
    					ProcessFrame(frames[i]);
    				}
    			}
    		}
    	}
	}
	
	void ProcessFrame(CPTTDirBffr frame)
	{
		if( null != frame && 5 <= frame.len() )
		{
			int[] buffer = frame.asIntArray();
			int bufLen= frame.len();

			CPUECV3Support.print( "DIAG: " + buffer[0] + " " + bufLen + " " + buffer[bufLen -1] );
			
			if( 0x10 == buffer[0] && 5 == bufLen && 0x16 == buffer[bufLen-1] )
			{
				int cField = buffer[1];
				int dirAddr = buffer[2];
				int outInx = 0;
				
				// Only the low four bits (CD) choose the reply. For example, cField 0x4A masks to
				// 0x0A and takes the data request branch. Any other code leaves outInx at 0, so
				// nothing is sent.
				if( 0x00 == (cField & 0x0f) )
				{
					// CD=0 -> confirm
					buffer[outInx++] = 0xE5;  // E5: confirm
				}
				else
				if( 0x0a == (cField & 0x0f) )
				{
					// CD=10 -> data request
					buffer[outInx++] = 0x10;		// Start Character frame with fixed length
					buffer[outInx++] = 0x09;        // C Field
					buffer[outInx++] = dirAddr;  	// Direction + Address
					// By now buffer[1] already holds the new C field 0x09 and buffer[2] the
					// address, so the sum covers the reply's own fields. For address 0x01 it gives
					// (9 + 1) % 255 = 0x0A.
					buffer[outInx++] = (buffer[1] + buffer[2]) % 255; // "Checksum"
					buffer[outInx++] = 0x16;    	// End Character
				}
				else
				if( 0x0b == (cField & 0x0f) )
				{
					// CD=11 -> data request
					buffer[outInx++] = 0x10;        // Start Character frame with fixed length
					buffer[outInx++] = 0x09;        // C Field
					buffer[outInx++] = dirAddr;     // Direction + Address
					buffer[outInx++] = (buffer[1] + buffer[2]) % 255; // "Checksum"
					buffer[outInx++] = 0x16;        // End Character
				}

				if( 0 < outInx )
				{
					CPTTGui.CPTT.sendMessage( 0, 0, CPTTMetaMsgIdent.LlFrmTrans.getNativeLibCode(), outInx, buffer) ;
					CPUECV3Support.print( "SIec103 Response Frame sent");
				}
			}
			else
			if( 0x68 == buffer[0] && 8 <= bufLen 
			 && 0x68 == buffer[3] && bufLen == (buffer[1] + 6) && bufLen == (buffer[2] + 6) 
			 && 0x16 == buffer[bufLen-1] )
			{
				int cField = buffer[4];
				int dirAddr = buffer[5];
				int outInx = 0;
				
				// Only CD=3 gets the single 0xE5 confirm; other codes send nothing.
				if( 0x03 == (cField & 0x0f) )
				{
					// CD=3
					buffer[outInx++] = 0xE5;  // E5: confirm
				}
				
				if( 0 < outInx )
				{
					CPTTGui.CPTT.sendMessage( 0, 0, CPTTMetaMsgIdent.LlFrmTrans.getNativeLibCode(), outInx, buffer) ;
					CPUECV3Support.print( "SIec103 Response Frame sent");
				}
			}
		}
	}
}
