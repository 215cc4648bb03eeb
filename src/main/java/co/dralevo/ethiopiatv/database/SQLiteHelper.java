/*
 * Defines the database file and its schema, and seeds the country table once, when the file is
 * first created. The country table has fixed ids. The channel table has an autoincrement id and
 * ties each channel to a country through the country id column. DataSource names the tables and
 * most columns; this class adds the icon column. Callers get the database through openDataBase.
 */
package co.dralevo.ethiopiatv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's database: the countries it ships, and the channels, where the user's own are
 * kept under country 7.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ethiopiatv.db";
	/**
	 * The seed rows are written only by onCreate, which runs when the file is first created at
	 * this version.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String COUNTRY_ICON = "country_icon";

	// country_id, country_name, country_icon; 7 holds the user's own channels.
	private static final Object[][] COUNTRIES = { { 1, "Ethiopia", "ethiopia.png" },
			{ 2, "Eritrea", "eritrea.png" }, { 3, "Kenya", "kenya.png" },
			{ 4, "Somalia", "somalia.png" }, { 7, "My chanels", "chanel.png" } };

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + DataSource.TABLE_COUNTRY + " (" + DataSource.COUNTRY_ID
				+ " integer primary key, " + DataSource.COUNTRY_NAME + " text, " + COUNTRY_ICON
				+ " text)");
		db.execSQL("create table " + DataSource.TABLE_CHANEL + " (" + DataSource.CHANEL_ID
				+ " integer primary key autoincrement, " + DataSource.COUNTRY_ID + " integer, "
				+ DataSource.CHANEL_NAME + " text, " + DataSource.CHANEL_USERNAME + " text, "
				+ DataSource.IS_CHANEL + " integer)");
		// Each row binds to the three placeholders in column order: id, name, icon.
		for (Object[] country : COUNTRIES) {
			db.execSQL("insert into " + DataSource.TABLE_COUNTRY + " values (?, ?, ?)", country);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase openDataBase() {
		// Creates the file and runs onCreate on first use.
		return getWritableDatabase();
	}

}
