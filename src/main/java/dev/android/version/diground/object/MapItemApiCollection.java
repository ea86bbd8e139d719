/*
 * Pairs a string code with one MapItemApi as data; unlike the item it wraps, it is not
 * Serializable.
 */
package dev.android.version.diground.object;

public class MapItemApiCollection {
	private String code;
	private MapItemApi data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public MapItemApi getData() {
		return data;
	}

	public void setData(MapItemApi data) {
		this.data = data;
	}

}
