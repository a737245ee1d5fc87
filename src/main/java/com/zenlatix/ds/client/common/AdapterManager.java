/*
 * Keeps one static, process-wide list of adapter factories and, given an object and a requested
 * type, finds the factory that can convert it. Lookup walks from the object's runtime class up
 * through its superclasses. At each level it takes the factories whose supported object type is
 * exactly that class, in registration order, and returns the first one that lists the requested
 * type. Interfaces are never walked, so a factory registered for an interface type is not matched.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/* adapt のマネージャです。
 * @see Adaptable
 */
public class AdapterManager {
	/**
	 * Shared by every caller and never cleared. Registration order decides which factory wins when
	 * several support the same class and adapter type, and duplicate registrations are kept.
	 */
	private static List factories = new ArrayList();

	public static void register(AdapterFactory factory) {
		Assert.notNull(factory, "AdapterFactory");
		
		factories.add(factory);
	}

	public static boolean hasAdapter(Object obj, Class type) {
		return getAdapterFactory(obj, type) != null;
	}
	
	public static Object getAdapter(Object obj, Class type) throws Exception {
		Assert.notNull(obj, "Object");
		Assert.notNull(type, "AdapterType");
		
		AdapterFactory factory = getAdapterFactory(obj, type);
		if (factory == null)
			return null;

		return factory.getAdapter(obj, type);
	}

	private static AdapterFactory getAdapterFactory(Object obj, Class type) {
		Assert.notNull(obj, "Object");
		Assert.notNull(type, "AdapterType");
		
		// AdapterFactory は クラス階層に応じて検索する
		Class objectType = obj.getClass();
		// Example: for an ArrayList object, factories for ArrayList are tried first, then
		// AbstractList, AbstractCollection and finally Object. A match at a lower level shadows
		// the same adapter type offered higher up.
		while (objectType != null) {
			AdapterFactory[] factories = getFactories(objectType);
			for (int i = 0, cnt_i = factories.length; i < cnt_i; i++) {
				AdapterFactory factory = factories[i];

				Class[] adapterTypes = factory.getSupportAdapterTypes();
				for (int j = 0, cnt_j = adapterTypes.length; j < cnt_j; j++) {
					// This is an identity comparison, so asking for a supertype or interface of a
					// listed adapter type does not match.
					if (adapterTypes[j] == type) {
						return factory;
					}
				}
			}
			objectType = objectType.getSuperclass();
		}

		return null; 
	}

	private static AdapterFactory[] getFactories(Class objectType) {
		List matchingFactorys = new ArrayList();
		
		for (int i = 0, cnt = factories.size(); i < cnt; i++) {
			AdapterFactory factory = (AdapterFactory) factories.get(i);
			if (factory.getSupportedObjectType() == objectType) {
				matchingFactorys.add(factory);
			}
		}
		
		return (AdapterFactory[])matchingFactorys.toArray(new AdapterFactory[matchingFactorys.size()]);
	}
	
	public static void showFactories(Class objectType) {
		Assert.notNull(objectType, "ObjectType");
		
		StringBuffer supportClasses = new StringBuffer("supportClasses = ");
		
		boolean first = true;
		AdapterFactory[] factories = getFactories(objectType);
		
		for (int i = 0, cnt_i =  factories.length; i < cnt_i; i++) {
			Class[] classes = factories[i].getSupportAdapterTypes();
			for (int j = 0, cnt_j =  classes.length; j < cnt_j; j++) {
				if (first)
					first = false;
				else
					supportClasses.append(", ");
				supportClasses.append(classes[j].getName());
			}
		}
		System.out.println(supportClasses);
	}
	
	private AdapterManager() {
		super();
	}
}
