/*
 * Shows the configuration dialog and, only when the user confirms with OK, copies every dialog
 * value into ConfigurationService, saves it and refreshes the rest of the application. The order
 * of steps matters: every setting is set before saveConfiguration runs, and the watched folder is
 * rescanned only after its new path has been set. The file service is then told to reset its
 * content.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.service.ConfigurationService;
import net.sourceforge.braleto.service.FileService;
import net.sourceforge.braleto.service.WatchedFolderService;
import net.sourceforge.braleto.util.Utils;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ActionConfigure extends Action implements IWorkbenchAction {

	public static final String ID = Utils.getExtensionID(ActionConfigure.class);
	
	private static final String TEXT = "Configure...";
	
	private static Logger log = Logger.getLogger(ActionConfigure.class);
	
	private final IWorkbenchWindow window;
	
	private ConfigurationService configurationService; 
	private WatchedFolderService watchedFolderService;
	private FileService fileService;
	
	public ActionConfigure(IWorkbenchWindow window) {
		this.window = window;
		// Services are obtained once through getInstance and reused on every run.
		this.configurationService = ConfigurationService.getInstance();
		this.watchedFolderService = WatchedFolderService.getInstance();
		this.fileService = FileService.getInstance();

		setId(ID);
		setText(TEXT);
		setToolTipText(TEXT);
		setImageDescriptor(ImageReference.CONFIGURE);
	}

	public void run() {
		DialogConfigure dialog = new DialogConfigure(window.getShell());
		// Cancelling or closing the dialog returns something other than Window.OK, which leaves
		// the stored configuration untouched.
		if (dialog.open() == Window.OK) {
			/**
			 * Dialog OK is depressed... saving configuration and update the tree viewer
			 */
			log.info("Dialog OK is depressed... saving configuration and update the tree viewer");
			
			// All dialog values are copied before saveConfiguration is called, so the save sees
			// the complete new set.
			configurationService.setWatchedFolder(dialog.getWatchedFolder());
			configurationService.setOverwriteFlag(dialog.getOverwriteFlag());
			configurationService.setKMLMappingForName(dialog.getKMLMappingForName());
			configurationService.setKMLMappingForComment(dialog.getKMLMappingForComment());
			configurationService.setLineBreak(dialog.getLineBreak());
			configurationService.setCharacterEncoding(dialog.getCharacterEncoding());
			
			log.info("######: "+dialog.getGoogleEarthApplicationPath());
			configurationService.setGoogleEarthApplicationPath(dialog.getGoogleEarthApplicationPath());
			configurationService.setGarminPOILoaderApplicationPath(dialog.getGarminPOILoaderApplicationPath());
						
			// displayConfiguration comes after the save, so what it shows is the configuration
			// just written.
			configurationService.saveConfiguration();
			configurationService.displayConfiguration();
			
			// Runs after setWatchedFolder above, so the scan uses the folder the user just chose.
			watchedFolderService.scanWatchedFolderForChange();
			// Called last, after the rescan, so listeners reset against the updated folder
			// contents.
			fileService.fireResetContent();
		}
	}

	public void dispose() {
	}
}
