package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

/**
 * The constraints the relay server reports for a logic icon of the mapper. The default definition
 * puts no constraint on the icon.
 */
public class LogicIconConstraintDefinition {
}
