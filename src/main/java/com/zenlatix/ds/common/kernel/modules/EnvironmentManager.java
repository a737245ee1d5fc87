/*
 * Interface for the server's environment variables. define, update and undefine take or return
 * EnvironmentVariable objects, and getVariables and getVariable read them. getEnv returns a raw,
 * untyped Map, so callers cast its keys and values. Every method may throw IOException or
 * EnvironmentException.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.env.EnvironmentVariable;

import java.io.IOException;
import java.util.Map;

/**
 * The server's environment variables, kept in /etc/env.xml.
 */
public interface EnvironmentManager {

	void defineVariable(EnvironmentVariable var) throws IOException, EnvironmentException;

	EnvironmentVariable updateVariable(EnvironmentVariable var) throws IOException, EnvironmentException;

	EnvironmentVariable undefineVariable(String name) throws IOException, EnvironmentException;

	EnvironmentVariable[] getVariables() throws IOException, EnvironmentException;

	EnvironmentVariable getVariable(String name) throws IOException, EnvironmentException;

	void reload() throws IOException, EnvironmentException;

	/**
	 * Variable name to value.
	 */
	Map getEnv() throws IOException, EnvironmentException;
}
