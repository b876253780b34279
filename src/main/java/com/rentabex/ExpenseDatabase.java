/*
 * Wraps an SQLite database with four tables: expense reports, expense categories, repeating
 * expenses and stock history. open() must be called before any query, insert, update or delete,
 * because it creates the helper and the writable handle that those methods use; close() releases
 * them. The *Values methods only build ContentValues keyed by column name, which callers pass to
 * insert or update. The nested DatabaseHelper creates the schema at version 4 on a fresh install,
 * or upgrades it step by step from older versions.
 */
package com.rentabex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExpenseDatabase
{
  /**
   * File name of the database; changing it starts a new, empty database.
   */
  private static final String  DATABASE_NAME = "personal_finance.db";
  
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade, which needs a matching step for the new
   * version.
   */
  private static final int DATABASE_VERSION = 4;
  /**
   * These names must match the table names written literally in the CREATE statements below.
   */
  public static final String REPORT_TABLE_NAME = "expense_report";
  public static final String CATEGORY_TABLE_NAME = "expense_category";
  public static final String REPEATING_TABLE_NAME = "expense_repeating";
  public static final String STOCK_HISTORY_TABLE_NAME = "stock_history";
  /**
   * The CREATE strings and value builders spell column names literally, so renaming a constant
   * alone does not change the schema.
   */
  public static final String KEY_ACCOUNT = "account";
  public static final String KEY_AMOUNT = "amount";
  public static final String KEY_CATEGORY = "category";
  public static final String KEY_SUB_CATEGORY = "subcategory";
  public static final String KEY_PAYMENT_METHOD = "payment_method";
  public static final String KEY_DESCRIPTION = "description";
  public static final String KEY_REFERENCE_NUMBER = "reference_number";
  public static final String KEY_PROPERTY = "property";
  public static final String KEY_EXPENSED = "expensed";
  /**
   * "_id" is the row id column that Android cursor adapters expect.
   */
  public static final String KEY_ROWID = "_id";
  public static final String KEY_MODIFIED = "modified";
  public static final String KEY_PAID_CYCLE = "paid_cycle";
  public static final String KEY_NO_OF_PAYMENT = "no_of_payment";
  public static final String KEY_FREQUENCY = "frequency";
  public static final String KEY_REMIND_TIME = "remind_time";
  public static final String KEY_NEXT_PAYMENT_DATE = "next_payment_date";
  public static final String KEY_FIRST_EXPENSED = "first_expensed";
  
  /**
   * Amounts are stored as TEXT; expensed and modified are INTEGER and receive the longs from
   * expenseReportValues.
   */
  private static final String CREATE_REPORT_TABLES = 
     "CREATE TABLE expense_report (" + 
	 "_id INTEGER PRIMARY KEY," + 
	 "account" + " TEXT," + 
	 "amount" + " TEXT," + 
	 "category" + " TEXT," + 
	 "subcategory" + " TEXT," + 
	 "payment_method" + " TEXT," + 
	 "description" + " TEXT," + 
	 "expensed" + " INTEGER," + 
	 "modified" + " INTEGER," + 
	 "reference_number" + " TEXT," + 
	 "property" + " TEXT" + ");";
  
  /**
   * Category and subcategory pairs, with no uniqueness constraint, so duplicates can be inserted.
   */
  private static final String CREATE_CATEGORY_TABLES = 
     "CREATE TABLE expense_category (" + 
	 "_id INTEGER PRIMARY KEY," + 
	 "category" + " TEXT," + 
	 "subcategory" + " TEXT" + ");";
  
  private static final String CREATE_REPEATING_EXPENSE_TABLES = 
     "CREATE TABLE expense_repeating (" + 
	 "_id INTEGER PRIMARY KEY," + 
	 "account" + " TEXT," + 
	 "description" + " TEXT," + 
	 "amount" + " TEXT," + 
	 "no_of_payment" + " TEXT," + 
	 "category" + " TEXT," + 
	 "subcategory" + " TEXT," + 
	 "payment_method" + " TEXT," + 
	 "frequency" + " TEXT," + 
	 "remind_time" + " TEXT," + 
	 "paid_cycle" + " TEXT," + 
	 "property" + " TEXT," + 
	 "next_payment_date" + " INTEGER," + 
	 "first_expensed" + " INTEGER," + 
	 "modified" + " INTEGER" + ");";
  
  /**
   * These columns have no KEY_ constants; queryStockHistory and stockHistoryValues name them
   * literally.
   */
  private static final String CREATE_STOCK_HISTORY_TABLES = 
	      "CREATE TABLE stock_history (" + 
		  "_id INTEGER PRIMARY KEY," + 
		  "portfolio" + " TEXT," + 
		  "symbol" + " TEXT," + 
		  "share" + " TEXT," + 
		  "cost_per_share" + " TEXT," + 
		  "fee" + " TEXT," + 
		  "note" + " TEXT," + 
		  "property" + " TEXT," + 
		  "property1" + " TEXT," + 
		  "property2" + " TEXT," +
		  "property3" + " TEXT," +
		  "purchase_date" + " INTEGER," + 
		  "sell_date" + " INTEGER," + 
		  "modified" + " INTEGER" + ");";
  
  /**
   * Both stay null until open() runs.
   */
  private DatabaseHelper mDbHelper;
  private SQLiteDatabase mDb;
  private final Context mCtx;
  
  public ExpenseDatabase(Context context)
  {
    this.mCtx = context;
  }
  
  public void close()
  {
    // Requires open() first; closing the helper also closes mDb, so isOpen then returns false.
    this.mDbHelper.close();
  }
  
  public boolean deleteById(String tableName, long rowID)
  {
    // The id is a long, so only digits are put into the where clause; returns true when at least
    // one row was removed.
    return this.mDb.delete(tableName, "_id=" + rowID, null) > 0;
  }

  public boolean deleteWhere(String tableName, String column, String value)
  {
    // The value is bound as an argument, but the column name is concatenated, so it must be an
    // actual column name.
    return this.mDb.delete(tableName, column + "=?", new String[] {value}) > 0;
  }
  
  public void execSql(String sql)
  {
    // Runs a statement that returns no rows.
    this.mDb.execSQL(sql);
  }
  
  /**
   * A query whose values are bound from args, one per "?" in sql.
   */
  public Cursor rawQuery(String sql, String[] args)
  {
    // The caller owns the returned cursor and must close it.
    return this.mDb.rawQuery(sql, args);
  }
  
  public Context getContext()
  {
    return this.mCtx;
  }
  
  public Cursor queryAllExpenseCategories()
  {
    // Every pair, sorted by category, with duplicates kept.
    return this.mDb.query(CATEGORY_TABLE_NAME, new String[] 
    	{KEY_CATEGORY, KEY_SUB_CATEGORY}, 
    	null, null, null, null, 
    	KEY_CATEGORY + " ASC");
  }
  
  public Cursor queryExpenseReports(String selection, String orderBy)
  {
    // Distinct rows. selection is raw SQL with no bound arguments, so any values must already be
    // inside it; a null orderBy leaves the order unspecified.
    return this.mDb.query(true, REPORT_TABLE_NAME, new String[] {KEY_ROWID, KEY_ACCOUNT, 
      KEY_AMOUNT, KEY_CATEGORY, KEY_SUB_CATEGORY, KEY_PAYMENT_METHOD, KEY_DESCRIPTION, 
      KEY_REFERENCE_NUMBER, KEY_PROPERTY, KEY_EXPENSED, KEY_MODIFIED}, selection, null, null, null, orderBy, null);
  }
  
  public Cursor queryRepeatingExpenses(String selection, String orderBy)
  {
    // Same pattern as queryExpenseReports, over all repeating-expense columns.
    return mDb.query(true, REPEATING_TABLE_NAME, new String[] 
    		{KEY_ROWID, KEY_ACCOUNT, KEY_DESCRIPTION, KEY_AMOUNT, KEY_NO_OF_PAYMENT, 
    		KEY_CATEGORY, KEY_SUB_CATEGORY, KEY_PAYMENT_METHOD, KEY_FREQUENCY,
    		KEY_REMIND_TIME, KEY_PAID_CYCLE, KEY_PROPERTY, KEY_NEXT_PAYMENT_DATE, 
    		KEY_FIRST_EXPENSED, KEY_MODIFIED }, selection, null, null, null, orderBy, null);
  }
  
  public Cursor queryStockHistory(String selection, String orderBy)
  {
	return mDb.query(true, STOCK_HISTORY_TABLE_NAME, new String[] 
	{KEY_ROWID, "portfolio", "symbol", "share", "cost_per_share", "fee", "note", "property", 
	"property1", "property2", "property3", "purchase_date", "sell_date", KEY_MODIFIED }, selection, null, null, null, orderBy, null);
  }
  
  public Cursor queryExpenseCategoriesWhere(String selection, String orderBy)
  {
    // Unlike queryAllExpenseCategories, this query returns distinct pairs only.
    return mDb.query(true, CATEGORY_TABLE_NAME, new String[] 
    		{KEY_CATEGORY, KEY_SUB_CATEGORY}, selection, null, null, null, orderBy, null);
  }
  
  /**
   * Builders do not touch the database, so they can be called before open().
   */
  public ContentValues expenseCategoryValues(String category, String subcategory)
  {
	  ContentValues data = new ContentValues();
	  data.put("category", category);
	  data.put("subcategory", subcategory);
	  return data;
  }
  
  public ContentValues expenseReportValues(String account, String amount, String category, 
	String subcategory, String payment_method, String description, String reference_number,
  	String property, long expensed, long modified)
  {
	  ContentValues data = new ContentValues();
	  data.put("account", account);
	  data.put("amount", amount);
	  data.put("category", category);
	  data.put("subcategory", subcategory);
	  data.put("payment_method", payment_method);
	  data.put("description", description);
	  data.put("reference_number", reference_number);
	  data.put("property", property);
	  // The longs go to the INTEGER columns expensed and modified.
	  data.put("expensed", Long.valueOf(expensed));
	  data.put("modified", Long.valueOf(modified));
	  return data;
  }
  
  public long insert(String tableName, ContentValues contentValues)
  {
    // Returns the new row id, or -1 if SQLite reports an error.
    return this.mDb.insert(tableName, null, contentValues);
  }
  
  public boolean isOpen()
  {
    // mDb is null before the first open().
    if (this.mDb == null)
      return false;
    return this.mDb.isOpen();
  }
  
  public ExpenseDatabase open()
  {
    this.mDbHelper = new DatabaseHelper(this.mCtx);
    // The first call for a given version runs onCreate or onUpgrade; returning this allows new
    // ExpenseDatabase(ctx).open().
    this.mDb = this.mDbHelper.getWritableDatabase();
    return this;
  }
  
  /**
   * property comes last in the parameters, unlike its place among the table's columns.
   */
  public ContentValues repeatingExpenseValues(String account, String description, String amount, 
    String no_of_payment, String category, String subcategory, String payment_method, String frequency, 
    String remind_time, String paid_cycle, long next_payment_date, long first_expensed, 
  	long modified, String property)
  {
	  ContentValues data = new ContentValues();
	  data.put("account", account);
	  data.put("description", description);
	  data.put("amount", amount);
	  data.put("no_of_payment", no_of_payment);
	  data.put("category", category);
	  data.put("subcategory", subcategory);
	  data.put("payment_method", payment_method);
	  data.put("frequency", frequency);
	  data.put("remind_time", remind_time);
	  data.put("paid_cycle", paid_cycle);
	  data.put("property", property);
	  data.put("next_payment_date", Long.valueOf(next_payment_date));
	  data.put("first_expensed", Long.valueOf(first_expensed));
	  data.put("modified", Long.valueOf(modified));
	  return data;
  }
  
  public ContentValues stockHistoryValues(String portfolio, String symbol, String share, 
		    String cost_per_share, String fee, String note, String property, String property1, 
		    String property2, String property3,long purchase_date, long sell_date, long modified)
	  {
		  ContentValues data = new ContentValues();
		  data.put("portfolio", portfolio);
		  data.put("symbol", symbol);
		  data.put("share", share);
		  data.put("cost_per_share", cost_per_share);
		  data.put("fee", fee);
		  data.put("note", note);
		  data.put("property", property);
		  data.put("property1", property1);
		  data.put("property2", property2);
		  data.put("property3", property3);
		  data.put("purchase_date", Long.valueOf(purchase_date));
		  data.put("sell_date", Long.valueOf(sell_date));
		  data.put("modified", Long.valueOf(modified));
		  return data;
	  }
  
  public boolean update(String tableName, long rowID, ContentValues contentValues)
  {
    // True when the row with that id was changed.
    return this.mDb.update(tableName, contentValues, "_id=" + rowID, null) > 0;
  }
  
  private static class DatabaseHelper extends SQLiteOpenHelper
  {
	DatabaseHelper(Context context)
    {
      // The version passed here decides whether onCreate or onUpgrade runs.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
      // A fresh install creates all four tables directly at version 4, so no upgrade step runs.
      db.execSQL(CREATE_REPORT_TABLES);
      db.execSQL(CREATE_CATEGORY_TABLES);
      db.execSQL(CREATE_REPEATING_EXPENSE_TABLES);
      db.execSQL(CREATE_STOCK_HISTORY_TABLES);
    }
    
    /**
     * Steps are cumulative. Versions 1 and 2 get the report columns and the repeating table, then fall
     * into the version 3 step. Version 3 gets only the stock history table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      if (oldVersion < newVersion)
      {
        if (oldVersion <= 2)
        {
          // One try covers all three statements; if reference_number already exists, the first
          // ALTER throws and the other two are skipped, and the upgrade still finishes.
          try
          {
            db.execSQL("alter table expense_report add reference_number text;");
            db.execSQL("alter table expense_report add property text;");
            db.execSQL(CREATE_REPEATING_EXPENSE_TABLES);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        // Versions 1, 2 and 3 all reach this step.
        if (oldVersion <= 3)
          try
          {
            // If the table already exists, the CREATE throws, and the error is printed and
            // skipped.
            db.execSQL(CREATE_STOCK_HISTORY_TABLES);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
      }
    }
  }
  
}
