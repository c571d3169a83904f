import de.realthoughts.comprotware.testtool.CPTTDirBffr;
import de.realthoughts.comprotware.testtool.CPTTGui;
import de.realthoughts.comprotware.testtool.CPTTProtocol;
import de.realthoughts.comprotware.uec.CPUECV3AlMsg;
import de.realthoughts.comprotware.uec.CPUECV3Interface;
import de.realthoughts.comprotware.uec.CPUECV3Support;
import de.realthoughts.coreware.awt.RMessageDialog;
import de.realthoughts.coreware.util.RMsgSev;

/*
 ------------------------------------------------------------------------------------------
 IEC 60870-5-103 Disturbances
 Waits for a list of recorded disturbances (TYP23), selects the fault and fetches its
 tags (TYP29) and channels (TYP30), checking the received counts and acknowledging
 each transmission phase.
 ------------------------------------------------------------------------------------------
 */
public class UECV3_MIec103_Disturbances implements CPUECV3Interface 
{
	public static final String FVMId = "<$HeaderC: UECV3_MIec103_Disturbances.java\\-27\\-16-Jan-24 08:08:16$>";
	public static final String Version = "<$Version: 27$>";

/*------------------------------------------------------------------------------------------
 Constructor
 ------------------------------------------------------------------------------------------*/
public UECV3_MIec103_Disturbances()
{
	CPUECV3Support.print(getClass().getName() + " instantiated");

	if (!CPUECV3Support.isCallUECEnabled())
	{
		new RMessageDialog(CPUECV3Support.getMainFrame(), RMsgSev.ERROR, "Call UEC is not enabled").showThreaded();
		}

	CPUECV3Support.print(getClass().getName() + "Core "+Version+"/CPTT "+CPUECV3Support.getCPTTRelease()+" (Builddate "+CPUECV3Support.getCPTTBuilddate()+") instantiated");
	return;
	}

/*------------------------------------------------------------------------------------------
 Restart()
   Resets the state machine.
 ------------------------------------------------------------------------------------------*/
public void Restart()
{
	// Only the state is reset here; the data-set fields are cleared on the next ProcessMessage
	// call.
	State = MState.INIT;

	return;
	}

/*------------------------------------------------------------------------------------------
 Finish()
 ------------------------------------------------------------------------------------------*/
public void Finish()
{
	CPUECV3Support.print(getClass().getName() + " finished");

	return;
	}

/*------------------------------------------------------------------------------------------
 MState: States of the disturbance data state machine, in the order it runs through them
 ------------------------------------------------------------------------------------------*/
private enum MState
{
	INIT, WAIT_NEW_DATA_SET, ORDER_TRANSM_SELECT_FAULT, WAIT_READY_TRANSM, ORDER_TRANSM_REQ_DATA
	, WAIT_READY_TAGS, ORDER_TRANSM_REQ_TAGS, WAIT_TRANSM_TAGS, ACK_TRANSM_TAGS
	, WAIT_READY_CHANNELS, ORDER_TRANSM_REQ_CHANNELS, WAIT_TRANSM_CHANNELS, ACK_TRANSM_CHANNELS
	, WAIT_READY_CHANNELS_OR_END_TRANSM, ACK_TRANSM
	}

/**
 * Null until Restart is called; a null state matches no branch, so ProcessMessage then does
 * nothing.
 */
private MState State;

/*------------------------------------------------------------------------------------------
 Global variables to hold data-set status
 ------------------------------------------------------------------------------------------*/
private int DataSetCA;                // Common Address of current data set
private int DataSetFUN;               // Function type of current data set
private int DataSetFAN;               // Fault Number of current data set
private int DataSetNOC;               // Number of channels of current data set
private int DataSetNOE;               // Number of Elements
private int DataSetACC;               // Actual Channel
private int DataSetNTags;             // Number of received Tags
private int DataSetNTagElements;      // Number of received Tag Elements
private int DataSetLastTAP;           // TAP (Tag Position) of last TYP29
private int DataSetNChannels;         // Number of received Channels
private int DataSetNChannelElements;  // Number of Elements within a Channel

/*------------------------------------------------------------------------------------------
 Loop: Processes received messages of direction 2 while IEC 60870-5-103 is the
       current protocol and the link is up.
 ------------------------------------------------------------------------------------------*/
public void Loop(final CPTTDirBffr[] frames
	, final CPTTDirBffr[] messages			// Received messages; may be null or empty
   )
{
	if (CPTTProtocol.IEC60870_5_103 != CPTTGui.Parameters.CurrProtocol)  return;
    if (!CPUECV3Support.isLinkUp()) return;

	// With no received message, ProcessMessage still runs once with null, so a pending TYP24 or
	// TYP25 is sent on the next cycle without waiting for traffic.
	if (null != messages && messages.length > 0)
	{
		// Messages received
		for (int i=0; i < messages.length; i++)
		{
			if (2 == messages[i].Direction)
				ProcessMessage(messages[i]);
	
	    	}
	    }
	else
	{
		// No messages received
		ProcessMessage(null);
		}
	}

/*------------------------------------------------------------------------------------------
 ProcessMessage()
 Runs one step of the disturbance data state machine for the given message.
 ------------------------------------------------------------------------------------------*/
void ProcessMessage(final CPTTDirBffr message)
{
	// The header parse below reads six bytes, so shorter messages are dropped before any state
	// check.
	if (null!=message && message.len() < 6)
		return;           // Too short message

	// With no message, six zero bytes stand in for the header and len is 0, so TYP is 0 and no
	// receive condition can match; only the sending states act on such a call.
	final int[] bffr = null==message ? new int[6] : message.asIntArray();   // No message: nothing matches
	final int len=null==message ? 0 : message.len();
	int pos=0;                            // Position within message
	final int TYP=bffr[pos++];            // Type
	final int NOO=bffr[pos]&127;          // Number of Objects
	final int SQ=(bffr[pos++]>>7)&1;      // sequence
	final int COT=bffr[pos++];            // COT
	final int CA=bffr[pos++];             // CA
	final int FUN=bffr[pos++];            // FUN
	final int INF=bffr[pos++];            // INF

	// The reset falls through to the WAIT_NEW_DATA_SET branch in the same call, so a TYP23 in this
	// message is already accepted.
	if (MState.INIT == State)
	{
		DataSetCA=0;
		DataSetFUN=0;
		DataSetFAN=0;
		DataSetNOC=0;
		DataSetNOE=0;
		DataSetNTags=0;
		DataSetNChannels=0;
		
		State=MState.WAIT_NEW_DATA_SET;
		}

	// An identification from the station of the running data set aborts it; the fields are cleared
	// on the next call.
	if (	19==len    // Unsegmented     1 Object:   TYP5_M_IDENT
			&&	TYP==5
			&&	SQ==1
			&&	NOO==1
			&&	(	(	COT==3
					&&	INF==2
					)
				||	(	COT==4
					&&	INF==3
					)
				||	(	COT==5
					&&	INF==4
					)
				)
			&&	DataSetCA==CA
			&&	MState.INIT != State
			)
	{
		CPUECV3Support.print("TYP5_M_IDENT received; abort");
			
		State=MState.INIT;
		}

	/*
	 *  TYP31_M_END_TRANSM with abortion; restarts the state machine
	 */
	if (	11==len    // Unsegmented     1 Object:   TYP31_M_END
			&&	TYP==31
			&&	SQ==1
			&&	NOO==1
			&&	COT==31
			&&	DataSetCA==CA
			&&	DataSetFUN==FUN
			&&	0==INF
			)
	{
		// TYP31 parameters are TOO, TOV, FAN as two bytes low first, then ACC.
		int p=pos;                     // p Will be increased (operator++) for every parsed param.
		int TOO=bffr[p++];             // Type of order
		p++;                           // TOV

		int FAN=bffr[p++];
		// FAN is little-endian, e.g. bytes 0x34, 0x12 give 0x1234 = 4660.
		FAN+=bffr[p++]<<8;

		p++;                           // ACC

		if (	DataSetFAN != FAN)
		{
			CPUECV3Support.print("*ERROR*: Bad FAN");
	    	}
		else
		{
			String TooText=null;
			if (3==TOO)
				TooText="\"abortion of disturbance data\"";
			else if (9==TOO)
				TooText="abortion of channel\"";
			else if (17==TOO)
				TooText="abortion of tags\"";
			else if (33==TOO)
				TooText="end of disturbance data transmission with abortion by control system\"";
			else if (34==TOO)
				TooText="end of disturbance data transmission with abortion by prot.equi.\"";
			else if (36==TOO)
				TooText="end of channel transmission with abortion by control system\"";
			else if (37==TOO)
				TooText="end of channel transmission with abortion by prot.equi.\"";
			else if (39==TOO)
				TooText="end of tag transmission with abortion by control system\"";
			else if (40==TOO)
				TooText="end of tag transmission with abortion by prot.equi.\"";
			// Only the abort codes listed above restart; other TOO values, such as the normal ends
			// 32, 35 and 38, fall through to the state branches below.
			if (null != TooText)
			{
				CPUECV3Support.print("*ERROR*: TYP31_M_END_TRANSM, TOO = "+TooText+" received; abort");
			
				State=MState.INIT;
		    }
	    }
	}

	if (MState.WAIT_NEW_DATA_SET == State)
	{
		/* Wait for TYP23 list of recorded disturbances
		 */
		if (	6<len    // TYP23 list of recorded disturbances
				&&	TYP==23
				&&	SQ==0
				&&	8>=NOO
				&&	COT==31
				&&	0==INF
				)
		{
			// Needs at least one object and enough bytes for FAN and the flag byte; only the first
			// listed fault is taken, and if its 0x02 bit is set the list is ignored and the state
			// keeps waiting.
			if (0<NOO && len>=13 && 0==(bffr[pos+2]&2))  // Bit 0x02 of the third parameter byte must be clear
			{
				DataSetCA=CA;
				DataSetFUN=FUN;
				DataSetFAN=bffr[pos++];
				DataSetFAN+=bffr[pos++]<<8;

				State=MState.ORDER_TRANSM_SELECT_FAULT;
		    	}
	    	}
		}
	else if (MState.ORDER_TRANSM_SELECT_FAULT == State)
	{
    	final CPUECV3AlMsg txMsg=new CPUECV3AlMsg();

		txMsg.copy(24);                        // TYP24 order for disturbance data transmission
		// 0x81 is the SQ bit 0x80 plus NOO=1.
		txMsg.cat(0x81           // SQ=1, NOO=1
				, 31              // COT
				,DataSetCA        // CA
				,DataSetFUN       // FUN
				,0                // INF: 0
	        	);                // Append
		                                 // Parameter data
		txMsg.cat(	0x01                 // TOO: selection of fault
			, 0                            // TOV
			,DataSetFAN&0xff               // FAN low byte
			,(DataSetFAN>>8)&0xff          // FAN high byte
			,0                             // ACC
			);

		CPUECV3Support.sendAlMsg(txMsg);       // TYP24
		CPUECV3Support.print("Requesting Data Set : CA "+DataSetCA+", FAN "+DataSetFAN+" ...");

		State=MState.WAIT_READY_TRANSM;
		}
	else if (MState.WAIT_READY_TRANSM == State)
	{
		if (	21==len    // Unsegmented     1 Object:   TYP26_M_READY_TRANSM
				&&	TYP==26
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			                               // Parse parameter FAN, NOC, NOE only
			p++;                           // not used
			p++;                           // TOV

			int FAN=bffr[p++];             // Parameter data 2
			FAN+=bffr[p++]<<8;

			if (	DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
		    	}
			else
			{
				// Skip the two NOF bytes; NOC is one byte, NOE two bytes low first.
				p+=2;                          // NOF
				DataSetNOC=bffr[p++];          // Number of channels
				DataSetNOE=bffr[p++];          // Number of elements
				DataSetNOE+=bffr[p++]<<8;
			
				State=MState.ORDER_TRANSM_REQ_DATA;
		    	}
	    	}
		}
	else if (MState.ORDER_TRANSM_REQ_DATA == State)
	{
    	final CPUECV3AlMsg txMsg=new CPUECV3AlMsg();
		txMsg.copy(24);                        // TYP24 order for disturbance data transmission
		txMsg.cat(0x81           // SQ=1, NOO=1
				, 31              // COT
				,DataSetCA        // CA
				,DataSetFUN       // FUN
				,0                // INF: 0
	        	);                // Append
		                                 // Parameter data
		txMsg.cat(	0x02                 // TOO: request for disturbance data
			, 1                            // TOV
			,DataSetFAN&0xff               // FAN low byte
			,(DataSetFAN>>8)&0xff          // FAN high byte
			,0                             // ACC
			);

		CPUECV3Support.sendAlMsg(txMsg); // TYP24

		// The request is sent on this call alone; the next messages are checked for the TYP28
		// reply.
		State=MState.WAIT_READY_TAGS;
	}
	else if (MState.WAIT_READY_TAGS == State)
	{
		if (	10==len    // Unsegmented     1 Object:   TYP28_M_TRANSM_READY_TAGS
				&&	TYP==28
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			                               // Parse parameter FAN only
			p++;                           // not used
			p++;                           // not used

			int FAN=bffr[p++];             // Parameter data
			FAN+=bffr[p++]<<8;

				if (	DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
		    	}
			else
			{
				State=MState.ORDER_TRANSM_REQ_TAGS;
		    	}
	    	}
		}
	else if (MState.ORDER_TRANSM_REQ_TAGS == State)
	{
    	final CPUECV3AlMsg txMsg=new CPUECV3AlMsg();
		txMsg.copy(24);                        // TYP24 order for disturbance data transmission
		txMsg.cat(0x81           // SQ=1, NOO=1
				, 31              // COT
				,DataSetCA        // CA
				,DataSetFUN       // FUN
				,0                // INF: 0
	        	);                // Append
                                 // Parameter data; TOO: request for tags
	    txMsg.cat(0x10, 1,DataSetFAN&0xff,(DataSetFAN>>8)&0xff, 0);

		CPUECV3Support.sendAlMsg(txMsg); // TYP24

		DataSetNTags=0;

		DataSetNTagElements=0;

		// -1 is no valid TAP, so the first TYP29, even with TAP 0, counts as a new tag.
		DataSetLastTAP=-1;

		State=MState.WAIT_TRANSM_TAGS;
		}
	else if (MState.WAIT_TRANSM_TAGS == State)
	{
		if (	6<len    // Unsegmented   N Objects:   TYP29_M_TRANSM_TAGS
				&&	TYP==29
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			// parse parameter data

			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			int FAN=bffr[p++];             // Parameter data
			FAN+=bffr[p++]<<8;

			int NOE=bffr[p++];

			// Expected length is 11+3*NOE, e.g. NOE=4 gives 23 bytes; a mismatch is only logged
			// and the elements are still counted.
			if (11+3*NOE != len)
				CPUECV3Support.print("*ERROR*: Bad TYP29_M_TRANSM_TAGS length");

			int TAP=bffr[p++];             // TAP (Tag Position)
			TAP+=bffr[p++]<<8;             // TAP (Tag Position)

			// Only logged; the tag is still counted.
			if (DataSetNOE < TAP)
				CPUECV3Support.print("*ERROR*: TAP out of range");

			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
				}
			else
			{
				DataSetNTagElements += NOE;
				// Consecutive TYP29 with the same TAP count as one tag; a TAP that returns after
				// another TAP counts again.
				if (DataSetLastTAP != TAP)
				{
					DataSetLastTAP = TAP;
					DataSetNTags++;
					}
				}
		}
		else if (	11==len    // Unsegmented     1 Object:   TYP31_M_END_TRANSM
				&&	TYP==31
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			int TOO=bffr[p++];             // Type of order
			p++;
			int FAN=bffr[p++];             // Parameter data 1
			FAN+=bffr[p++]<<8;
			int ACC=bffr[p++];
			// A tag transmission end must carry ACC 0.
			if (0!=ACC)
			{
				CPUECV3Support.print("*ERROR*: Bad ACC ");
			}
			
			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
		    	}
			else if (38 == TOO)
			{
				// End of tag transmission without abortion
				if (DataSetNOE < DataSetNTags)
				{
					CPUECV3Support.print("*ERROR*: Number of tags "
						+" max.expected = "+DataSetNOE+", received = "+DataSetNTags);
					}
				else
				{
					CPUECV3Support.print("GOOD: Number of tags "
						+" max.expected = "+DataSetNOE+", received = "+DataSetNTags);
					}

				// Any other TOO leaves the state waiting for more TYP29 or a later end.
				State=MState.ACK_TRANSM_TAGS;
				}
			}

		}
	else if (MState.ACK_TRANSM_TAGS == State)
	{
    	final CPUECV3AlMsg txMsg=new CPUECV3AlMsg();
		txMsg.copy(25);                // TYP25 acknowledgement of transmission, NOO=1
		txMsg.cat(0x81                 // SQ=1, NOO=1
				, 31                      // COT
				,DataSetCA                // CA
				,DataSetFUN
				,0                        // INF: 0
            );

	    txMsg.cat(0x44, 1,DataSetFAN&0xff,(DataSetFAN>>8)&0xff, 0);  // TOO: tags transmitted successfully

		CPUECV3Support.sendAlMsg(txMsg); // TYP25

		// With NOC 0 the channel phase is skipped entirely.
		if (0 < DataSetNOC)
		{
			//Continue fetching channels
			State=MState.WAIT_READY_CHANNELS;
			}
		else
		{
			//No channels: acknowledge the whole transmission
			State=MState.ACK_TRANSM;
			}
		}
	else if (MState.WAIT_READY_CHANNELS == State)
	{
		if (	23==len    // Unsegmented     1 Object:   TYP27_M_READY_TRANSM_CHANNELS
				&&	TYP==27
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			                               // Parse parameter FAN and ACC only
			p++;                           // not used
			p++;                           // TOV
			int FAN=bffr[p++];             // Parameter data
			FAN+=bffr[p++]<<8;

			// The channel number from the ready message is echoed in the request, the checks and
			// the acknowledgement.
			DataSetACC=bffr[p++];

			// The three 4-byte rated values are skipped unread.
			p+=4;                          // Rated primary value
			p+=4;          					// Rated secondary value
			p+=4;          					// Reference factor
			
			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
			}
			else
			{
				// The channel count is reset only before the first channel, so it sums all
				// channels of the data set.
				DataSetNChannels = 0;

		    	State=MState.ORDER_TRANSM_REQ_CHANNELS;
		    	}
			}
		}
	else if (MState.ORDER_TRANSM_REQ_CHANNELS == State)
	{
		CPUECV3AlMsg txMsg=new CPUECV3AlMsg();
		txMsg.copy(24);                        // TYP24 order for disturbance data transmission
		txMsg.cat(0x81           // SQ=1, NOO=1
				, 31              // COT
				,DataSetCA        // CA
				,DataSetFUN       // FUN
				,0                // INF: 0
	        	);                // Append

		txMsg.cat(0x08                 // TOO: request for channel
			, 1                            // TOV
			,DataSetFAN&0xff               // FAN low byte
			,(DataSetFAN>>8)&0xff          // FAN high byte
			,DataSetACC                    // Actual Channel
        	);                // Append
		
		CPUECV3Support.sendAlMsg(txMsg); // TYP24

		DataSetNChannelElements=0;

		State=MState.WAIT_TRANSM_CHANNELS;
		}
	
	else if (MState.WAIT_TRANSM_CHANNELS == State)
	{
		if (	6<len    // Unsegmented   N Objects:   TYP30_M_TRANSMISSION_OF_DISTURBANCE_VALUES
				&&	TYP==30
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			p++;                           // not used
			p++;                           // TOV
			int FAN=bffr[p++];             // Parameter data
			FAN+=bffr[p++]<<8;
			int ACC=bffr[p++];
			if (DataSetACC != ACC)
				CPUECV3Support.print("*ERROR*: Bad ACC ");
			int NOE=bffr[p++];
			// Expected length is 14+2*NOE, e.g. NOE=10 gives 34 bytes; a mismatch is only logged.
			if (14+2*NOE != len)
				CPUECV3Support.print("*ERROR*: Bad TYP_M_TRANSMISSION_OF_DISTURBANCE_VALUES length");
			// The value must equal the elements received so far, e.g. a second TYP30 after 25
			// elements must carry 25.
			int nOfValues=bffr[p++];
			nOfValues+=bffr[p++]<<8;
			if (DataSetNChannelElements != nOfValues)
			{
				CPUECV3Support.print("*ERROR*: Number of elements "
					+" expected = "+nOfValues+", received = "+DataSetNChannelElements);
				}
			else
			{
				CPUECV3Support.print("GOOD: Number of elements "
					+" expected = "+nOfValues+", received = "+DataSetNChannelElements);
				}
			
			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
			}
			else
			{
				// Elements are added after the check, so the next TYP30 is compared against the
				// new total.
				DataSetNChannelElements+=NOE;
		    	}
		}
		else if (	11==len    // Unsegmented     1 Object:   TYP31_M_END_TRANSM
				&&	TYP==31
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			int TOO=bffr[p++];             // Type of order
			p++;
			int FAN=bffr[p++];             // Parameter data 1
			FAN+=bffr[p++]<<8;
			int ACC=bffr[p++];
			if (DataSetACC != ACC)
				CPUECV3Support.print("*ERROR*: Bad ACC ");
			
			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
		    	}
			else if (35 == TOO)
			{
				// End of channel transmission without abortion
				DataSetNChannels++;
				
				State=MState.ACK_TRANSM_CHANNELS;
				}
			}

		}
	else if (MState.ACK_TRANSM_CHANNELS == State)
	{
    	final CPUECV3AlMsg txMsg=new CPUECV3AlMsg();
		txMsg.copy(25);                   // TYP25 acknowledgement of transmission, NOO=1
		txMsg.cat(0x81                           // SQ=1, NOO=1
			, 31                                    // COT
			,DataSetCA                              // CA
			,DataSetFUN
			,0                                      // INF: 0
			);
		txMsg.cat(0x42                     // TOO: channel transmitted successfully
			, 1                                     // TOV
			,DataSetFAN&0xff,(DataSetFAN>>8)&0xff   // FAN low and high byte
			,DataSetACC                             // Actual Channel
		);
		     
		CPUECV3Support.sendAlMsg(txMsg); // TYP25

		// After each channel the device either offers the next channel (TYP27) or ends the data
		// set (TYP31).
		State=MState.WAIT_READY_CHANNELS_OR_END_TRANSM;
		}

	else if (MState.WAIT_READY_CHANNELS_OR_END_TRANSM == State)
	{
		if (	23==len    // Unsegmented     1 Object:   TYP27_M_READY_TRANSM_CHANNELS
				&&	TYP==27
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			                               // Parse parameter FAN and ACC only
			p++;                           // not used
			p++;                           // TOV
			int FAN=bffr[p++];             // Parameter data
			FAN+=bffr[p++]<<8;

			DataSetACC=bffr[p++];

			p+=4;                          // Rated primary value
			p+=4;          					// Rated secondary value
			p+=4;          					// Reference factor
			
			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
			}
			else
			{
		    	State=MState.ORDER_TRANSM_REQ_CHANNELS;
		    	}
			}
		else if (	11==len    // Unsegmented     1 Object:   TYP31_M_END_TRANSM
				&&	TYP==31
				&&	SQ==1
				&&	NOO==1
				&&	COT==31
				&&	DataSetCA==CA
				&&	DataSetFUN==FUN
				&&	0==INF
				)
		{
			int p=pos;                     // p Will be increased (operator++) for every parsed param.
			int TOO=bffr[p++];             // Type of order
			p++;
			int FAN=bffr[p++];             // Parameter data 1
			FAN+=bffr[p++]<<8;
			int ACC=bffr[p++];
			if (0!=ACC)
			{
				CPUECV3Support.print("*ERROR*: Bad ACC ");
			}
			
			if (DataSetFAN != FAN)
			{
				CPUECV3Support.print("*ERROR*: Bad FAN");
		    	}
			else if (32 == TOO)
			{
				// End of disturbance data transmission without abortion
				if (DataSetNOC != DataSetNChannels)
				{
					CPUECV3Support.print("*ERROR*: Number of channels "
						+"expected = "+DataSetNOC+", received = "+DataSetNChannels);
					}
				else
				{
					CPUECV3Support.print("GOOD: Number of channels "
						+" expected = "+DataSetNOC+", received = "+DataSetNChannels);
					}

				State=MState.ACK_TRANSM;
				}
			}

		}
	else if (MState.ACK_TRANSM == State)
	{
    	final CPUECV3AlMsg txMsg=new CPUECV3AlMsg();
		txMsg.copy(25);                   // TYP25 acknowledgement of transmission, NOO=1
		txMsg.cat(0x81                     // SQ=1, NOO=1
            , 31                           // COT
			, DataSetCA                    // CA
			, DataSetFUN
			, 0);                             // INF: 0
	    txMsg.cat(0x40, 1,DataSetFAN&0xff,(DataSetFAN>>8)&0xff, 0);  // TOO: disturbance data transmitted successfully
		     
		CPUECV3Support.sendAlMsg(txMsg); // TYP25

		// Returns to INIT, so the next call clears the fields and waits for a new TYP23.
		State=MState.INIT;
		}
	return;
	}
}
