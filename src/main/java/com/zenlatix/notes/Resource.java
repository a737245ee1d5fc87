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

	public Resource(int type, String resourcename) {
		this.type = type;
		this.resourcename = resourcename;
	}
}
