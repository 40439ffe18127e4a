/*
 * Tests the PIN lock screen: the permission prompt on first start, creating a PIN together with a
 * recovery address, rejecting bad PINs, unlocking, and mailing the PIN after repeated wrong
 * entries. A GreenMail SMTP server runs on the local host for each test. Its sender account, host
 * and port are set as system properties once it has started. In the typed keys, '#' ends an entry
 * and '<' removes the last digit.
 */
package com.zennovan;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.crdtn.ZRFPic;
import com.zennovan.piclock.MySharePrefrences;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclocker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.mail.internet.MimeMessage;

public class LockTest extends AppHarness {

    /**
     * The dynamic port is chosen when the server starts, so the real port is read back from
     * getSmtp() afterwards.
     */
    private final GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp").dynamicPort());

    @Before
    public void mailServer() {
        // The password here must equal the mail.smtp.password property set below, or the sender
        // cannot log in.
        mail.setUser("sender@mailer.example", "test-secret");
        mail.start();
        System.setProperty("mail.smtp.password", "test-secret");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        // The properties are set after start because the port is known only then.
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
    }

    @After
    public void stopMailServer() {
        // Stopping after each test frees the port and the received mail for the next test.
        mail.stop();
    }

    private static String hint(ZRCredtn lock) {
        return ((TextView) lock.findViewById(R.id.textViewHint)).getText().toString();
    }

    @Test
    public void firstStartAsksOnceForThePermissionsAndRestarts() throws Exception {
        ZRCredtn lock = launch();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) dialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("PERMISSIONS REQUIRED"));
        // The positive button requests both permissions in this order and records that the dialog
        // was shown.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = {GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(lock).getLastRequestedPermission().requestedPermissions);
        assertTrue(MySharePrefrences.isPermissionDialogShown(app));

        // Request code 100 with both results -1 (denied) makes the lock screen finish and start
        // itself again.
        lock.onRequestPermissionsResult(100, asked, new int[]{-1, -1});
        assertTrue(lock.isFinishing());
        ZRCredtn again = next(lock);
        // The latest dialog is still the first one: the restarted screen does not show the
        // permission alert again once it is recorded.
        assertSame(alert, dialog());
        assertEquals(12, ((GridView) again.findViewById(R.id.gridView_im)).getAdapter().getCount());
        // Allow asks again for the same two permissions.
        press(decor(again), "Allow");
        assertArrayEquals(asked, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aPinTypedTwiceIsKeptWithTheRecoveryAddress() throws Exception {
        grant();
        ZRCredtn lock = launch();
        type(lock, "1234#");
        assertEquals(app.getString(R.string.confirmPsd), hint(lock));
        // The keys 1,2,3,5 then '<' leave 123, and 4 makes 1234, which matches the first entry and
        // is passed on as the Password extra.
        type(lock, "1235<4#");
        assertEquals("1234", shadowOf(lock).peekNextStartedActivity().getStringExtra("Password"));

        Activity pas = next(lock);
        EditText email = (EditText) pas.findViewById(R.id.editTextEmail);
        // A whitespace-only address is refused, and nothing is stored yet.
        email.setText(" ");
        press(decor(pas), "OK");
        assertEquals(app.getString(R.string.enterEmail), toast());
        assertNull(storedPin());
        email.setText("owner@home.test");
        press(decor(pas), "OK");
        // The PIN is stored only once a non-blank address is accepted.
        assertEquals("1234", storedPin());
        assertEquals("owner@home.test", app.getSharedPreferences("emailForSendingMail", 0).getString("emailForSendingMail", null));
        assertEquals(ZRFActivity.class.getName(), shadowOf(pas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPinOutside4To8DigitsOrASecondEntryThatDiffersStartsOver() {
        grant();
        ZRCredtn lock = launch();
        // Three digits are too short and nine too long; eight are accepted below, so the range is
        // 4 to 8.
        type(lock, "123#");
        assertEquals(app.getString(R.string.invalidLength), toast());
        type(lock, "123456789#");
        assertEquals(app.getString(R.string.invalidLength), toast());
        // A confirmation that differs resets the flow to creating a PIN, and no screen starts.
        type(lock, "1234#5678#");
        assertEquals(app.getString(R.string.psdNotmatch), toast());
        assertEquals("Create Password (4-8 digit)", hint(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        type(lock, "12345678#12345678#");
        assertEquals("12345678", shadowOf(lock).getNextStartedActivity().getStringExtra("Password"));
    }

    @Test
    public void theRightPinOpensTheFolderList() throws Exception {
        // Going by the assertions below, this leaves 1234 as the stored PIN and sets the recovery
        // address.
        home();
        ZRCredtn lock = launch();
        assertEquals(app.getString(R.string.enterpin), hint(lock));
        type(lock, "1234#");
        assertTrue(next(lock) instanceof ZRFActivity);
    }

    @Test
    public void theFourthWrongPinOffersToMailThePin() throws Exception {
        home();
        ZRCredtn lock = launch();
        type(lock, "9999#");
        // A wrong PIN clears the field and changes the hint.
        assertEquals("", ((EditText) lock.findViewById(R.id.editText1)).getText().toString());
        assertEquals(app.getString(R.string.wrongPin), hint(lock));
        type(lock, "9999#9999#");
        // Three wrong entries in all still bring no dialog; the fourth brings the recovery prompt.
        assertNull(dialog());
        type(lock, "9999#");
        AlertDialog recover = (AlertDialog) dialog();
        // The prompt names the stored recovery address at its end.
        assertTrue(((TextView) recover.findViewById(android.R.id.message)).getText().toString().endsWith(" owner@home.test"));
        recover.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Waits up to 5000 ms for exactly one message to arrive.
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage sent = mail.getReceivedMessages()[0];
        assertEquals("Photo Locker", sent.getSubject());
        // The mail carries the stored PIN after the colon.
        assertEquals("Your Photo Locker password is :1234", GreenMailUtil.getBody(sent).trim());
        assertEquals("owner@home.test", sent.getAllRecipients()[0].toString());
        assertEquals(app.getString(R.string.check_email), toast());
    }

    @Test
    public void withoutANetworkRecoverSendsNothing() throws Exception {
        home();
        // A null active network counts as offline, so confirming recovery only shows no_internet.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ZRCredtn lock = launch();
        // Four wrong entries typed at once reach the recovery dialog.
        type(lock, "9999#9999#9999#9999#");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.no_internet), toast());
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void aScreenLeftAndReturnedToReopensAfterThePin() throws Exception {
        ZRFActivity folders = home();
        // Row 0 is the Private Picture folder, as the extra checked below shows.
        tap((ListView) folders.findViewById(R.id.listView1), 0);
        ZRFPic pictures = next(folders);
        leaveAndReturn(pictures);
        // Returning to a left screen brings up the lock screen first.
        ZRCredtn lock = next(pictures);
        type(lock, "1234#");
        Intent reopened = shadowOf(lock).getNextStartedActivity();
        assertEquals(ZRFPic.class.getName(), reopened.getComponent().getClassName());
        // After the PIN, the same grid restarts with its folder name.
        assertEquals("Private Picture", reopened.getStringExtra("FolderNameInfo"));
    }
}
