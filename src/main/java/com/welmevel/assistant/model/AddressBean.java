/*
 * Holds only the key names of an address map's fields: id, name, mobilePhone, address.
 */
package com.welmevel.assistant.model;

public class AddressBean {
	public static String ID = "id";
	public static String NAME = "name";
	public static String MOBILEPHONE = "mobilePhone";
	public static String ADDRESS = "address";

}
