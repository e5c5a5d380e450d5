/*
 * Builds a modal configuration dialog on a seven-column grid of equal-width columns. Its four
 * sections are file management, content mapping, miscellaneous and launcher, and each widget
 * starts from the current ConfigurationService value. When OK is pressed, every widget value is
 * copied into a plain field, the required fields are checked, and the dialog closes only if all
 * checks pass. Callers read the results through the getters after the dialog returns; before OK
 * has been pressed, each of those fields holds its Java default.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.service.ConfigurationService;
import net.sourceforge.braleto.util.WidgetUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog that will allow user to make the necessary configuration prior to converting CSV files.
 * 
 */
public class DialogConfigure extends Dialog {

	private static Logger log = Logger.getLogger(DialogConfigure.class);

	/**
	 * Each row fills all seven columns: a question label takes two and its answer takes five.
	 */
	private static final int MAX_HORIZONTAL_SPAN = 7;
	private static final int QUESTION_HORIZONTAL_SPAN = 2;
	private static final int ANSWER_HORIZONTAL_SPAN = 5;

	/**
	 * These widgets exist only while the dialog area is open, so okPressed copies their values
	 * into the fields below before the dialog closes.
	 */
	private Label watchedFolderLabel;
	private Button overwriteCheckbox;

	private Combo commentCombo;
	private Combo nameCombo;
	private Combo lineBreakCombo;
	private Combo characterEncodingCombo;

	private Label googleEarthApplicationPathLabel;
	private Label garminPOILoaderApplicationPathLabel;

	/**
	 * Result fields, written only by okPressed and read through the getters.
	 */
	private String watchedFolder;
	private boolean overwriteFlag;
	private String kmlMappingForComment;
	private String kmlMappingForName;
	private String lineBreak;
	private String characterEncoding;

	private String googleEarthApplicationPath;
	private String garminPOILoaderApplicationPath;

	private ConfigurationService configurationService = ConfigurationService.getInstance();

	public DialogConfigure(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Configuration");
	}

	/**
	 * Every section adds cells left to right and the grid wraps after seven columns, so the call
	 * order below is the order of the rows on screen.
	 */
	protected Control createDialogArea(Composite parent) {

		// The second argument makes all seven columns the same width, so the 2/5 split is the same
		// in every row.
		GridLayout layout = new GridLayout(MAX_HORIZONTAL_SPAN, true);
		layout.marginHeight = 0; // This is to get rid of the spacer above file management section.

		Composite lineComposite = new Composite(parent, SWT.NONE);
		lineComposite.setLayout(layout);
		lineComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createFileManagementSection(lineComposite, parent.getShell());
		createContentMappingSection(lineComposite);
		createMiscellaneousSection(lineComposite);
		createLaunchSection(lineComposite, parent.getShell());
		return lineComposite;
	}

	@Override
	protected void okPressed() {

		// The values are captured before any check runs. On a failed check the fields keep these
		// values, but the dialog stays open.
		watchedFolder = watchedFolderLabel.getText();
		overwriteFlag = overwriteCheckbox.getSelection();
		kmlMappingForName = nameCombo.getText();
		kmlMappingForComment = commentCombo.getText();
		lineBreak = lineBreakCombo.getText();
		characterEncoding = characterEncodingCombo.getText();

		googleEarthApplicationPath = googleEarthApplicationPathLabel.getText();
		garminPOILoaderApplicationPath = garminPOILoaderApplicationPathLabel.getText();

		// The checks run in order. The first failure shows an error and returns before
		// super.okPressed, so the dialog does not close and the later checks are skipped.
		if (StringUtils.isBlank(watchedFolder)) {
			MessageDialog.openError(getShell(), "Error", "Watched folder field must not be blank.");
			return;
		}

		if (StringUtils.isBlank(kmlMappingForName)) {
			MessageDialog.openError(getShell(), "Error", "Content mapping for name field must not be blank.");
			return;
		}

		if (StringUtils.isBlank(kmlMappingForComment)) {
			MessageDialog.openError(getShell(), "Error", "Content mapping for comment field must not be blank.");
			return;
		}

		// Both combos take their items from the same option list, so the user can pick the same
		// tag twice. Here that case is rejected with an exact string comparison, such as "name"
		// against "name".
		if (kmlMappingForComment.equals(kmlMappingForName)) {
			MessageDialog.openError(getShell(), "Error", "Content mapping for both name and comment fields must not be the same.");
			return;
		}

		// Both application paths are optional and are never checked; an empty path label is
		// accepted.
		if (StringUtils.isBlank(lineBreak)) {
			MessageDialog.openError(getShell(), "Error", "Line break field must not be blank.");
			return;
		}

		if (StringUtils.isBlank(characterEncoding)) {
			MessageDialog.openError(getShell(), "Error", "Character encoding field must not be blank.");
			return;
		}

		log.info("watchedFolderPath: " + watchedFolder);
		log.info("overwriteCheckbox: " + overwriteFlag);
		log.info("commentCombo: " + kmlMappingForComment);
		log.info("nameCombo: " + kmlMappingForName);
		log.info("lineBreak: " + lineBreak);
		log.info("characterEncoding: " + characterEncoding);
		log.info("googleEarthApplicationPath: " + googleEarthApplicationPath);
		log.info("garminPOILoaderApplicationPath: " + garminPOILoaderApplicationPath);

		// This call is reached only when every check above has passed. It closes the dialog with
		// the OK return code.
		super.okPressed();
	}

