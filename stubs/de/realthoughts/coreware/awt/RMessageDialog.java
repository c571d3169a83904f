// Stand-in for COMPROTware:Testtool (CPTT), not CPTT: a message box, here a line on standard output.
package de.realthoughts.coreware.awt;

import java.awt.Frame;

import de.realthoughts.coreware.util.RMsgSev;

public class RMessageDialog
{
	private final RMsgSev Severity;
	private final String Text;

	public RMessageDialog(Frame owner, RMsgSev severity, String text)
	{
		Severity = severity;
		Text = text;
	}

	public void showThreaded()
	{
		System.out.println(Severity + ": " + Text);
	}
}
