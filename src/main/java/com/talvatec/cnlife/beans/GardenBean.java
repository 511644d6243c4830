/*
 * Holds one garden's record: numeric id, code, name, address, coordinates, contact person, phone
 * numbers, email and an hxuuid value. Every field has a plain getter and setter with no checks, so
 * any value, including null, is stored as given.
 */
package com.talvatec.cnlife.beans;

public class GardenBean {

	/**
	 * A primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;
	private String gardencode;
	private String gardenname;
	private String gardenaddress;
	/**
	 * Longitude and latitude are kept as strings, so a caller that needs numbers must parse them
	 * and handle blank or malformed text.
	 */
	private String gardenlongitude;
	private String gardenlatitude;
	/**
	 * Contact fields are independent strings; nothing here checks that any phone, mobile or email
	 * value is present or well formed.
	 */
	private String gardencontact;
	private String gardentel;
	private String gardenmobile;
	private String gardenemail;
	/**
	 * Exposed through the same plain getter and setter as the other fields, with no extra
	 * handling.
	 */
	private String hxuuid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHxuuid() {
		return hxuuid;
	}

	public void setHxuuid(String hxuuid) {
		this.hxuuid = hxuuid;
	}

	public String getGardencode() {
		return gardencode;
	}

	public void setGardencode(String gardencode) {
		this.gardencode = gardencode;
	}

	public String getGardenname() {
		return gardenname;
	}

	public void setGardenname(String gardenname) {
		this.gardenname = gardenname;
	}

	public String getGardenaddress() {
		return gardenaddress;
	}

	public void setGardenaddress(String gardenaddress) {
		this.gardenaddress = gardenaddress;
	}

	public String getGardenlongitude() {
		return gardenlongitude;
	}

	public void setGardenlongitude(String gardenlongitude) {
		this.gardenlongitude = gardenlongitude;
	}

	public String getGardenlatitude() {
		return gardenlatitude;
	}

	public void setGardenlatitude(String gardenlatitude) {
		this.gardenlatitude = gardenlatitude;
	}

	public String getGardencontact() {
		return gardencontact;
	}

	public void setGardencontact(String gardencontact) {
		this.gardencontact = gardencontact;
	}

	public String getGardentel() {
		return gardentel;
	}

	public void setGardentel(String gardentel) {
		this.gardentel = gardentel;
	}

	public String getGardenmobile() {
		return gardenmobile;
	}

	public void setGardenmobile(String gardenmobile) {
		this.gardenmobile = gardenmobile;
	}

	public String getGardenemail() {
		return gardenemail;
	}

	public void setGardenemail(String gardenemail) {
		this.gardenemail = gardenemail;
	}

}
