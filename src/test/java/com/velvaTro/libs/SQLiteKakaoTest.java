/*
 * Tests SQLite_Kakao, the per-user friend store, through its public calls. open() makes the
 * database for user "u1" at version 5 and close() shuts it with AllClose. In a sync pass, InitData
 * starts the pass, Insert_Member reports each friend and RemoveUnregisterMember drops the rows the
 * pass did not report. The tests read the results back through counts, paged lists, the change
 * list and GetMemberInfo.
 */
package com.velvaTro.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import standin.AppTestBase;

/** The per-user friend database the game keeps (Member.db). */
@RunWith(RobolectricTestRunner.class)
public class SQLiteKakaoTest extends AppTestBase {

    /**
     * Status codes for GetChangeList. In the first test, a row added or altered in the latest pass
     * is listed under 1, and a row reported again unchanged is listed under 3.
     */
    private static final int INSERT = 1;
    private static final int NO_CHANGE = 3;

    private Context context;
    private SQLite_Kakao db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        // The user id becomes part of the file name, u1Member.db, which the image test opens
        // directly. Reopening the same user with 6 instead of 5 makes IsOldVersion true.
        db = new SQLite_Kakao(context, "u1", 5);
    }

    @After
    public void close() {
        db.AllClose();
    }

    /**
     * Takes a count, then an offset, as the GetMemberList pages show. Here it reads at most 10
     * keys with the given status, starting at offset 0.
     */
    private ArrayList<String> changes(int status) {
        ArrayList<String> keys = new ArrayList<String>();
        db.GetChangeList(status, 10, 0, keys);
        return keys;
    }

    @Test
    public void syncPassInsertsUpdatesAndRemovesAsMarked() {
        assertTrue(db.IsMakeSqlite());
        db.InitData();
        // The last argument splits members from the rest: f1 and f3 count as members (2) and f2
        // does not (1). Only f1 and f3 appear in the change list.
        db.Insert_Member("f1", "img1", false, "Ann", "annie", true, true);
        db.Insert_Member("f2", "img2", true, "Bob", "bobby", false, false);
        db.Insert_Member("f3", "img3", false, "Cid", "cid", false, true);
        db.RemoveUnregisterMember();
        assertEquals(2, db.GetMemberCount());
        assertEquals(1, db.NotMemberCount());
        assertEquals("[f1, f3]", changes(INSERT).toString());
        // The fields are joined by @&^*: key, name, nickname, image, then three digits. The first
        // digit follows the third argument: 0 here for false, 1 for f2 later.
        assertEquals("f1@&^*Ann@&^*annie@&^*img1@&^*0@&^*1@&^*1", db.GetMemberInfo("f1"));

        db.InitData();
        db.InsertMemberBeginTransaction();
        db.Insert_Member("f1", "img1", false, "Ann", "annie", true, true);
        db.Insert_Member("f2", "img2b", true, "Bob", "bobby", false, true);
        db.InsertMemberEndTransaction();
        db.RemoveUnregisterMember();
        // f3 was not reported in this pass, so it is gone. GetMemberInfo gives an empty string for
        // a missing key.
        assertEquals("", db.GetMemberInfo("f3"));
        assertEquals("f2@&^*Bob@&^*bobby@&^*img2b@&^*1@&^*1@&^*0", db.GetMemberInfo("f2"));
        // f2 has a new image and is now a member, so it is listed under 1. f1 came again unchanged
        // and moves to 3.
        assertEquals("[f2]", changes(INSERT).toString());
        assertEquals("[f1]", changes(NO_CHANGE).toString());

        db.FriendListCheck_Start();
        assertTrue(db.FriendListCheck("f1"));
        assertFalse(db.FriendListCheck("nobody"));
        db.FriendListCheck_Finish();
        // Running the check pass leaves f2's status as it was.
        assertEquals("[f2]", changes(INSERT).toString());
    }

    @Test
    public void rowWithoutImageOrNicknameSurvivesTheNextSync() {
        db.Insert_Member("f4", null, false, "Dee", null, false, true);
        db.InitData();
        // Reporting the same nulls again counts as unchanged, so the row is kept.
        db.Insert_Member("f4", null, false, "Dee", null, false, true);
        db.RemoveUnregisterMember();
        assertEquals("[f4]", changes(NO_CHANGE).toString());
    }

    @Test
    public void countsPagesAndInvites() {
        for (String name : new String[] {"Eve", "Ada", "Dan", "Bea", "Cal"}) {
            db.Insert_Member("m" + name, "", false, name, "", false, true);
            db.Insert_Member("n" + name, "", false, name, "", false, false);
        }
        ArrayList<String> page = new ArrayList<String>();
        // Both pages go into one list, sorted by name rather than insert order. Offsets 0 and 2
        // with size 2 give Ada to Dan and leave out Eve.
        db.GetMemberList(2, 0, page);
        db.GetMemberList(2, 2, page);
        assertEquals("[mAda, mBea, mCal, mDan]", page.toString());
        page.clear();
        // Offset 3 of nAda..nEve leaves only two rows, fewer than the 3 asked for.
        db.GetNotMemberList(3, 3, page);
        assertEquals("[nDan, nEve]", page.toString());

        db.AddInvite("nAda", 150);
        db.AddInvite("nBea", 90);
        assertEquals(2, db.InviteCount());
        // Invited rows drop out of the not-member count: 5 minus the 2 invited gives 3.
        assertEquals(3, db.NotMemberCount());
        page.clear();
        db.GetInviteList(10, 0, page);
        assertEquals(2, page.size());
        // The invite added with 150, above the 100 passed here, leaves the invite list and counts
        // as a not-member again (3 to 4). The invite added with 90 stays.
        db.InviteDateCheck(100);
        page.clear();
        db.GetInviteList(10, 0, page);
        assertEquals("[nBea]", page.toString());
        assertEquals(4, db.NotMemberCount());
    }

    @Test
    public void myInfoUpdateChangesOnlyAnExistingRow() {
        db.Insert_Member("me", "old.png", false, "Old", "nick", false, true);
        // MyInfoUpdate changes the image, the first flag and the name but keeps the nickname. For
        // an unknown key it adds no row.
        db.MyInfoUpdate("me", "new.png", true, "New");
        db.MyInfoUpdate("ghost", "x.png", false, "Ghost");
        assertEquals("me@&^*New@&^*nick@&^*new.png@&^*1@&^*1@&^*0", db.GetMemberInfo("me"));
        assertEquals("", db.GetMemberInfo("ghost"));
    }

    @Test
    public void imagesAreStoredOnceReplacedAfterCoverChangeAndDroppedAfterThreeDays() {
        byte[] first = {1, 2, 3};
        db.InsertImage("k", "cover1", first);
        // A second insert under the same key and cover is ignored.
        db.InsertImage("k", "cover1", new byte[] {9});
        assertArrayEquals(first, db.GetImageData("k"));
        db.RemoveImage("k", "cover1");
        assertArrayEquals(first, db.GetImageData("k"));
        // RemoveImage keeps the image when the cover matches and drops it when the cover differs.
        db.RemoveImage("k", "cover2");
        assertNull(db.GetImageData("k"));
        db.InsertImage("k", "cover2", new byte[] {4, 5});
        assertArrayEquals(new byte[] {4, 5}, db.GetImageData("k"));

        db.InitData();
        assertArrayEquals(new byte[] {4, 5}, db.GetImageData("k"));
        // Opens the same file on a second connection to move register_date back 4 × 24 × 3600 ×
        // 1000 = 345,600,000 ms.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("u1Member.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues old = new ContentValues();
        old.put("register_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 4L * 24 * 3600 * 1000)));
        file.update("t_image", old, "key = ?", new String[] {"k"});
        file.close();
        // The fresh image survived the InitData above; this back-dated one is removed.
        db.InitData();
        assertNull(db.GetImageData("k"));
    }

    @Test
    public void versionIsOldUntilUpdatedAndDeleteKeepsIt() {
        assertFalse(db.IsOldVersion());
        db.Insert_Member("f1", "", false, "Ann", "", false, true);
        db.InsertImage("k", "c", new byte[] {1});
        // The database is closed so the next instance reopens the file with version 6.
        db.AllClose();

        db = new SQLite_Kakao(context, "u1", 6);
        assertTrue(db.IsOldVersion());
        db.UpdateVersion();
        assertFalse(db.IsOldVersion());
        // AllDelete empties the members and images but keeps the updated version, as the reopen
        // below shows.
        db.AllDelete();
        assertEquals(0, db.GetMemberCount());
        assertNull(db.GetImageData("k"));
        db.AllClose();

        db = new SQLite_Kakao(context, "u1", 6);
        assertFalse(db.IsOldVersion());
        // Each user has a separate file, so a row for u2 leaves u1's count at 0.
        SQLite_Kakao other = new SQLite_Kakao(context, "u2", 6);
        other.Insert_Member("f9", "", false, "Zed", "", false, true);
        assertEquals(0, db.GetMemberCount());
        other.AllClose();
    }
}
