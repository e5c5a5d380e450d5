/*
 * Shows placemarks as table rows and writes them out as a KML or CSV file in the watched folder. A
 * FileContentListener registered on FileService adds a row per placemark and receives the
 * destination name, which enables the Create File button. The same listener hands the rows back
 * one at a time through hasNextPlacemark, getNextPlacemark and updateFileWriteStatus. Clicking
 * Create File asks FileService to write the file, rescans the watched folder and resets the state
 * while keeping the rows. destinationFileName, currentItemEntryRow and the button state are shared
 * by the listener, the button handler and resetView.
 */
package net.sourceforge.braleto;

import net.sourceforge.braleto.listener.FileContentListener;
import net.sourceforge.braleto.model.Placemark;
import net.sourceforge.braleto.service.ConfigurationService;
import net.sourceforge.braleto.service.FileService;
import net.sourceforge.braleto.service.LogService;
import net.sourceforge.braleto.service.WatchedFolderService;
import net.sourceforge.braleto.util.MessageUtils;
import net.sourceforge.braleto.util.Utils;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class ViewFileContent
	extends ViewPart
{
	public final static String ID = Utils.getExtensionID(ViewFileContent.class);
	private static Logger log = Logger.getLogger(ViewFileContent.class);

	private FileService fileService;
	private LogService logService;
	private ConfigurationService configurationService;
	private WatchedFolderService watchedFolderService;
	private Table table;
	/**
	 * Set only by setDestinationFileName; it is null until then and after every reset, and the
	 * Create File button stays disabled while it is null.
	 */
	private String destinationFileName;
	/**
	 * Cursor into the table rows for writing; it is -1 before the first hasNextPlacemark call.
	 */
	private int currentItemEntryRow;
	private Button createFileButton;

	/**
	 * Column indices, each one past the previous, so they follow the order of the
	 * createTableColumn calls: 0 is # and 5 is Status.
	 */
	private final static int NUMBER_ITEM_INDEX = 0;
	private final static int LONGITUDE_ITEM_INDEX = NUMBER_ITEM_INDEX + 1;
	private final static int LATITUDE_ITEM_INDEX = LONGITUDE_ITEM_INDEX + 1;
	private final static int NAME_ITEM_INDEX = LATITUDE_ITEM_INDEX + 1;
	private final static int COMMENT_ITEM_INDEX = NAME_ITEM_INDEX + 1;
	private final static int STATUS_ITEM_INDEX = COMMENT_ITEM_INDEX + 1;

	public ViewFileContent() {
		fileService = FileService.getInstance();
		watchedFolderService = WatchedFolderService.getInstance();
		logService = LogService.getInstance();
		configurationService = ConfigurationService.getInstance();
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());

		createTable(parent);
		createButton(parent);
		createClearTableButton();

		// Must run after createButton, because resetView disables createFileButton and would fail
		// while that field is still null.
		resetView(true);
	}

	private void createButton(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		Link link = new Link(composite, SWT.NULL);

		String message = "Enjoy using this free software? <a>Your donation</a> will help to maintain this software.";
		link.setText(message);

		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				Program.launch(MessageUtils.getDonationURL());
			}
		});

		createFileButton = new Button(composite, SWT.NULL);
		createFileButton.setEnabled(false);
		createFileButton.setText("Create File");
		createFileButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Any name that isKMLFile rejects is written as CSV.
				if (fileService.isKMLFile(destinationFileName)) {
					fileService.writeKML(destinationFileName);
				} else {
					fileService.writeCSV(destinationFileName);
				}
				// Rescans so the newly written file can be picked up from the watched folder.
				watchedFolderService.scanWatchedFolderForChange();
				// Passing false keeps the rows and their OK statuses visible, but it drops the
				// destination, rewinds the cursor to -1 and disables the button until a new
				// destination arrives.
				resetView(false);
			}
		});
	}

	private void createTable(Composite parent) {
		table = new Table(parent, SWT.BORDER);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL));

		createTableColumn(table, "#", 30);
		createTableColumn(table, "Longitude", 90);
		createTableColumn(table, "Latitude", 90);
		createTableColumn(table, "Name", 180);
		createTableColumn(table, "Comment", 180);
		createTableColumn(table, "Status", 50);

		fileService.addListener(new FileContentListener() {
			@Override
			public void contentChanged(Placemark placemark) {
				TableItem item = new TableItem(table, SWT.NONE);
				// The number is taken after the item is added, so the first row shows 1 and the
				// third shows 3.
				item.setText(NUMBER_ITEM_INDEX, String.valueOf(table
						.getItemCount()));
				item.setText(LONGITUDE_ITEM_INDEX, placemark.getLongitude());
				item.setText(LATITUDE_ITEM_INDEX, placemark.getLatitude());
				item.setText(NAME_ITEM_INDEX, placemark.getName());
				item.setText(COMMENT_ITEM_INDEX, placemark.getComment());
				log.info("longitude  : " + placemark.getLongitude());
				log.info("latitude   : " + placemark.getLatitude());
				log.info("name       : " + placemark.getName());
				log.info("comment    : " + placemark.getComment());
				log.info("=============================================");
			}

			@Override
			public void setDestinationFileName(String destinationFileName) {
				ViewFileContent.this.destinationFileName = destinationFileName;

				String fileType = fileService
						.isKMLFile(ViewFileContent.this.destinationFileName) ? "KML"
						: "CSV";

				logService.write("The " + fileType + " file will be created at "
						+ configurationService.getWatchedFolder() + Utils.FILE_SEPARATOR
						+ ViewFileContent.this.destinationFileName);
				// Writing becomes possible only once a destination is known.
				createFileButton.setEnabled(true);
			}

			@Override
			public void resetContent() {
				resetView(true);
			}

			@Override
			public void updateFileWriteStatus() {
				// Marks the row under the cursor, so it must follow a hasNextPlacemark call that
				// returned true; with the cursor at -1, getItem throws.
				table.getItem(currentItemEntryRow).setText(STATUS_ITEM_INDEX,
						"OK");
			}

			@Override
			public boolean hasNextPlacemark() {
				// Advances before checking: with 3 rows, successive calls move to 0, 1 and 2 and
				// return true, then move to 3 and return false, leaving the cursor past the end
				// until resetView.
				currentItemEntryRow++;
				if (currentItemEntryRow < table.getItemCount()) {
					return true;
				}
				return false;
			}

			@Override
			public Placemark getNextPlacemark() {
				// Reads the current row's text back into a new Placemark; the # and Status columns
				// are not part of it.
				TableItem rowItem = table.getItem(currentItemEntryRow);
				return new Placemark(rowItem.getText(LONGITUDE_ITEM_INDEX),
						rowItem.getText(LATITUDE_ITEM_INDEX),
						rowItem.getText(NAME_ITEM_INDEX),
						rowItem.getText(COMMENT_ITEM_INDEX));
			}
		});
	}

	private void resetView(boolean resetTable) {
		if (resetTable) {
			table.removeAll();
		}
		destinationFileName = null;
		currentItemEntryRow = -1;
		createFileButton.setEnabled(false);
	}

	private void createClearTableButton() {
		Action clearAction = new Action("Clear") {
			@Override
			public void run() {
				resetView(true);
			}
		};
		clearAction.setToolTipText("Clear Table Content");
		clearAction.setImageDescriptor(ImageReference.CLEAR);
		getViewSite().getActionBars().getToolBarManager().add(clearAction);
	}

	private void createTableColumn(Table table, String name, int width) {
		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setText(name);
		tableColumn.setWidth(width);
	}

	@Override
	public void setFocus() {
	}
}
