/*
 * Help action that passes the tutorial URL from MessageUtils to Program.launch, so it opens in the
 * operating system's default handler.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionTutorial extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionTutorial.class);
	
	private static final String TEXT = "Tutorials";
	
	public ActionTutorial() {
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}
	
	public void run() {
		Program.launch(MessageUtils.getTutorialURL());
	}

	/**
	 * No resources or listeners are held, so dispose is empty.
	 */
	public void dispose() {
	}
}
