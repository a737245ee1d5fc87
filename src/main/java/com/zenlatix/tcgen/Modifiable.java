/*
 * Stores a modifier bit set and a name, both fixed once set, for the members the generator prints.
 * The constructor rejects any bits that isProhibitedModifier flags before storing them.
 */
package com.zenlatix.tcgen;

import java.lang.reflect.Modifier;

/**
 * Uses Modifier's static flag tests and toString on the stored modifier bits.
 */
public class Modifiable {

	private final int modifier;
	private final String name;

	public Modifiable(int modifier, String name) throws IllegalArgumentException{
		if(isProhibitedModifier(modifier)) throw new IllegalArgumentException("Prohibited modifier:"+Modifier.toString(modifier));
		this.modifier = modifier;
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public String getModifier(){
		// Returns the keywords with one trailing space so callers can put the type or name right
		// after them, e.g. PUBLIC|STATIC|FINAL gives "public static final ". No bits give an empty
		// string.
		String modifierString = Modifier.toString(modifier);
		return modifierString.trim().isEmpty() ? "" : modifierString + " ";
	}

	public int getModifierValue() {
		return modifier;
	}

	/**
	 * Accepts every modifier here; the constructor calls it, so an overriding subclass version
	 * runs before that subclass's own fields are initialized.
	 */
	public boolean isProhibitedModifier(int v){
		return false;
	}

	public boolean isPublic() {
		return Modifier.isPublic(modifier);
	}

	public boolean isPrivate() {
		return Modifier.isPrivate(modifier);
	}

	public boolean isProtected() {
		return Modifier.isProtected(modifier);
	}

	public boolean isStatic() {
		return Modifier.isStatic(modifier);
	}

	public boolean isFinal() {
		return Modifier.isFinal(modifier);
	}

	public boolean isSynchronized() {
		return Modifier.isSynchronized(modifier);
	}

	public boolean isVolatile() {
		return Modifier.isVolatile(modifier);
	}

	public boolean isTransient() {
		return Modifier.isTransient(modifier);
	}

	public boolean isNative() {
		return Modifier.isNative(modifier);
	}

	public boolean isInterface() {
		return Modifier.isInterface(modifier);
	}

	public boolean isAbstract() {
		return Modifier.isAbstract(modifier);
	}

	public boolean isStrict() {
		return Modifier.isStrict(modifier);
	}
}
