/*
 * Immutable menu row. MainActivity also uses it for own channels, where the id is the channel id,
 * and for the add row, which has id 0 and a null icon.
 */
package co.dralevo.ethiopiatv.entity;

/**
 * One row of the menu: a country, or one of the user's channels, with its name and icon file.
 */
public class Country {

	private int countryId;
	private String countryName;
	private String countryIcon;

	public Country(int countryId, String countryName, String countryIcon) {
		this.countryId = countryId;
		this.countryName = countryName;
		this.countryIcon = countryIcon;
	}

	public int getCountryId() {
		return countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryIcon() {
		return countryIcon;
	}

}