	private void createFileManagementSection(final Composite composite, Shell parentShell) {
		createTitle(composite, MAX_HORIZONTAL_SPAN, "File Management");

		// The final true makes Browse open a directory chooser rather than a file chooser.
		watchedFolderLabel = createFileBrowserWidget(composite, parentShell, "Watched Folder", configurationService.getWatchedFolder(),
				"Locate the Watched Folder that Contains both KML and CSV Files.", true);

		// A two-column spacer under the question column lines this hint up under the answer
		// column.
		WidgetUtils.createSpacer(composite, QUESTION_HORIZONTAL_SPAN);
		WidgetUtils.createLabel(composite, ANSWER_HORIZONTAL_SPAN, "Place all KML and CSV files in the watched folder for easy future access.");

		WidgetUtils.createSpacer(composite, MAX_HORIZONTAL_SPAN);

		createRightAlignedLabel(composite, "File Creation");

		// The checkbox takes the five answer columns, after the two-column label made by
		// createRightAlignedLabel.
		overwriteCheckbox = new Button(composite, SWT.CHECK | SWT.WRAP);
		overwriteCheckbox.setText("Always overwrite file if exists.");
		overwriteCheckbox.setSelection(configurationService.getOverwriteFlag());
		overwriteCheckbox.setLayoutData(WidgetUtils.createFillHorizontalGridData(ANSWER_HORIZONTAL_SPAN));

		WidgetUtils.createSpacer(composite, QUESTION_HORIZONTAL_SPAN);
		WidgetUtils.createLabel(composite, ANSWER_HORIZONTAL_SPAN, "If this is unchecked, the generated filename will contain _<number> suffix (ex: myplace_1.csv).");
	}

	private void createContentMappingSection(Composite composite) {
		createTitle(composite, MAX_HORIZONTAL_SPAN, "Content Mapping");

		WidgetUtils.createLabel(composite, MAX_HORIZONTAL_SPAN,
				"Specify the mapping between CSV and KML files by selecting the desired KML tag for each CSV field.");

		WidgetUtils.createSpacer(composite, MAX_HORIZONTAL_SPAN);

		createRightAlignedLabel(composite, "Longitude");
		WidgetUtils.createLabel(composite, ANSWER_HORIZONTAL_SPAN, "<Placemark> / <Point> / <Coordinates>");

		createRightAlignedLabel(composite, "Latitude");
		WidgetUtils.createLabel(composite, ANSWER_HORIZONTAL_SPAN, "<Placemark> / <Point> / <Coordinates>");

		// The combos are kept in fields so okPressed can read the chosen tags.
		nameCombo = createDropDownWidget(composite, "Name", ConfigurationService.KML_TAG_OPTIONS, configurationService.getKMLMappingForName());
		commentCombo = createDropDownWidget(composite, "Comment", ConfigurationService.KML_TAG_OPTIONS, configurationService.getKMLMappingForComment());
	}

	private void createMiscellaneousSection(Composite composite) {
		createTitle(composite, MAX_HORIZONTAL_SPAN, "Miscellaneous");
		lineBreakCombo = createDropDownWidget(composite, "Line Break Policy", ConfigurationService.LINE_BREAK_OPTIONS, configurationService.getLineBreak());
		characterEncodingCombo = createDropDownWidget(composite, "Character Encoding", ConfigurationService.CHARACTER_ENCODING_OPTIONS,
				configurationService.getCharacterEncoding());
	}

	private void createLaunchSection(Composite composite, Shell parentShell) {
		createTitle(composite, MAX_HORIZONTAL_SPAN, "Launcher");

		WidgetUtils.createLabel(composite, MAX_HORIZONTAL_SPAN, "Specify external applications for quick access (Optional).");
		WidgetUtils.createSpacer(composite, MAX_HORIZONTAL_SPAN);

		// Passing false makes Browse open a file chooser, so the user picks an executable file
		// rather than a folder.
		googleEarthApplicationPathLabel = createFileBrowserWidget(composite, parentShell, "Google Earth Application Path", configurationService
				.getGoogleEarthApplicationPath(), "Locate the Executable Google Earth Application File", false);

		garminPOILoaderApplicationPathLabel = createFileBrowserWidget(composite, parentShell, "Garmin POI Loader Application Path", configurationService
				.getGarminPOILoaderApplicationPath(), "Locate the Executable Garmin POI Loader Application File", false);
	}

