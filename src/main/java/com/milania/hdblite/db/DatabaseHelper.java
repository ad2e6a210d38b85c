/*
 * Keeps a single shared SQLiteOpenHelper for the "BUS.DB" database at schema version 2. The
 * private builder methods each return one CREATE TABLE IF NOT EXISTS statement, and onCreate runs
 * all eight inside one transaction. onUpgrade drops the same eight tables and calls onCreate
 * again, so an upgrade empties every table. Callers must go through getInstance, because the
 * constructor is private.
 */
package com.milania.hdblite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 数据库 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/** 数据库版本号 */
	private static final int DB_VERSION = 2;
	/** 数据库名称 */
	private static final String DB_NAME = "BUS.DB";

	/** 点菜标签*/
	public static final String DB_TB_FOOD_TAG = "FoodTag";
	/** 点菜详情标签*/
	public static final String DB_TB_FOOD_INFO = "FoodInfo";
	/** 特殊菜品*/
	public static final String DB_TB_SPECIAL_FOOD = "SpecialFood";
	/** 收银信息*/
	public static final String DB_TB_CATERING = "CateringInfo";
	
	/**
	 * Lazily created by getInstance and shared by every caller afterwards.
	 */
	private static DatabaseHelper db = null;

	/**
	 * 获取数据库
	 * @param context
	 * @return
	 */
	public static DatabaseHelper getInstance(Context context){
		// Only the first call constructs the helper, so the Context from that first call is the
		// one kept; later calls return the same object whatever Context they pass.
		if(db == null){
			db = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
		}
		return db;
	}
	
	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All eight CREATE statements share one transaction, so either every table is created or
		// none is.
		db.beginTransaction();
		try {
		//外卖标签表
		db.execSQL(createProductTag());
		//外卖产品表
		db.execSQL(createProductInfo());
		//餐台表
		db.execSQL(createTableInfo());
		//点菜信息表
		db.execSQL(createFoodInfo());
		//点菜标签信息表
		db.execSQL(createFoodTag());
		//收银信息
		db.execSQL(createCateringInfoTable());
		//版本更新
		db.execSQL(createAppVersionInfo());
		//特殊信息
		db.execSQL(createSpecialFood());
		// This line is reached only if every execSQL above succeeded; without it, endTransaction
		// would roll back all the tables.
		db.setTransactionSuccessful();
	}catch(Exception e){
		// 失败时不提交事务，建表全部回滚
	}finally{
		// An exception from any statement is caught and not rethrown, so onCreate returns normally
		// after endTransaction has rolled back every CREATE.
		if(db.inTransaction())
			db.endTransaction();
	}
	}
	
	/**
	 * 获取创建外卖标签表SQL
	 * 
	 * <pre>
	 * private String name;
	 * </pre>
	 * 
	 * @return
	 */
	private String createProductTag() {
		// Each fragment carries its own comma or surrounding spaces, so plain concatenation yields
		// valid SQL such as "CREATE TABLE IF NOT EXISTS ProductLabel ( ID INTEGER PRIMARY KEY
		// AUTOINCREMENT, name Text ) ".
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ProductLabel ");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" name Text");
		sb.append(" ) ");
		return sb.toString();
	}
	
	/**
	 * 创建点餐标签表
	 * */
	private String createFoodTag(){
		StringBuffer sb = new StringBuffer();
		// The table name matches DB_TB_FOOD_TAG. SQLite accepts "FoodTag(" with no space before
		// the parenthesis.
		sb.append("CREATE TABLE IF NOT EXISTS FoodTag");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" tag_id Text,");
		sb.append(" tag_name Text,");
		sb.append(" is_special_tag Text");
		sb.append(" ) ");
		return sb.toString();
	}
	
	/**
	 * 创建标记参数
	 * */
	private String createSpecialFood(){
		// Holds the same fifteen columns as FoodInfo, but shorthand_code, food_pinyin and food_img
		// appear in a different order, so column indexes differ between the two tables.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS SpecialFood");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" user_id Text,");			//用户ID
		sb.append(" shop_id Text,");
		sb.append(" table_id Text,");
		sb.append(" food_id Text,");
		sb.append(" special_tag_id Text,");
		sb.append(" shorthand_code Text,");
		sb.append(" food_name Text,");
		sb.append(" food_img Text,");
		sb.append(" food_pinyin Text,");
		sb.append(" price Text,");
		sb.append(" sell_number INTEGER,");
		sb.append(" tag_name Text,");
		sb.append(" create_time Text, ");
		sb.append(" update_time Text, ");
		sb.append(" buyNum INTEGER");
		sb.append(" ) ");
		return sb.toString();
	}
	
	/** 
	 * 创建点餐详情表
	 * */
	private String createFoodInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS FoodInfo");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" user_id Text,");			//用户ID
		sb.append(" shop_id Text,");
		sb.append(" table_id Text,");
		sb.append(" food_id Text,");
		sb.append(" special_tag_id Text,");
		sb.append(" food_name Text,");
		sb.append(" food_pinyin Text,");
		sb.append(" shorthand_code Text,");
		sb.append(" food_img Text,");
		// Price is a Text column here, while CateringInfo uses Float for Price.
		sb.append(" price Text,");
		sb.append(" sell_number INTEGER,");
		sb.append(" tag_name Text,");
		sb.append(" create_time Text, ");
		sb.append(" update_time Text, ");
		sb.append(" buyNum INTEGER");
		sb.append(" ) ");
		return sb.toString();
	}
	
	/**
	 * 获取创建外卖表SQL
	 * 
	 * @return
	 */
	private String createProductInfo() {
		// Keys products by pid and has no food_id, special_tag_id or shorthand_code column.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ProductInfo ");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" user_id Text,");
		sb.append(" shop_id Text,");
		sb.append(" table_id Text,");
		sb.append(" pid INTEGER,");
		sb.append(" food_name Text,");
		sb.append(" food_pinyin Text,");
		sb.append(" food_img Text,");
		sb.append(" price Text,");
		sb.append(" sell_number INTEGER,");
		sb.append(" tag_name Text,");
		sb.append(" create_time Text, ");
		sb.append(" update_time Text, ");
		sb.append(" buyNum INTEGER");
		sb.append(" ) ");
		return sb.toString();
	}
	
	/**
	 * 创建收银表
	 * @return
	 */
	private String createCateringInfoTable(){
		// SQLite column names are case-insensitive, so USER_ID and user_id in other tables are
		// written the same way in queries.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS CateringInfo ");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" TOKEN INTEGER,");
		sb.append(" USER_ID INTEGER,");
		sb.append(" special_tag_id Text,");
		sb.append(" food_id INTEGER,");
		sb.append(" operate_type INTEGER,");
		sb.append(" table_id Text,");
		sb.append(" shop_id Text,");
		sb.append(" food_name Text,");
		sb.append(" tag_name Text,");
		sb.append(" Price Float,");
		sb.append(" inputMessage Text,");
		sb.append(" tag_message Text,");
		sb.append(" buyNumber INTEGER,");
		sb.append(" shorthand_code Text");
		sb.append(" ) ");
		return sb.toString();
	}

	
	/**
	 * 获取创建版本信息表SQL
	 * 
	 * @return
	 */
	private String createAppVersionInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS app_version ");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" name INTEGER,");
		sb.append(" content Text,");
		sb.append(" version_name Text,");
		sb.append(" version_code Text,");
		sb.append(" size Text,");
		sb.append(" url Text,");
		sb.append(" date Text,");
		sb.append(" isCancel Text, ");
		sb.append(" createDate Text ");
		sb.append(" ) ");
		return sb.toString();
	}
	
	private String createTableInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS TableInfo ");
		sb.append("(");
		sb.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(" tid INTEGER,");
		sb.append(" home Text,");
		sb.append(" desk Text,");
		sb.append(" qrcode Text,");
		sb.append(" create_time Text, ");
		sb.append(" update_time Text ");
		sb.append(" ) ");
		return sb.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//更新表中的数据需要清除
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS ProductLabel");
			db.execSQL("DROP TABLE IF EXISTS ProductInfo");
			db.execSQL("DROP TABLE IF EXISTS TableInfo");
			db.execSQL("DROP TABLE IF EXISTS FoodInfo");
			db.execSQL("DROP TABLE IF EXISTS FoodTag");
			db.execSQL("DROP TABLE IF EXISTS CateringInfo");
			db.execSQL("DROP TABLE IF EXISTS app_version");
			db.execSQL("DROP TABLE IF EXISTS SpecialFood");
			// Rebuilds empty tables in onCreate's own transaction.
			onCreate(db);
		}

	}
}
