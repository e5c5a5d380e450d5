/*
 * Quick-launch action that starts Google Earth from the path stored in ConfigurationService. It
 * listens to its window's selection service so that every selection change re-checks the path and
 * disables the action while the path is blank. dispose unregisters it.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.service.ConfigurationService;
import net.sourceforge.braleto.util.Utils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionLaunchGoogleEarth extends Action implements ISelectionListener, IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionLaunchGoogleEarth.class);
	
	private final IWorkbenchWindow window;
	
	private ConfigurationService configurationService; 
	
	public ActionLaunchGoogleEarth(IWorkbenchWindow window) {
		this.window = window;
		this.configurationService = ConfigurationService.getInstance();
		
		setId(ID);
		setText("Google Earth");
		setToolTipText("Launch Google Earth");
		setImageDescriptor(ImageReference.EARTH);
		// The listener added here is removed in dispose, which must be called to drop the
		// selection service's reference.
		window.getSelectionService().addSelectionListener(this);
	}
	
	public void run() {
		String filePath = configurationService.getGoogleEarthApplicationPath();
		
		// A blank or null path is skipped silently, for example right after startup before any
		// path has been configured.
		if (!StringUtils.isBlank(filePath)) {
			Program.launch(filePath);
		}		
	}

	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}
	
	/**
	 * The selection itself is unused: a selection change is simply the moment to re-evaluate
	 * whether a path exists.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		setEnabled(!StringUtils.isBlank(configurationService.getGoogleEarthApplicationPath()));
	}
}
