package com.zenlatix.tcgen;

import java.lang.reflect.Modifier;

/**
 * Extends Modifier to reuse its static flag tests and toString on the stored modifier bits.
 */
public class Modifiable extends Modifier {

	private final int modifier;
	private final String name;

	public Modifiable(int modifier, String name) throws IllegalArgumentException{
		// Checked before any field is set. This version rejects nothing; subclasses that override
		// isProhibitedModifier decide what is refused.
		if(isProhibitedModifier(modifier)) throw new IllegalArgumentException("Prohibited modifier:"+toString(modifier));
		this.modifier = modifier;
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public String getModifier(){
		String modifierString = toString(modifier);
		// Adds a trailing space so the next token can be joined directly. A modifier of zero gives
		// "".
		return modifierString.trim().isEmpty() ? "" : modifierString + " ";
	}

	public int getModifierValue() {
		return modifier;
	}

	public boolean isProhibitedModifier(int v){
		return false;
	}

	public boolean isPublic() {
		return isPublic(modifier);
	}

	public boolean isPrivate() {
		return isPrivate(modifier);
	}

	public boolean isProtected() {
		return isProtected(modifier);
	}

	public boolean isStatic() {
		return isStatic(modifier);
	}

	public boolean isFinal() {
		return isFinal(modifier);
	}

	public boolean isSynchronized() {
		return isSynchronized(modifier);
	}

	public boolean isVolatile() {
		return isVolatile(modifier);
	}

	public boolean isTransient() {
		return isTransient(modifier);
	}

	public boolean isNative() {
		return isNative(modifier);
	}

	public boolean isInterface() {
		return isInterface(modifier);
	}

	public boolean isAbstract() {
		return isAbstract(modifier);
	}

	public boolean isStrict() {
		return isStrict(modifier);
	}
}
