/*
 * Help action that passes the feedback URL from MessageUtils to Program.launch, so the operating
 * system opens it; label and tooltip share one text.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionFeedback extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionFeedback.class);
	
	private static final String TEXT = "Leave Feedback";
	
	public ActionFeedback() {
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}
	
	public void run() {
		Program.launch(MessageUtils.getFeedbackURL());
	}

	/**
	 * Nothing was acquired, so there is nothing to dispose.
	 */
	public void dispose() {
	}
}
