package com.zenlatix.ds.dp.html.common;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Button that opens the HTML builder of Studio for Web with the current template; the builder
 * answers with the edited template.
 */
public class HtmlBuilderActionConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String template;

	public HtmlBuilderActionConstraint(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
