/*
 * Help action that passes the bug report URL from MessageUtils to Program.launch, letting the
 * operating system open it in its default handler; label and tooltip share one fixed text.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionBugReport extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionBugReport.class);
	
	private static final String TEXT = "Report a Bug";
	
	public ActionBugReport() {
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}
	
	public void run() {
		Program.launch(MessageUtils.getBugReportURL());
	}

	/**
	 * Nothing to release, since the action registers no listeners.
	 */
	public void dispose() {
	}
}
