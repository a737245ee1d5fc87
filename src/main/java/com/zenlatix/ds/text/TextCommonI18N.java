/*
 * Looks up localized text for the keys in TextCommonLocalKeys, asserting its arguments are
 * non-null and delegating to Messages.getString.
 */
package com.zenlatix.ds.text;

import com.zenlatix.ds.common.fw.Assert;

public class TextCommonI18N
{
	public static String getString(String key)
	{
		Assert.notNull(key, "key");
		
		return Messages.getString(key);
	}


	public static String getString(String key, Object[] args)
	{
		Assert.notNull(key, "key");
		Assert.notNull(args, "args");
		
		return Messages.getString(key, args);
	}
}
