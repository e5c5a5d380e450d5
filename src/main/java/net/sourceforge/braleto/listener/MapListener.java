package net.sourceforge.braleto.listener;

import java.util.List;

import net.sourceforge.braleto.model.Placemark;

/**
 * Listener interface for the map marker content 
 */
public interface MapListener {
	/**
	 * Receives the whole list of placemarks to show on the map.
	 */
	public abstract void contentChanged(List<Placemark> placemarks);
}
