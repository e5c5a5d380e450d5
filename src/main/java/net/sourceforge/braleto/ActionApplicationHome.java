/*
 * Workbench action whose run passes the home page URL from MessageUtils to SWT's Program.launch,
 * so the operating system opens it with its registered handler. Label and tooltip are the
 * application name followed by " Home Page".
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionApplicationHome extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionApplicationHome.class);
	
	private static final String TEXT = MessageUtils.getApplicationName() + " Home Page";
	
	public ActionApplicationHome() {
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}
	
	public void run() {
		Program.launch(MessageUtils.getApplicationHomeURL());
	}

	/**
	 * The action holds no resources, so dispose has nothing to release.
	 */
	public void dispose() {
	}
}
