/*
 * Mutable holder for one record: its number, name, type, value, code, checksum text, a validity
 * flag and an optional parent record of the same type. Every field is set and read through plain
 * accessors with no checks, so any field stays null, zero or false until its setter is called.
 */
package com.rallarex.passportreader.cardtypes;

public class DocumentRecord {
	private int number;
	private String name;
	private String type;
	private String value;
	private String code;
	private String checksum;
	private boolean valid;
	/**
	 * Set only through setParent, which links this record to another one; it stays null otherwise.
	 */
	private DocumentRecord parent;

	public DocumentRecord getParent() {
		return parent;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	public void setParent(DocumentRecord parent) {
		this.parent = parent;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public String getCode() {
		return code;
	}
	public void setChecksum(String md5sum) {
		this.checksum = md5sum;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public int getNumber() {
		return number;
	}
	public boolean isValid() {
		return valid;
	}
}
