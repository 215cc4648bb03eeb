/*
 * Wraps the app's SQLite database of country and channel rows. open must run first, because it
 * alone sets database, and every query, insert and delete uses that field. The queries filter on
 * country_id, with id 7 separating user-added rows from the rest, and they return a cursor already
 * moved to its first row that the caller must close.
 */
package co.dralevo.ethiopiatv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.dralevo.ethiopiatv.entity.Chanel;

public class DataSource {
	// Database fields
	  private SQLiteDatabase database;
	  private SQLiteHelper dbHelper;
	  public static final String TABLE_COUNTRY = "country";
	  public static final String COUNTRY_NAME = "country_name";
	  public static final String COUNTRY_ID = "country_id";
	  public static final String TABLE_CHANEL = "chanel";
	  public static final String CHANEL_ID = "chanel_id";
	  public static final String CHANEL_NAME = "chanel_name";
	  public static final String IS_CHANEL = "is_chanel";
	  	
	  
	  public static final String CHANEL_USERNAME = "chanel_username";
	  public DataSource(Context context) {
		    dbHelper = new SQLiteHelper(context);
	  }
	  public void open()throws SQLException {
	    try {
	            // SQLiteHelper.openDataBase supplies the handle, and an SQLException is passed on
	            // to the caller unchanged.
	            this.database = this.dbHelper.openDataBase();
	    } catch (SQLException sqle) {
	            throw sqle;
	    }
	  }
	  // user-added chanels are stored under country 7
	  public long insertChanel(Chanel chanel){
		  ContentValues values = new ContentValues();
		  values.put(COUNTRY_ID, 7);
		  values.put(CHANEL_NAME, chanel.getChanelName());
		  values.put(CHANEL_USERNAME, chanel.getChanelUserName());
	      values.put(IS_CHANEL, true);
	      // Returns the new row id, or -1 if SQLite rejects the insert; the boolean is stored as
	      // 1.
	      return database.insert(TABLE_CHANEL, null, values);
	  }
	  public Cursor getAllCountry() {
		String sql="select * from country where "+COUNTRY_ID+" != 7";
		Cursor c = database.rawQuery(sql, null);
		// When nothing matches, moveToFirst returns false and leaves no current row, so reading a
		// column needs a prior check of getCount.
		if (c != null)
			c.moveToFirst();
		else
			Log.d("fetchQuestion", "error");
		 return c;
	  }
	  public Cursor getAllChanelAdd() {
		String sql="select * from chanel where "+COUNTRY_ID+" = 7";
		
		Cursor c = database.rawQuery(sql, null);
		if (c != null)
			c.moveToFirst();
		else
			Log.d("fetchQuestion", "error");
		 return c;
	  }
	  public Cursor getAllChanelByCountryId(int countryId) {
		String sql="select * from chanel where "+COUNTRY_ID+" = "+countryId;
		Cursor c = database.rawQuery(sql, null);
		if (c != null)
			c.moveToFirst();
		else
			Log.d("fetchQuestion", "error");
		 return c;
	  }
	// Deleting single chanel
	    public void deleteChanelId(int id) {
	         // Removes every chanel row whose chanel_id equals id; nothing changes if none match.
	         database.delete(TABLE_CHANEL, CHANEL_ID + "=" + id,null);
	    }
	  public void close() {
		    dbHelper.close();
	  } 

}