	/**
	 * Fills one seven-column row: a two-column question label, a four-column path label and a
	 * one-column Browse button. The chosen path is kept as the label text, and the returned label
	 * is what okPressed later reads.
	 */
	private Label createFileBrowserWidget(Composite composite, final Shell parentShell, String question, String labelValue, final String dialogMessage,
			final boolean isDirectoryBrowser) {
		createRightAlignedLabel(composite, question);

		final Label filePathLabel = new Label(composite, SWT.NONE);
		// Four columns here plus one for the button below come to the five answer columns.
		filePathLabel.setLayoutData(WidgetUtils.createFillHorizontalGridData(4));// span 4
		filePathLabel.setText(labelValue);

		Button button = new Button(composite, SWT.PUSH);
		button.setText("Browse...");
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The chooser opens at the path currently shown. A directory chooser shows
				// dialogMessage inside the dialog, while a file chooser uses it as the window
				// title.
				if (isDirectoryBrowser) {
					DirectoryDialog directoryDialog = new DirectoryDialog(parentShell);
					directoryDialog.setFilterPath(filePathLabel.getText());
					directoryDialog.setMessage(dialogMessage);
					String selectedDirectory = directoryDialog.open();
					// open returns null when the user cancels, and then the previous path is left
					// unchanged.
					if (selectedDirectory != null) {
						filePathLabel.setText(selectedDirectory);
					}
				} else {
					FileDialog fileDialog = new FileDialog(parentShell);
					fileDialog.setFilterPath(filePathLabel.getText());
					fileDialog.setText(dialogMessage);
					String selectedFile = fileDialog.open();
					if (selectedFile != null) {
						filePathLabel.setText(selectedFile);
					}
				}
			}
		});
		return filePathLabel;
	}

	/**
	 * Fills one row: a two-column label, a read-only combo and a two-column blank spacer. With the
	 * answer span of five, the combo gets 5 - 2 = 3 columns, so it is narrower than the full
	 * answer column.
	 */
	private Combo createDropDownWidget(Composite composite, String question, String[] comboItems, String initialComboValue) {
		final int rightBlankSpaceSpan = 2;

		createRightAlignedLabel(composite, question);

		Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo.setItems(comboItems);
		combo.setLayoutData(WidgetUtils.createFillHorizontalGridData(ANSWER_HORIZONTAL_SPAN - rightBlankSpaceSpan));
		// The initial value comes from the caller's stored configuration. The returned combo is
		// the widget okPressed reads.
		combo.setText(initialComboValue);

		WidgetUtils.createSpacer(composite, rightBlankSpaceSpan);
		return combo;
	}

	/**
	 * Create right aligned label given the composite as the parent.
	 * 
	 * @param composite
	 *            parent
	 * @param labelName
	 *            the label text
	 */
	private void createRightAlignedLabel(Composite composite, String labelName) {
		Label label = new Label(composite, SWT.NONE);
		// The " :" suffix turns "Longitude" into "Longitude :".
		label.setText(labelName + " :");
		// Spans the question's columns and is aligned to the end, next to its answer.
		label.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true, QUESTION_HORIZONTAL_SPAN, 1));
	}

	/**
	 * Adds a full-width spacer, a title label in a bold font two points larger, and a horizontal
	 * separator, so each section starts on rows of its own.
	 */
	private void createTitle(final Composite composite, int totalHorizontalSpan, String title) {

		/* Create spacer */
		WidgetUtils.createSpacer(composite, MAX_HORIZONTAL_SPAN);

		// Bold label
		Label titleLabel = new Label(composite, SWT.NONE);
		titleLabel.setText(title);
		// The FontData copies are bolded and enlarged by 2 points. Each call creates a new Font,
		// disposed with its label.
		FontData[] fontData = titleLabel.getFont().getFontData();
		// getFontData returns copies, so changing them does not alter the label's current font
		// until a new Font is built from them.
		for (FontData fd : fontData) {
			fd.setStyle(SWT.BOLD);
			fd.setHeight(fd.getHeight() + 2);
		}
		final Font titleFont = new Font(composite.getDisplay(), fontData);
		titleLabel.setFont(titleFont);
		titleLabel.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				titleFont.dispose();
			}
		});
		titleLabel.setLayoutData(WidgetUtils.createFillHorizontalGridData(totalHorizontalSpan));

		// Horizontal Line
		Label separatorLabel = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorLabel.setLayoutData(WidgetUtils.createFillHorizontalGridData(totalHorizontalSpan));
	}

	/**
	 * Returns the value captured by the last okPressed, or null if OK was never pressed.
	 */
	public String getWatchedFolder() {
		return watchedFolder;
	}

	public boolean getOverwriteFlag() {
		return overwriteFlag;
	}

	public String getKMLMappingForName() {
		return kmlMappingForName;
	}

	public String getKMLMappingForComment() {
		return kmlMappingForComment;
	}

	public String getLineBreak() {
		return lineBreak;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public String getGoogleEarthApplicationPath() {
		return googleEarthApplicationPath;
	}

	public String getGarminPOILoaderApplicationPath() {
		return garminPOILoaderApplicationPath;
	}
}
