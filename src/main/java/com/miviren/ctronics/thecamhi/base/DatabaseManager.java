/*
 * Stores cameras, camera groups and per-camera push settings in one SQLite file whose three tables
 * are created on first open. All instances share one static open helper tied to the application
 * context. Building a manager with a different application context closes the old helper and opens
 * a new one. addDevice and updatePush write rows keyed by uid with replace-on-conflict, and groups
 * are keyed by group_id. getDevices rebuilds MyCamera objects and fills each one's push state from
 * the push table.
 */
package com.miviren.ctronics.thecamhi.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miviren.ctronics.thecamhi.bean.GroupBeanSave;
import com.miviren.ctronics.thecamhi.bean.MyCamera;

import java.util.ArrayList;
import java.util.List;

/** The cameras, kept in SQLite. */
public class DatabaseManager {
    /**
     * The database file name; changing it makes the app open a new, empty database.
     */
    private static final String DB_NAME = "cameras.db";
    private static final String TABLE_DEVICE = "device";
    private static final String TABLE_GROUP = "camera_group";
    /**
     * Push settings are kept in their own table keyed by uid, not in the device row.
     */
    private static final String TABLE_PUSH = "push";
    /** One helper for the app, open while it runs; a new application (each test's) gets its own. */
    private static SQLiteOpenHelper shared;
    /**
     * The application context the shared helper was built for; it is compared by reference, not
     * with equals.
     */
    private static Context sharedContext;
    private final SQLiteOpenHelper helper;
    private final Context context;

    public DatabaseManager(Context context) {
        // Keeping the application context means the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        // The lock is on the class because the helper and its context are static; two managers
        // built at the same time cannot both replace the helper.
        synchronized (DatabaseManager.class) {
            if (sharedContext != this.context) {
                // The previous helper is closed before a new one is made, so only one stays open.
                if (shared != null) shared.close();
                sharedContext = this.context;
                shared = newHelper(this.context);
            }
            helper = shared;
        }
    }

    private static SQLiteOpenHelper newHelper(Context context) {
        // The schema is version 1 and onUpgrade is empty, so raising the version would run no
        // migration and leave the old tables as they are.
        return new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (uid TEXT PRIMARY KEY, nickname TEXT,"
                        + " username TEXT, password TEXT, video_quality INTEGER)");
                // A group holds exactly four camera slots, camera0 to camera3, each holding a uid
                // or null.
                db.execSQL("CREATE TABLE " + TABLE_GROUP + " (group_id TEXT PRIMARY KEY, group_name TEXT,"
                        + " camera0 TEXT, camera1 TEXT, camera2 TEXT, camera3 TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_PUSH + " (uid TEXT PRIMARY KEY, push_state INTEGER, server_data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Builds one camera row used by both insert and update, so all five columns are rewritten
     * every time.
     */
    private static ContentValues values(MyCamera camera) {
        ContentValues v = new ContentValues();
        v.put("uid", camera.getUid());
        v.put("nickname", camera.getNikeName());
        v.put("username", camera.getUsername());
        v.put("password", camera.getPassword());
        v.put("video_quality", camera.getVideoQuality());
        return v;
    }

    public void addDevice(MyCamera camera) {
        // With CONFLICT_REPLACE, adding a uid that is already stored replaces that row.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_DEVICE, null, values(camera),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateDevice(MyCamera camera) {
        // Changes only the row whose uid matches; unlike addDevice, nothing is written if no such
        // row exists.
        helper.getWritableDatabase().update(TABLE_DEVICE, values(camera), "uid = ?", new String[]{camera.getUid()});
    }

    public List<MyCamera> getDevices() {
        List<MyCamera> list = new ArrayList<>();
        // With no selection and no order, every device row comes back in whatever order SQLite
        // returns; try-with-resources closes the cursor.
        try (Cursor c = helper.getReadableDatabase().query(TABLE_DEVICE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                MyCamera camera = new MyCamera(context, c.getString(c.getColumnIndexOrThrow("nickname")),
                        c.getString(c.getColumnIndexOrThrow("uid")), c.getString(c.getColumnIndexOrThrow("username")),
                        c.getString(c.getColumnIndexOrThrow("password")));
                camera.setVideoQuality(c.getInt(c.getColumnIndexOrThrow("video_quality")));
                // Runs one extra query per camera to read its push row.
                loadPush(camera);
                list.add(camera);
            }
        }
        return list;
    }

    private static ContentValues values(GroupBeanSave group) {
        ContentValues v = new ContentValues();
        v.put("group_id", group.getGroupId());
        v.put("group_name", group.getGroupName());
        // Reads indexes 0 to 3, so getCameraArray() needs at least four entries or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) v.put("camera" + i, group.getCameraArray()[i]);
        return v;
    }

    public void addGroup(GroupBeanSave group) {
        // A plain insert; on a duplicate group_id, SQLiteDatabase.insert returns -1 and writes
        // nothing, with no exception.
        helper.getWritableDatabase().insert(TABLE_GROUP, null, values(group));
    }

    public void updateGroup(GroupBeanSave group) {
        helper.getWritableDatabase().update(TABLE_GROUP, values(group), "group_id = ?", new String[]{group.getGroupId()});
    }

    public void deleteGroup(GroupBeanSave group) {
        // Deletes only the group row; the cameras it lists stay in the device table.
        helper.getWritableDatabase().delete(TABLE_GROUP, "group_id = ?", new String[]{group.getGroupId()});
    }

    /** The groups in the order they were added. */
    public List<GroupBeanSave> getGroups() {
        List<GroupBeanSave> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE_GROUP, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                String[] uids = new String[4];
                // An empty slot comes back as a null entry in the four-element array.
                for (int i = 0; i < 4; i++) uids[i] = c.getString(c.getColumnIndexOrThrow("camera" + i));
                list.add(new GroupBeanSave(c.getString(c.getColumnIndexOrThrow("group_id")),
                        c.getString(c.getColumnIndexOrThrow("group_name")), uids));
            }
        }
        return list;
    }

    /** The camera's push state and push server. */
    public void updatePush(MyCamera camera) {
        ContentValues v = new ContentValues();
        v.put("uid", camera.getUid());
        v.put("push_state", camera.getPushState());
        v.put("server_data", camera.getServerData());
        // Replace-on-conflict makes this an upsert: the first call inserts the uid's row and later
        // calls overwrite it.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_PUSH, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void loadPush(MyCamera camera) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE_PUSH, null, "uid = ?", new String[]{camera.getUid()}, null, null, null)) {
            // If there is no push row yet, the camera keeps the push state and server data it was
            // built with.
            if (!c.moveToFirst()) return;
            camera.setPushState(c.getInt(c.getColumnIndexOrThrow("push_state")));
            camera.setServerData(c.getString(c.getColumnIndexOrThrow("server_data")));
        }
    }
}
