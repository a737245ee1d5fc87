package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Thrown when the events given to a builder do not form one well-nested document. The code names
 * the fault: 0 end tag that does not match the open element, 1 second root element, 2 text
 * outside the root element, 3 end tag with no open element, 4 result asked for before the end of
 * the document.
 */
public class InvalidXMLStructureException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public InvalidXMLStructureException(int code) {
		this(code, new String[0]);
	}

	public InvalidXMLStructureException(int code, String[] args) {
		super(Messages.getString("InvalidXMLStructureException." + code, (Object[]) args));
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
