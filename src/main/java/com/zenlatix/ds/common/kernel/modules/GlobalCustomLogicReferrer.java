/*
 * Immutable value for one place that refers to a global custom logic definition: service, project,
 * script, mapper, layer and comment, plus a repository path. Equality and the cached hash cover
 * only the first six fields, so two referrers that differ only in repositoryPath compare equal and
 * hash alike.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * (サービス名/プロジェクト名/スクリプト名/Mapper名) を持つ.
 */
public class GlobalCustomLogicReferrer implements Serializable {

	private final String service;
	private final String project;
	private final String script;
	private final String mapper;
	private final String layer;
	private final String comment;
	private final int hashCode;
	private final String repositoryPath;

	public GlobalCustomLogicReferrer(String service, String project, String script, String mapper, String layer, String comment, String repositoryPath) {
		this.service = service;
		this.project = project;
		this.script = script;
		this.mapper = mapper;
		this.layer = layer;
		this.comment = comment;
		// The hash is computed once from the six identity fields and stored. All of them are
		// final, so it stays consistent with equals. repositoryPath is set after it and is left
		// out of it.
		hashCode = new HashCodeBuilder().append(service).append(project).append(script).append(mapper).append(layer).append(comment).toHashCode();
		this.repositoryPath = repositoryPath;
	}

	public String getService() {
		return service;
	}

	public String getProject() {
		return project;
	}

	public String getScript() {
		return script;
	}

	public String getMapper() {
		return mapper;
	}

	public String getLayer() { return layer; }

	public String getComment() { return comment; }

	public String getRepositoryPath() { return repositoryPath; }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof GlobalCustomLogicReferrer)) return false;
		GlobalCustomLogicReferrer other = (GlobalCustomLogicReferrer)obj;
		// Comparing the cached hashes first lets EqualsBuilder skip the field-by-field string
		// checks as soon as the hashes differ.
		return new EqualsBuilder().append(hashCode, other.hashCode)
				.append(service, other.service)
				.append(project, other.project)
				.append(script, other.script)
				.append(mapper, other.mapper)
				.append(layer, other.layer)
				.append(comment, other.comment)
				.isEquals();
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public String toString() {
		// SIMPLE_STYLE prints field values without their names. Reflection picks up every instance
		// field, including the cached hashCode and repositoryPath.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
	}
}
