package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.common.dp.action.ActionResponse;

import java.util.EventListener;

/**
 * Told the response of a property's action.
 */
public interface PropertyEventListener extends EventListener {

	void actionPerformed(ActionResponse response);
}
