/*
 * Maps RecordEntity objects to rows of IDCARD_INFO for greenDAO: createTable builds the table, the
 * two bindValues methods write an entity into a statement's six parameters, and the readEntity
 * methods turn a cursor row back into an entity. One column order is shared by the Properties
 * ordinals, the CREATE statement, the bind indexes (ordinal + 1) and the cursor offsets (offset +
 * ordinal), so adding or moving a column means changing all four together. The key is the nullable
 * _id, which is filled in from the SQLite row id after an insert.
 */
package com.rallarex.passportreader.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import com.rallarex.passportreader.greendao.entity.RecordEntity;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "IDCARD_INFO".
 */
public class IdcardInfoDao extends AbstractDao<RecordEntity, Long> {

	public static final String TABLENAME = "IDCARD_INFO";

	/**
	 * Properties of entity RecordEntity.
	 */
	public static class Properties {
		/**
		 * The only key property; its Long type lets it stay null until the row is inserted.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property NMainID = new Property(1, int.class, "nMainID",
				false, "N_MAIN_ID");
		public final static Property NSubID = new Property(2, int.class, "nSubID",
				false, "N_SUB_ID");
		public final static Property IsSelected = new Property(3, boolean.class, "isSelected",
				false, "IS_SELECTED");
		public final static Property IdcardName = new Property(4, String.class,
				"IdcardName", false, "IDCARD_NAME");
		public final static Property Title = new Property(5, String.class, "title",
				false, "TITLE");
	}

	public IdcardInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists an existing table is left alone; without it an existing table makes the
		// statement fail.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"IDCARD_INFO\" ("
				+ "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"N_MAIN_ID\" INTEGER NOT NULL ," + // 1: nMainID
				"\"N_SUB_ID\" INTEGER NOT NULL ," + // 2: nSubID
				"\"IS_SELECTED\" INTEGER NOT NULL ," + // 3: isSelected
				"\"IDCARD_NAME\" TEXT," + // 4: IdcardName
				"\"TITLE\" TEXT);"); // 5: title
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, RecordEntity entity) {
		// A compiled statement is reused, so without this clear a field skipped below because it
		// is null would keep the previous entity's value instead of becoming NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves parameter 1 NULL, so SQLite assigns a new row id to the INTEGER
			// PRIMARY KEY column.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getNMainID());
		stmt.bindLong(3, entity.getNSubID());
		// The boolean is stored as 1 or 0 to fit the NOT NULL INTEGER column.
		stmt.bindLong(4, entity.isSelected() ? 1l : 0l);

		String idcardName = entity.getIdcardName();
		if (idcardName != null) {
			stmt.bindString(5, idcardName);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(6, title);
		}
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, RecordEntity entity) {
		// Same binding as the SQLiteStatement overload, written against greenDAO's Database
		// abstraction; the two overloads have to change together.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getNMainID());
		stmt.bindLong(3, entity.getNSubID());
		stmt.bindLong(4, entity.isSelected() ? 1L : 0L);

		String idcardName = entity.getIdcardName();
		if (idcardName != null) {
			stmt.bindString(5, idcardName);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(6, title);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key sits at offset + 0; a NULL _id gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public RecordEntity readEntity(Cursor cursor, int offset) {
		// The two int columns are read directly because they are NOT NULL, while id and both text
		// columns are null-checked; any non-zero stored value reads back as isSelected true.
		RecordEntity entity = new RecordEntity(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getInt(offset + 1), // nMainID
				cursor.getInt(offset + 2), // nSubID
				cursor.getShort(offset + 3) != 0, // isSelected
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // IdcardName
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // title
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, RecordEntity entity, int offset) {
		// Fills an existing entity in place, using the same column mapping as the constructor path
		// above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
		entity.setNMainID(cursor.getInt(offset + 1)); // nMainID
		entity.setNSubID(cursor.getInt(offset + 2)); // nSubID
		entity.setSelected(cursor.getShort(offset + 3) != 0); // isSelected
		entity.setIdcardName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // IdcardName
		entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // title
	}

	@Override
	protected final Long updateKeyAfterInsert(RecordEntity entity, long rowId) {
		// Writes the new row id back into the entity, so later updates and deletes by key reach
		// this row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(RecordEntity entity) {
		// Gives null both for a null entity and for one that has not been inserted yet.
		return entity != null ? entity.getId() : null;
	}

	@Override
	public boolean hasKey(RecordEntity entity) {
		// Unlike getKey, this throws on a null entity.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
