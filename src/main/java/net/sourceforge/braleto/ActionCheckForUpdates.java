/*
 * Help action that passes the download-update URL from MessageUtils to Program.launch. No version
 * check happens here: the page itself is opened in the operating system's default handler.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionCheckForUpdates extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionCheckForUpdates.class);
	
	private static final String TEXT = "Check for Updates";
	
	public ActionCheckForUpdates() {
		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
	}
	
	public void run() {
		Program.launch(MessageUtils.getDownloadUpdateURL());
	}

	/**
	 * There are no listeners or resources to release.
	 */
	public void dispose() {
	}
}
