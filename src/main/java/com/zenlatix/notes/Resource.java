package com.zenlatix.notes;

/**
 * A resource of a Notes document (an image, or an attached file when its type is 3), as the Notes
 * API reports it.
 */
public class Resource {

	/** The resource kind; 3 is an attached file, anything else an image. */
	public int type;

	/** The name the resource is stored under. */
	public String resourcename;

	/** An attached file's stored name and the name it was attached from. */
	public String name;

	public String nameOrg;

	public String contenttype;

	public long size;

	public java.util.Date created;

	public java.util.Date modified;

	/** A link (hotspot) of type 10, named by its original name alone. */
	public boolean isHotSpotType10;

	public Resource(int type, String resourcename) {
		this.type = type;
		this.resourcename = resourcename;
	}
}
