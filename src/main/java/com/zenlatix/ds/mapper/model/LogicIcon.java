/*
 * Base class of the logic icons. Comment, x and y are registered client-model fields, which
 * MappingFileWriter2 writes and MappingFileReader2 restores by field id. The layer, the
 * referencing mapping and the input link slots are plain state kept outside those fields. The
 * expression methods default to unavailable: canGetExpression is false and the three optimizer
 * getters throw. A subclass that can give an expression therefore overrides both.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.ArrayList;
import java.util.List;

/**
 * A logic icon of a mapping: its fields (saved as field elements), a comment, its place, its layer
 * and one input link slot per input (an empty slot holds null).
 */
public abstract class LogicIcon extends ClientModel implements IMapperIcon, MappingReferencer {

	/**
	 * The field id under which the comment value is written to and read from the mapping document.
	 */
	static final String FIELD_COMMENT = "comment";

	private final StringField comment = (StringField) addField(new StringField(FIELD_COMMENT));
	private final IntField x = (IntField) addField(new IntField("x"));
	private final IntField y = (IntField) addField(new IntField("y"));
	private final List<Link> inputLinks = new ArrayList<>();
	private Layer layer;
	private Mapping referencingMapping;

	protected LogicIcon() {
		super(true);
	}

	public String getComment() {
		return comment.getValueAsString();
	}

	public void setComment(String text) {
		comment.setValue(text);
	}

	public int getX() {
		return x.getValue();
	}

	public void setX(int value) {
		x.setValue(value);
	}

	public int getY() {
		return y.getValue();
	}

	public void setY(int value) {
		y.setValue(value);
	}

	@Override
	public Layer getLayer() {
		return layer;
	}

	/**
	 * Package-private so that Layer.add sets it, keeping the icon's layer in step with that
	 * layer's list.
	 */
	void setLayer(Layer layer) {
		this.layer = layer;
	}

	@Override
	public Mapping getReferencingMapping() {
		return referencingMapping;
	}

	@Override
	public void setReferencingMapping(Mapping mapping) {
		this.referencingMapping = mapping;
	}

	public Link[] getInputLinks() {
		// Returns a copy in which empty slots appear as null entries.
		return inputLinks.toArray(new Link[0]);
	}

	/**
	 * Puts the link into slot index, adding empty slots up to it.
	 */
	public void setInputLink(int index, Link link) {
		// Pads the list with null slots until index is valid. For example, on an empty list
		// setInputLink(2, link) gives [null, null, link]. A negative index skips the loop, and set
		// then throws.
		while (inputLinks.size() <= index) {
			inputLinks.add(null);
		}
		inputLinks.set(index, link);
	}

	@Override
	public boolean canGetExpression() {
		return false;
	}

	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		// By default the current and output elements are ignored, and the context-free answer is
		// used.
		return canGetExpression();
	}

	@Override
	public String getExpressionForTable2TableOptimizer() {
		// The message carries the class name, which shows which subclass was asked for an
		// expression it cannot give.
		throw new UnsupportedOperationException(getClass().getName());
	}

	@Override
	public String getExpressionForVariablesOptimizer() {
		throw new UnsupportedOperationException(getClass().getName());
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		throw new UnsupportedOperationException(getClass().getName());
	}
}
