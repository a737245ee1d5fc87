package com.zenlatix.ds.dp.modules.adapter.charconv;

/**
 * Property key interface of the character conversion operations. They have no settings, so it
 * holds no keys.
 */
interface PropertyKey {
}
