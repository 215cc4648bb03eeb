/*
 * Plain holder for one channel's fields, matching the chanel table's columns; the no-argument
 * constructor leaves both ids at 0, both strings null and isChanel false.
 */
package co.dralevo.ethiopiatv.entity;

public class Chanel  {
	
	private int chanelId;
	private int countryId;
	private String chanelName ;
	private String chanelUserName ;
	
	private boolean isChanel;

 

	public Chanel(){
		
	}

	/**
	 * Takes countryId before chanelId, the reverse of the field order, so swapping the two ints
	 * still compiles.
	 */
	public Chanel(int countryId, int chanelId, String chanelName, String chanelUserName,boolean isChanel){
		this.countryId = countryId;
		this.chanelId = chanelId;
		this.chanelName = chanelName;
		this.chanelUserName = chanelUserName;
		this.isChanel = isChanel;
	}
 

	public int getChanelId() {
		return chanelId;
	}

	public void setChanelId(int chanelId) {
		this.chanelId = chanelId;
	}

	public String getChanelName() {
		return chanelName;
	}

	public void setChanelName(String chanelName) {
		this.chanelName = chanelName;
	}

	public String getChanelUserName() {
		return chanelUserName;
	}

	public void setChanelUserName(String chanelUserName) {
		this.chanelUserName = chanelUserName;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public boolean isChanel() {
		return isChanel;
	}

	public void setChanel(boolean isChanel) {
		this.isChanel = isChanel;
	}
 
}
