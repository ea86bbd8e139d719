/*
 * Holds a status string and three MapItem lists split into public, private and global, each stored
 * and returned by reference with no filtering or merging; any list may be null until its setter
 * runs.
 */
package dev.android.version.diground.object;

import java.io.Serializable;
import java.util.ArrayList;

public class MapOfMine implements Serializable{
	/**
	 * Stored as text; nothing here interprets it or ties it to the lists.
	 */
	private String status;
	private ArrayList<MapItem> list_public;
	private ArrayList<MapItem> list_private;
	private ArrayList<MapItem> list_global;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ArrayList<MapItem> getList_public() {
		return list_public;
	}
	public void setList_public(ArrayList<MapItem> list_public) {
		this.list_public = list_public;
	}
	public ArrayList<MapItem> getList_private() {
		return list_private;
	}
	public void setList_private(ArrayList<MapItem> list_private) {
		this.list_private = list_private;
	}
	public ArrayList<MapItem> getList_global() {
		return list_global;
	}
	public void setList_global(ArrayList<MapItem> list_global) {
		this.list_global = list_global;
	}
}
