/*
 * Public string fields for a country's name, ISO code, dial prefix and phone number.
 */
package it.selretra.victorchoy.countrymaster;

public class Country {
	
	public String mCountryName = "";
	public String mCountryIso = "";
	public String mDialPrefix = "";
	public String mPhoneNumber = "";

}
