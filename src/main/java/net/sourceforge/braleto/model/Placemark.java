package net.sourceforge.braleto.model;

import java.io.Serializable;

/**
 * Class to represent a placemark 
 */
public class Placemark implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are public and can be changed directly; coordinates are kept as unparsed text.
	 */
	public String longitude;
	public String latitude;
	public String name;
	public String comment;

	/**
	 * Constructor 
	 * 
	 * @param longitude is the placemark longitude
	 * @param latitude is the placemark latitude
	 * @param name name of the placemark
	 * @param comment the comment of the placemark
	 */
	public Placemark(String longitude, String latitude, String name, String comment) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.comment = comment;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}
}
