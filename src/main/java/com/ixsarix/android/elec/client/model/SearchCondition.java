package com.ixsarix.android.elec.client.model;

/**
 * A search condition: a category, region or industry (its id, code, name and the id of the one
 * it lies under), childFlag 1 when others lie under it.
 */
public class SearchCondition {
	private Long id;
	private Long parentId;
	private String name;
	private String code;
	private int childFlag;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getChildFlag() {
		return childFlag;
	}
}
