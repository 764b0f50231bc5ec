package com.nordedex.util;

/**
 * This class maps user formats and data.
 */
public class MappableItem implements Comparable {

	/**
	 * All fields start null; compareTo needs the first and last names set on both items.
	 */
	private String firstName;
	private String lastName;
	private String middleName;
	private String country;
	private String address1;
	private String address2;
	private String address3;
	private String company;
	private String department;
	private String location;
	private String mailstop;
	private String costCenter;
	private String employeeId;
	private String phone;
	private String email;
	private String city;
	private String state;
	private String postalCode;
    private String extension;
    private String custom;
    private String accountNumber;
    private String primaryServer;
    private String secondaryServer;
    private String host;
    private String port;
    private String communityID;
    private String configurationID;
    private String ldap;
    

    
/**
 * get the country.
 * @return the country
 */
public final String getCountry() {
	return country;
}
/**
 * get the first name.
 * @return the first name
 */
public final String getFirstName() {
	return firstName;
}
/**
 * get the last name.
 * @return the last name
 */
public final String getLastName() {
	return lastName;
}
/**
 * get the middle name.
 * @return the middle name
 */
public final String getMiddleName() {
	return middleName;
}

/**
 * get the first address line.
 * @return the first address line
 */
public final String getAddress1() {
	return address1;
}
/**
 * get the second address line.
 * @return the second address line
 */
public final String getAddress2() {
	return address2;
}
/**
 * get the third address line.
 * @return the third address line.
 */
public final String getAddress3() {
	return address3;
}
/**
 * get the company.
 * @return the company
 */
public final String getCompany() {
	return company;
}
/**
 * get the department.
 * @return the deparment
 */
public final String getDepartment() {
	return department;
}
/**
 * get the location
 * @return the location
 */
public final String getLocation() {
	return location;
}
/**
 * get the mail stop.
 * @return the mail stop.
 */
public final String getMailstop() {
	return mailstop;
}
/**
 * get the cost center.
 * @return the cost center.
 */
public final String getCostCenter() {
	return costCenter;
}
/**
 * get the employee id.
 * @return the employee id.
 */
public  final String getEmployeeId() {
	return employeeId;
}
/**
 * get the phone.
 * @return the phone.
 */
public final String getPhone() {
	return phone;
}
/**
 * get the email.
 * @return the email.
 */
public final String getEmail() {
	return email;
}
/**
 * get the city.
 * @return the city.
 */
public final String getCity() {
	return city;
}
/**
 * get the state.
 * @return the state.
 */
public final String getState() {
	return state;
}
/**
 * get the postal code.
 * @return the postal code.
 */
public final String getPostalCode() {
	return postalCode;
}
/**
 * get the extension.
 * @return the extension.
 */
public final String getExtension() {
    return extension;
}

/**
 * get the custom value.
 * @return the custom value.
 */
public final String getCustom() {
    return custom;
}
/**
 * get the account number.
 * @return the account number.
 */
public final String getAccountNumber() {
    return accountNumber;
}

/**
 * get the community id.
 * @return the community id.
 */
public final String getCommunityID() {
    return communityID;
}

/**
 * set the first name.
 * @param firstName the first name
 */
public final void setFirstName(final String firstName) {
	this.firstName = firstName;
}
/**
 * set the last name.
 * @param lastName the last name
 */
public final void setLastName(final String lastName) {
	this.lastName = lastName;
}

@Override
public final int compareTo(final Object obj1) {
	// Orders by first name, then last name, case-sensitively by UTF-16 code, so "Zoe" sorts before
	// "adam". Comparing against anything that is not a MappableItem throws ClassCastException. A
	// null first name on either item, or a null last name when the first names tie, throws
	// NullPointerException. For example, Ann Lee against Ann Bo gives a positive result, so Ann
	// Lee sorts after.
	MappableItem mappableItem = (MappableItem) obj1;
	int result = getFirstName().compareTo(mappableItem.getFirstName());
	if (result == 0) {
		result = getLastName().compareTo(mappableItem.getLastName());
	}
	return result;
	
}
}
