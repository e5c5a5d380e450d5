package net.sourceforge.braleto.service;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import net.sourceforge.braleto.model.Placemark;
import net.sourceforge.braleto.util.Utils;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Converts the placemarks of the watched folder's files between CSV, in the Garmin POI form
 * (longitude, latitude, name, comment), and KML.
 */
public class FileServiceImpl extends FileService {
	private static Logger log = Logger.getLogger(FileServiceImpl.class);
	private static final String KML_NAMESPACE = "http://www.opengis.net/kml/2.2";
	private static final String CSV_EXTENSION = ".csv";
	private static final String KML_EXTENSION = ".kml";

	private ConfigurationService configurationService = ConfigurationService.getInstance();
	private LogService logService = LogService.getInstance();

	FileServiceImpl() {
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.FileService#isKMLFile(java.lang.String)
	 */
	@Override
	public boolean isKMLFile(String fileName) {
		// The match ignores case, so "ROUTE.KML" counts as a KML file.
		return fileName.toLowerCase().endsWith(KML_EXTENSION);
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.FileService#readCSV(java.lang.String)
	 */
	@Override
	public void readCSV(String csvFileName) {
		// The table is reset before anything can fail. A read that throws therefore leaves no rows
		// and no destination file name.
		fireResetContent();
		try {
			String text = new String(Files.readAllBytes(getFile(csvFileName).toPath()), configurationService.getCharacterEncoding());
			List<Placemark> placemarks = new ArrayList<Placemark>();
			for (List<String> fields : parseCSV(text)) {
				// Short records are padded with empty fields. For example, "13.4050,52.5200,Zürich
				// Straße" gets the comment "".
				while (fields.size() < 4) {
					fields.add("");
				}
				placemarks.add(new Placemark(fields.get(0), fields.get(1), toTableText(fields.get(2)), toTableText(fields.get(3))));
			}
			showPlacemarks(placemarks, csvFileName, KML_EXTENSION);
		} catch (Exception e) {
			Utils.logError(log, e, "Unable to read the CSV file " + csvFileName);
		}
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.FileService#readKML(java.lang.String)
	 */
	@Override
	public void readKML(String kmlFileName) {
		fireResetContent();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			NodeList nodes;
			// The reader decodes the file in the configured encoding, whatever its XML declaration says.
			try (Reader reader = new InputStreamReader(new FileInputStream(getFile(kmlFileName)), configurationService.getCharacterEncoding())) {
				// The "*" namespace matches Placemark elements with or without the KML namespace.
				nodes = factory.newDocumentBuilder().parse(new InputSource(reader)).getElementsByTagNameNS("*", "Placemark");
			}
			String nameTag = getKMLTag(configurationService.getKMLMappingForName());
			String commentTag = getKMLTag(configurationService.getKMLMappingForComment());
			List<Placemark> placemarks = new ArrayList<Placemark>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Element placemark = (Element) nodes.item(i);
				NodeList points = placemark.getElementsByTagNameNS("*", "Point");
				// Only point placemarks are points of interest; lines and shapes are left out.
				if (points.getLength() == 0) {
					continue;
				}
				// "longitude,latitude[,altitude]"
				String[] coordinates = getText((Element) points.item(0), "coordinates").split(",");
				placemarks.add(new Placemark(coordinates[0].trim(), (coordinates.length > 1) ? coordinates[1].trim() : "",
						toTableText(getText(placemark, nameTag)), toTableText(getText(placemark, commentTag))));
			}
			showPlacemarks(placemarks, kmlFileName, CSV_EXTENSION);
		} catch (Exception e) {
			Utils.logError(log, e, "Unable to read the KML file " + kmlFileName);
		}
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.FileService#writeCSV(java.lang.String)
	 */
	@Override
	public void writeCSV(String fileName) {
		try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getFile(fileName)),
				configurationService.getCharacterEncoding()))) {
			// Rows come from the listeners until they report no more, and each row written is
			// reported back.
			while (fireHasNextPlacemark()) {
				Placemark placemark = fireGetNextPlacemark();
				// Longitude and latitude go out unquoted. Name and comment are always quoted, even
				// when empty.
				writer.write(placemark.getLongitude() + "," + placemark.getLatitude() + "," + quote(toFileText(placemark.getName()))
						+ "," + quote(toFileText(placemark.getComment())) + Utils.LINE_BREAK);
				fireUpdateFileWriteStatus();
			}
		} catch (Exception e) {
			Utils.logError(log, e, "Unable to write the CSV file " + fileName);
			// A failed write logs no success line, and the file may be left partly written.
			return;
		}
		logService.write("The CSV file has been created at " + getFile(fileName).getPath());
	}

	/* (non-Javadoc)
	 * @see net.sourceforge.braleto.service.FileService#writeKML(java.lang.String)
	 */
	@Override
	public void writeKML(String fileName) {
		String encoding = configurationService.getCharacterEncoding();
		String nameTag = getKMLTag(configurationService.getKMLMappingForName());
		String commentTag = getKMLTag(configurationService.getKMLMappingForComment());
		// XMLStreamWriter.close does not close the stream under it; the try block does.
		try (OutputStream outputStream = new FileOutputStream(getFile(fileName))) {
			// Characters the encoding cannot hold are written as character references.
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(outputStream, encoding);
			// The declaration names the configured encoding. readKML ignores it and decodes with
			// the configured encoding anyway.
			writer.writeStartDocument(encoding, "1.0");
			writer.writeStartElement("kml");
			writer.writeDefaultNamespace(KML_NAMESPACE);
			writer.writeStartElement("Document");
			while (fireHasNextPlacemark()) {
				Placemark placemark = fireGetNextPlacemark();
				writer.writeStartElement("Placemark");
				writeElement(writer, nameTag, toFileText(placemark.getName()));
				writeElement(writer, commentTag, toFileText(placemark.getComment()));
				writer.writeStartElement("Point");
				// Only longitude and latitude are written; no altitude.
				writeElement(writer, "coordinates", placemark.getLongitude() + "," + placemark.getLatitude());
				writer.writeEndElement();
				writer.writeEndElement();
				fireUpdateFileWriteStatus();
			}
			writer.writeEndDocument();
			writer.close();
		} catch (Exception e) {
			Utils.logError(log, e, "Unable to write the KML file " + fileName);
			return;
		}
		logService.write("The KML file has been created at " + getFile(fileName).getPath());
	}

	/*
	 * Shows the placemarks read from the source file and names the file to create from them.
	 */
	private void showPlacemarks(List<Placemark> placemarks, String sourceFileName, String destinationExtension) {
		// Rows go out one by one, then the whole list goes to the map, and the destination name is
		// set last.
		for (Placemark placemark : placemarks) {
			fireContentChanged(placemark);
		}
		fireMapContentChanged(placemarks);
		fireSetDestinationFileName(getDestinationFileName(sourceFileName, destinationExtension));
	}

	/*
	 * The source's base name with the other extension. When files are not to be overwritten and that
	 * file exists, the first free _<number> suffix is added (ex: myplace_1.csv).
	 */
	private String getDestinationFileName(String sourceFileName, String extension) {
		// The name must contain a dot. The cut is at the last one, so "my.place.kml" keeps
		// "my.place".
		String baseName = sourceFileName.substring(0, sourceFileName.lastIndexOf('.'));
		String fileName = baseName + extension;
		// The overwrite flag and file existence are checked again on every pass. For example, if
		// myplace.csv and myplace_1.csv exist, the result is myplace_2.csv.
		for (int number = 1; !configurationService.getOverwriteFlag() && getFile(fileName).exists(); number++) {
			fileName = baseName + "_" + number + extension;
		}
		return fileName;
	}

	private File getFile(String fileName) {
		return new File(configurationService.getWatchedFolder(), fileName);
	}

	/*
	 * Splits CSV text into records of fields. A double-quoted field may hold commas, doubled double
	 * quotes and line breaks; blank lines are skipped.
	 */
	private List<List<String>> parseCSV(String text) {
		List<List<String>> records = new ArrayList<List<String>>();
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		// The loop runs one step past the end, so a made-up '\n' ends the last field and record.
		for (int i = 0; i <= text.length(); i++) {
			// The end of the text ends the last record as a line break does.
			char c = (i < text.length()) ? text.charAt(i) : '\n';
			// At the end of the text, an unclosed quote still ends the record.
			if (quoted && i < text.length()) {
				if (c != '"') {
					field.append(c);
				} else if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append(c);
					i++;
				} else {
					quoted = false;
				}
			} else if (c == '"') {
				// A quote opens a quoted section even in the middle of a field; a"b" reads as ab.
				quoted = true;
			} else if (c == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else if (c == '\n' || c == '\r') {
				fields.add(field.toString());
				field.setLength(0);
				// Only a record holding a single empty field is dropped. A line "," is kept as two
				// empty fields.
				if (fields.size() > 1 || fields.get(0).length() > 0) {
					records.add(fields);
				}
				fields = new ArrayList<String>();
			} else {
				field.append(c);
			}
		}
		return records;
	}

	private String quote(String value) {
		// For example, Tour Eiffel "Paris" becomes "Tour Eiffel ""Paris""".
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	/*
	 * The KML tag of a mapping option, e.g. "description" for "<Placemark> / <Description>".
	 */
	private String getKMLTag(String kmlTagOption) {
		return kmlTagOption.substring(kmlTagOption.lastIndexOf('<') + 1, kmlTagOption.lastIndexOf('>')).toLowerCase();
	}

	private String getText(Element element, String tag) {
		NodeList nodes = element.getElementsByTagNameNS("*", tag);
		// Takes the first match at any depth, trimmed, or "" when there is none.
		return (nodes.getLength() > 0) ? nodes.item(0).getTextContent().trim() : "";
	}

	private void writeElement(XMLStreamWriter writer, String tag, String text) throws XMLStreamException {
		writer.writeStartElement(tag);
		writer.writeCharacters(text);
		writer.writeEndElement();
	}

	/*
	 * Line breaks read from a file show as <BR> in the table while the policy keeps them, and are
	 * removed otherwise.
	 */
	private String toTableText(String value) {
		boolean removeLineBreaks = ConfigurationService.NO_LINE_BREAK_OPTION.equals(configurationService.getLineBreak());
		// "\r\n" comes first in the alternation, so a CRLF becomes one delimiter, not two.
		return value.replaceAll("\r\n|\r|\n", removeLineBreaks ? " " : SAFE_LINE_BREAK_DELIMITER);
	}

	/*
	 * The <BR> of the table becomes what the line break policy asks for in the created file.
	 */
	private String toFileText(String value) {
		String lineBreak = configurationService.getLineBreak();
		if (ConfigurationService.SYSTEM_DEPENDENT_LINE_BREAK_OPTION.equals(lineBreak)) {
			return value.replace(SAFE_LINE_BREAK_DELIMITER, Utils.LINE_BREAK);
		} else if (ConfigurationService.NO_LINE_BREAK_OPTION.equals(lineBreak)) {
			return value.replace(SAFE_LINE_BREAK_DELIMITER, " ");
		}
		// Under the <BR> policy the delimiter stays literal text. In KML it is escaped as
		// &lt;BR&gt;.
		return value;
	}
}
