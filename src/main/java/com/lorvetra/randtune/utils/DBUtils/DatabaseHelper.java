/*
 * OrmLite helper for the app's SQLite database at schema version 5, which also hands out cached
 * DAOs for its tables. A fresh install creates the playlist, ringtone, alarm item and alarm day
 * tables and stores the system's default alarm, call and notification sounds as shared
 * preferences. Upgrades run as a chain: onUpgrade picks the step for the old version, and each
 * step calls onUpgrade again with the version raised by one. DAOs are built on first request and
 * kept in fields, and close clears part of that cache.
 */
package com.lorvetra.randtune.utils.DBUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvetra.randtune.R;
import com.lorvetra.randtune.dao.AlarmDAO;
import com.lorvetra.randtune.dao.AlarmDayDAO;
import com.lorvetra.randtune.dao.AlarmItemDAO;
import com.lorvetra.randtune.dao.PhoneCallDAO;
import com.lorvetra.randtune.dao.PlaylistModelDAO;
import com.lorvetra.randtune.dao.RingtoneModelDAO;
import com.lorvetra.randtune.dao.SmsDAO;
import com.lorvetra.randtune.models.AlarmDayModel;
import com.lorvetra.randtune.models.AlarmItemModel;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.models.PlaylistModel;
import com.lorvetra.randtune.models.RingtoneModel;
import com.lorvetra.randtune.models.SmsModel;
import com.lorvetra.randtune.receivers.NotificationReceiver;
import com.lorvetra.randtune.utils.SharedPrefsUtils;
import com.lorvetra.randtune.utils.time_utils.MinutesUtil;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Passed to the superclass as the database file name and also used in the creation error log.
	 */
	private static String DATABASE_NAME = "randtone.db";
	/**
	 * Kept for writing preferences, reading string resources and cancelling the notification
	 * service during creation and upgrades.
	 */
	Context context;

	public DatabaseHelper(Context context) {
		// Raising this number makes onUpgrade run with the stored version; a new step needs its
		// own case there.
		super(context, DATABASE_NAME, null, 5);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Playlists come first because ringtone rows link to a playlist; the if-not-exists
			// form lets this run against existing tables.
			TableUtils.createTableIfNotExists(connectionSource, PlaylistModel.class);
			TableUtils.createTableIfNotExists(connectionSource, RingtoneModel.class);
			TableUtils.createTableIfNotExists(connectionSource, AlarmItemModel.class);
			TableUtils.createTableIfNotExists(connectionSource, AlarmDayModel.class);
		} catch (SQLException e) {
			Log.e("RANDTUNE DATABASE", "error creating DB " + DATABASE_NAME);
			// Rethrown unchecked so creation fails rather than going on without tables; tables
			// after the failing one are not attempted.
			throw new RuntimeException(e);
		}
		// getActualDefaultRingtoneUri can return null when no default is set. The NPE is caught,
		// and only that type's preference is not written.
		try {
			SharedPrefsUtils.setStringPreference(context, "alarmsDefaultPath", RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM).toString());
		} catch (NullPointerException e) {
			Log.e("RANDTUNE DATABASE", "no ringtone found ");
		}
		try {
			SharedPrefsUtils.setStringPreference(context, "callsDefaultPath", RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE).toString());
		} catch (NullPointerException e) {
			Log.e("RANDTUNE DATABASE", "no ringtone found ");
		}
		try {
			SharedPrefsUtils.setStringPreference(context, "smsDefaultPath", RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION).toString());
		} catch (NullPointerException e) {
			Log.e("RANDTUNE DATABASE", "no ringtone found ");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		// Example, old version 2: step 2 calls onUpgrade with 3, step 3 with 4, step 4 with 5, and
		// 5 matches no case, so the chain ends. newVer is passed along but never compared; the
		// chain stops only because no case exists for 5. Old versions outside 1 to 4 do nothing.
		switch (oldVer) {
			case 1:
				updateFromVersion1(db, connectionSource, oldVer, newVer);
				break;
			case 2:
				updateFromVersion2(db, connectionSource, oldVer, newVer);
				break;
			case 3:
				updateFromVersion3(db, connectionSource, oldVer, newVer);
				break;
			case 4:
				updateFromVersion4(db, connectionSource, oldVer, newVer);
				break;
		}
	}

	/**
	 * The call, alarm, ringtone and playlist DAOs are dropped, so the next getter builds a new one
	 * on the current connection source.
	 */
	@Override
	public void close() {
		// The superclass closes first; the nulled fields then make the matching getters build
		// fresh DAOs on their next call.
		super.close();
		phoneCallDAO = null;
		alarmDAO = null;
		ringtoneModelDAO = null;
		playlistModelDAO = null;
	}

	private void updateFromVersion4(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		Log.d("RANDTUNE DATABASE", "updating DB from ver 4 removing notif service");
		// This step touches no table; it only cancels the notification service through
		// NotificationReceiver.
		new NotificationReceiver().cancelService(context);
		// Pre-increment passes the next version on, so this step's case is not matched again.
		onUpgrade(db, connectionSource, ++oldVer, newVer);
	}

	private void updateFromVersion3(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			Log.d("RANDTUNE DATABASE", "updating DB from ver 3, adding playlists table, links to existing tables ");

			// Databases older than version 4 lack these tables; creating them here brings them in
			// line with what onCreate makes.
			TableUtils.createTableIfNotExists(connectionSource, PlaylistModel.class);
			TableUtils.createTableIfNotExists(connectionSource, RingtoneModel.class);
			TableUtils.createTableIfNotExists(connectionSource, AlarmItemModel.class);
			TableUtils.createTableIfNotExists(connectionSource, AlarmDayModel.class);


			// Pass 0 builds the calls playlist from the legacy call table, pass 1 the SMS playlist
			// from the legacy SMS table; each is named from the matching entry of the playlists
			// array plus " 1".
			for (int i = 0; i < 2; i++) {
				PlaylistModel newPlaylistModel = new PlaylistModel();
				switch (i) {
					case 0:
						newPlaylistModel.setIsForCalls(true);
						newPlaylistModel.setIsForSms(false);
						newPlaylistModel.setIsForAlarms(false);
						newPlaylistModel.setName(context.getResources().getStringArray(R.array.playlists)[0] + " 1");
						// The playlist is stored before the ringtone rows that refer to it are
						// created.
						getPlaylistModelDAO().create(newPlaylistModel);
						Log.d("RANDTUNE DATABASE", "created playlist model === " + newPlaylistModel.toString());
						List<PhoneCallModel> callModels = getPhoneCallDAO().getAllRingtones();
						for (PhoneCallModel phoneCallModel : callModels) {
							RingtoneModel ringtoneModel = new RingtoneModel();
							ringtoneModel.setFileName(phoneCallModel.getFileName());
							ringtoneModel.setPath(phoneCallModel.getPath());
							ringtoneModel.setPlaylistModel(newPlaylistModel);
							// The length is read from the file at the copied path, once per legacy
							// row.
							ringtoneModel.setFileLength(MinutesUtil.getFileLength(phoneCallModel.getPath()));
							Log.d("RANDTUNE DATABASE", "new ringtone model " + ringtoneModel);
							getRingtoneModelDAO().create(ringtoneModel);
						}

						break;
					case 1:
						newPlaylistModel.setIsForCalls(false);
						newPlaylistModel.setIsForAlarms(false);
						newPlaylistModel.setIsForSms(true);
						newPlaylistModel.setName(context.getResources().getStringArray(R.array.playlists)[1] + " 1");
						getPlaylistModelDAO().create(newPlaylistModel);
						Log.d("RANDTUNE DATABASE", "created playlist model === " + newPlaylistModel.toString());
						// The legacy SMS table read here is the one added by the version 2 step.
						List<SmsModel> smsModels = getSmsDAO().getAllRingtones();
						for (SmsModel smsModel : smsModels) {
							RingtoneModel ringtoneModel = new RingtoneModel();
							ringtoneModel.setFileName(smsModel.getFileName());
							ringtoneModel.setPath(smsModel.getPath());
							ringtoneModel.setPlaylistModel(newPlaylistModel);
							ringtoneModel.setFileLength(MinutesUtil.getFileLength(smsModel.getPath()));
							getRingtoneModelDAO().create(ringtoneModel);
							Log.d("RANDTUNE DATABASE", "new ringtone model " + ringtoneModel);
						}
						break;
				}
			}
		} catch (SQLException e) {
			// A failure stops the remaining copying but is only logged; rows already created stay
			// and the chain still continues below.
			Log.d("RANDTUNE DATABASE", "error updating DB from ver 2 with error === " + Log.getStackTraceString(e));
		}
		onUpgrade(db, connectionSource, ++oldVer, newVer);
	}

	private void updateFromVersion2(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			Log.d("RANDTUNE DATABASE", "updating DB from ver 2, adding table 'sms' ");
			// Only adds the SMS table; on failure the error is logged and the chain goes on.
			TableUtils.createTableIfNotExists(getConnectionSource(), SmsModel.class);
		} catch (SQLException e) {
			Log.d("RANDTUNE DATABASE", "error updating DB from ver 2 with error === " + Log.getStackTraceString(e));
		}
		onUpgrade(db, connectionSource, ++oldVer, newVer);
	}

	private void updateFromVersion1(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			Log.d("RANDTUNE DATABASE", "updating DB from ver 1, adding table alarms ");
			// Only adds the legacy alarm table; on failure the error is logged and the chain goes
			// on.
			TableUtils.createTableIfNotExists(getConnectionSource(), AlarmModel.class);
		} catch (SQLException e) {
			Log.d("RANDTUNE DATABASE", "error updating DB from ver 1 with error === " + Log.getStackTraceString(e));

		}
		onUpgrade(db, connectionSource, ++oldVer, newVer);
	}

	/**
	 * DAO cache; each field stays null until its getter is first called.
	 */
	private PhoneCallDAO phoneCallDAO = null;
	private AlarmDAO alarmDAO = null;
	private SmsDAO smsDAO = null;
	private PlaylistModelDAO playlistModelDAO = null;
	private RingtoneModelDAO ringtoneModelDAO;



	private AlarmItemDAO alarmItemDAO;
	private AlarmDayDAO alarmDayDAO;

	@Deprecated
	public PhoneCallDAO getPhoneCallDAO() throws SQLException {
		if (phoneCallDAO == null) {
			phoneCallDAO = new PhoneCallDAO(getConnectionSource(), PhoneCallModel.class);
		}
		return phoneCallDAO;
	}

	@Deprecated
	public SmsDAO getSmsDAO() throws SQLException {
		if (smsDAO == null) {
			smsDAO = new SmsDAO(getConnectionSource(), SmsModel.class);
		}
		return smsDAO;
	}

	@Deprecated
	public AlarmDAO getAlarmDAO() throws SQLException {
		if (alarmDAO == null) {
			alarmDAO = new AlarmDAO(getConnectionSource(), AlarmModel.class);
		}
		return alarmDAO;
	}

	/**
	 * Legacy tables, cleared by the older screens. Errors are printed, not thrown.
	 */
	public void clearPhoneCallTable() {
		try {
			TableUtils.clearTable(getConnectionSource(), PhoneCallModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for the legacy alarm table: all rows are removed, the table is kept, and errors
	 * are only printed.
	 */
	public void clearAlarmTable() {
		try {
			TableUtils.clearTable(getConnectionSource(), AlarmModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearSmsTable() {
		try {
			TableUtils.clearTable(getConnectionSource(), SmsModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on first call and reused until close nulls it.
	 */
	public PlaylistModelDAO getPlaylistModelDAO() throws SQLException {
		if (playlistModelDAO == null) {
			playlistModelDAO = new PlaylistModelDAO(getConnectionSource(), PlaylistModel.class);
		}
		return playlistModelDAO;
	}

	public RingtoneModelDAO getRingtoneModelDAO() throws SQLException {
		if (ringtoneModelDAO == null) {
			ringtoneModelDAO = new RingtoneModelDAO(getConnectionSource(), RingtoneModel.class);
		}
		return ringtoneModelDAO;
	}

	/**
	 * close leaves this DAO and the alarm day DAO in place, so both are reused after a close.
	 */
	public AlarmItemDAO getAlarmItemDAO() throws SQLException {
		if (alarmItemDAO == null) {
			alarmItemDAO = new AlarmItemDAO(getConnectionSource(), AlarmItemModel.class);
		}
		return alarmItemDAO;
	}

	public AlarmDayDAO getAlarmDayDAO() throws SQLException {
		if (alarmDayDAO == null) {
			alarmDayDAO = new AlarmDayDAO(getConnectionSource(), AlarmDayModel.class);
		}
		return alarmDayDAO;
	}
}
