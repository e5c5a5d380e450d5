/*
 * Help action that opens the change-history dialog on top of its workbench window each time it
 * runs. The window is captured at construction and used only to parent the dialog.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.util.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionChangeHistory extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionChangeHistory.class);
	
	private static final String TEXT = "Change History";

	/**
	 * Kept so each run can parent a fresh dialog to this window's shell.
	 */
	private final IWorkbenchWindow window;
	
	public ActionChangeHistory(IWorkbenchWindow window) {
		this.window = window;
		
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}

	public void run() {
		DialogChangeHistory dialog = new DialogChangeHistory(window.getShell());
		// The return code is not checked because the dialog only displays information and nothing
		// is saved afterwards.
		dialog.open();
	}

	public void dispose(){
	}
}
