/*
 * Quick-launch action that starts the Garmin POI Loader program at the path held in
 * ConfigurationService. At construction it registers itself as a selection listener on its window.
 * Each selection change then enables it only if a non-blank path is configured, and dispose
 * removes that listener again.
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

public class ActionLaunchGarminPOILoader extends Action implements ISelectionListener, IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionLaunchGarminPOILoader.class);
	
	private final IWorkbenchWindow window;
	
	private ConfigurationService configurationService; 
	
	public ActionLaunchGarminPOILoader(IWorkbenchWindow window) {
		this.window = window;
		this.configurationService = ConfigurationService.getInstance();

		setId(ID);
		setText("Garmin POI Loader");
		setToolTipText("Launch Garmin POI Loader");
		setImageDescriptor(ImageReference.POI);
		// Registering in the constructor means dispose must run, or the selection service keeps a
		// reference to this action.
		window.getSelectionService().addSelectionListener(this);
	}
	
	public void run() {
		String filePath = configurationService.getGarminPOILoaderApplicationPath();
		
		// A null, empty or whitespace-only path makes run do nothing, so a disabled-looking state
		// is not required for safety here.
		if (!StringUtils.isBlank(filePath)) {
			Program.launch(filePath);
		}		
	}

	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}
	
	/**
	 * The part and the selection are ignored, because the event only triggers a re-check of the
	 * configured path. Until the first selection event the action keeps JFace's default enabled
	 * state.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		setEnabled(!StringUtils.isBlank(configurationService.getGarminPOILoaderApplicationPath()));
	}
}
