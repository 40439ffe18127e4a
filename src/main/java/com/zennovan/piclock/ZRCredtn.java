/*
 * Runs a numeric PIN screen. onCreate checks the runtime permissions; on a first launch without
 * them, it shows an explanation dialog that requests them, and the permission result relaunches
 * the activity. Otherwise initUI loads the stored PIN and email and builds a twelve-key pad whose
 * clicks all reach onClick. With no stored PIN, OK runs a create-and-confirm flow ending in ZRPas.
 * With a stored PIN, OK checks the entry and forwards to the activity named in the ClassName extra
 * or to ZRFActivity, and repeated wrong entries offer to mail the PIN through SendMail.
 */
package com.zennovan.piclock;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovan.crdtn.ZRDatabaseHelper;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.crdtn.ZRGMailSender;
import com.zennovan.piclocker.R;

import java.util.ArrayList;
import java.util.List;

public class ZRCredtn extends AppCompatActivity implements View.OnClickListener {

    /**
     * pass is the stored PIN from getPassWord, where "" means none exists yet and puts OK in
     * create mode. email is filled by the same query and shown in the recovery dialog.
     */
    String pass = "", email;
    private GridView gridView = null;
    /**
     * Reused for each key built in initUI; after the loop it refers to the OK key.
     */
    private Button button = null;
    private EditText editText = null;
    private TextView textViewHint = null;
    /**
     * The first PIN typed while creating one, compared against the confirmation entry.
     */
    private String firstPin = null;
    /**
     * entry is 1 while waiting for the first PIN and 2 while waiting for its confirmation.
     * wrongPinCount counts failed checks of an existing PIN.
     */
    private int entry = 1, wrongPinCount = 0;
    /**
     * Keypad buttons in id order 0 to 11, shown in the grid through ZRBA.
     */
    private List<Button> keys = new ArrayList<Button>();
    private Context mContext;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS = 100;
    /**
     * permissionsEnabled returns true only when every entry is granted; the dialog and the
     * snackbar both request this same array.
     */
    private String[] permissions = new String[]{

            //permissions for Photo Locker
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            this.getSupportActionBar().hide();
            setContentView(R.layout.activity_crdtn);
            mContext = this;

            // permissionsEnabled runs first and shows its snackbar whenever a permission is
            // missing, even when the dialog also appears. initUI runs when all permissions are
            // granted or the dialog was shown before, so a user who declined still reaches the
            // keypad.
            if (!permissionsEnabled(this, permissions) && !MySharePrefrences.isPermissionDialogShown(ZRCredtn.this)) {
                showPermissionAlert();
            } else {
                initUI();
            }
        } catch (Exception e) {
            // Any exception during setup is only logged, leaving the activity open with whatever
            // had been built.
            e.printStackTrace();
        }
    }

    private void initUI() {
        // Starts loading a fresh interstitial each time the keypad is built.
        Singelton.getInstance().initIntesrtial(this);

        editText = findViewById(R.id.editText1);
        gridView = findViewById(R.id.gridView_im);
        textViewHint = findViewById(R.id.textViewHint);
        // getPassWord also sets email; an empty result means no PIN is stored.
        pass = getPassWord();
        if (pass.length() <= 0) {
            textViewHint.setText("Create Password (4 - 8 digit)");
        } else {
            textViewHint.setText(getString(R.string.enterpin));
        }


        // ZRBA receives the keys list before the loop below fills that same list with the buttons.
        gridView.setAdapter(new ZRBA(keys));

        // Ids 0 to 8 show 1 to 9, id 9 the delete label, id 10 "0" and id 11 the OK label. Id 10
        // first gets "11" from the else branch, which is then overwritten. onClick relies on these
        // ids, not on the labels.
        for (int i = 0; i < 12; i++) {
            button = new Button(this);

            if (i == 9) {
                button.setText(getString(R.string.de));
            } else {
                button.setText(Integer.toString(i + 1));
            }
            if (i == 10) {
                button.setText("0");
            }
            if (i == 11) {
                button.setText(getString(R.string.ok));
            }
            button.setId(i);

            keys.add(button);
            button.setOnClickListener(this);
            button.setTextColor(Color.parseColor("#f9faf9"));
            button.setTextSize(25);
            button.setBackgroundResource(R.drawable.bg);
            registerForContextMenu(button);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS: {

                // The lengths match whether the permissions were granted or denied, so the
                // activity relaunches itself and onCreate checks again. When the request came from
                // the dialog, its flag is already set, so the relaunch goes to initUI.
                if (permissions.length == grantResults.length) {
                    ZRCredtn.this.finish();
                    startActivity(new Intent(ZRCredtn.this, ZRCredtn.class));
                }
            }
            break;
            default:
        }
    }

    /**
     * Counts granted entries and returns true only when the count equals the list length; for
     * example, one of two granted gives 1 ≠ 2. An empty list gives 0 == 0 and returns true.
     * Otherwise it shows an indefinite snackbar whose Allow action requests the permissions again,
     * and returns false.
     */
    public boolean permissionsEnabled(Activity context, String[] permissionsList) {
        int count = 0;
        for (int index = 0; index < permissionsList.length; index++) {
            if (ContextCompat.checkSelfPermission(context, permissionsList[index]) == PackageManager.PERMISSION_GRANTED) {
                count++;
            }
        }
        if (count == permissionsList.length) {
            return true;
        }

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please allow all permission", Snackbar.LENGTH_INDEFINITE)
                .setAction("Allow", new View.OnClickListener() {
                    public void onClick(View view) {

                        ActivityCompat.requestPermissions(ZRCredtn.this, permissions, MY_PERMISSIONS);


                    }
                });
        View snackbarView = snackbar.getView();
        // Moves the snackbar to the top of the screen by changing the gravity in its layout
        // params, cast to FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        snackbar.show();
        return false;

    }


    /**
     * The dialog can't be cancelled, so only Ok closes it. Ok requests the permissions and records
     * that the dialog was shown, so onCreate skips the dialog on later launches.
     */
    private void showPermissionAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(buildString());
        builder1.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(ZRCredtn.this, permissions, MY_PERMISSIONS);

                        MySharePrefrences.setPermissionDialogShown(mContext, true);
                    }
                });


        AlertDialog alert11 = builder1.create();
        alert11.show();
        alert11.setCancelable(false);
        // The message view exists only after show(), so it is fetched then and its text is reset
        // as a spannable. LinkMovementMethod makes the URLSpan tappable.
        TextView textView = alert11.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildString(), TextView.BufferType.SPANNABLE);

    }


    /**
     * Each span starts at the current length minus the label just appended, so it covers only that
     * label. SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends outside it. For example, the first bold
     * span covers 0 to 20, the length of the heading.
     */
    private SpannableStringBuilder buildString() {

        SpannableStringBuilder sp1 = new SpannableStringBuilder();
        sp1.append("PERMISSIONS REQUIRED");
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        sp1.setSpan(boldSpan, 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.append("\n");
        sp1.append("Photo Locker access to the following.");
        sp1.append("\n");
        sp1.append("\n");
        sp1.append("Access Accounts");
        sp1.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), sp1.length() - ("Access Accounts").length(), sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.append("\n");
        sp1.append("Allowing Photo Locker to access your accounts, to send your newly created or forgotten password.");
        sp1.append("\n");
        sp1.append("\n");
        sp1.append("Media & Storage");
        sp1.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), sp1.length() - ("Media & Storage").length(), sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.append("\n");
        sp1.append("Allowing Photo Locker to access your SD Card to save your hidden photos, and view or play in future.");
        sp1.append("\n");
        sp1.append("\n");
        sp1.append("Privacy Policy");
        String url = "http://www.policyhost.example/privacy/phl.html";
        // The link span covers only the final label.
        sp1.setSpan(new URLSpan(url), sp1.length() - ("Privacy Policy").length(), sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp1;
    }

    /**
     * Reads the row with PID 1 from AdminPass. When that row exists, it sets email as a side
     * effect and returns the Pass column; otherwise it returns "" and leaves email unchanged. The
     * cursor and database are closed before returning.
     */
    private String getPassWord() {

        String pass = "";
        ZRDatabaseHelper dbHelper = new ZRDatabaseHelper(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("Select *from AdminPass where PID =1", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            pass = cursor.getString(cursor.getColumnIndex("Pass"));
            email = cursor.getString(cursor.getColumnIndex("EmailID"));

        }
        cursor.close();
        database.close();
        return pass;
    }

    @Override
    public void onClick(View v) {
        try {
            Button b = (Button) v;

            int id = b.getId();

            // Ids 0 to 8 and 10 append their label. Id 9 deletes the last character and does
            // nothing on an empty field. Id 11 is OK.
            if (id != 9 && id != 11) {
                editText.append(b.getText());
            }
            if (id == 9) {

                String text = editText.getText().toString();
                if (text.length() > 0) {
                    editText.setText(text.substring(0, text.length() - 1));
                }
            }

            if (id == 11) {


                // Create mode accepts only 4 to 8 characters, since the test is length > 3 and <
                // 9. For example, 3 digits shows invalidLength and clears the field.
                if (pass.length() <= 0) {
                    if (editText.getText().length() > 3 && editText.getText().length() < 9) {

                        // entry is only ever 1 or 2, so this test always passes.
                        if (entry <= 2) {

                            textViewHint.setText(getString(R.string.confirmPsd));
                            // On the second entry, a match hands the PIN to ZRPas and finishes
                            // this screen. Clearing firstPin right after is what stops the
                            // mismatch toast in the entry == 2 block below, which still runs and
                            // resets the state.
                            if (editText.getText().toString().equals(firstPin) && entry == 2) {

                                try {

                                    Intent i = new Intent(ZRCredtn.this, ZRPas.class);
                                    i.putExtra("Password", firstPin);
                                    startActivity(i);
                                    finish();
                                    firstPin = "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // On the second entry the state always resets to step 1, with a toast
                            // only when firstPin is still non-empty. For example, 1234 then OK
                            // stores the PIN and sets entry to 2. Next, 1235 then OK shows the
                            // toast and restarts, while 1234 would open ZRPas.
                            if (entry == 2) {
                                if (firstPin.length() > 0) {
                                    Toast.makeText(ZRCredtn.this, getString(R.string.psdNotmatch), Toast.LENGTH_SHORT).show();
                                }
                                firstPin = "";
                                editText.setText("");
                                textViewHint.setText("Create Password (4-8 digit)");
                                entry = 1;
                            } else {
                                firstPin = editText.getText().toString();
                                editText.setText("");
                                entry++;
                            }
                        }
                    } else {

                        Toast.makeText(ZRCredtn.this, getString(R.string.invalidLength), Toast.LENGTH_SHORT).show();
                        editText.setText("");
                    }
                } else {

                    // Check mode compares the whole field with the stored PIN.
                    if (pass != null && editText.getText().toString().equals(pass)) {

                        // With a ClassName extra, the activity named there is started and this one
                        // stays open. The branches differ only in which extras of the incoming
                        // intent are copied over.
                        String StringClassname = getIntent().getStringExtra("ClassName");
                        if (StringClassname != null) {

                                Class<?> c = null;
                                try {
                                    // A ClassNotFoundException is logged and leaves c null.
                                    c = Class.forName(StringClassname);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                               if(StringClassname.equals("com.zennovan.piclock.ZRSttng")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRChangePActivity")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRBPicActivity")) {

                                Intent intent = new Intent(ZRCredtn.this, c);
                                // getStringExtra gives null when the incoming intent lacks
                                // FolderNameInfo, and that null is forwarded as is.
                                intent.putExtra("FolderNameInfo", getIntent().getStringExtra("FolderNameInfo"));
                                intent.putExtra("VideoListArray", getIntent().getStringArrayListExtra("VideoListArray"));
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRAllBckActivity")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                intent.putExtra("FolderNameInfo", getIntent().getStringExtra("FolderNameInfo"));
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRRemovePic")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                intent.putExtra("FolderNameInfo", getIntent().getStringExtra("FolderNameInfo"));
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRFPic")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                intent.putExtra("FolderNameInfo", getIntent().getStringExtra("FolderNameInfo"));
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRGPic")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                intent.putExtra("FolderNameInfo",getIntent().getStringExtra("FolderNameInfo"));
                                intent.putExtra("VideoListArray",getIntent().getStringArrayListExtra("VideoListArray"));
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRUnLockActivity")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                intent.putExtra("FolderNameInfo", getIntent().getStringExtra("FolderNameInfo"));
                                startActivity(intent);
                            }
                            else if(StringClassname.equals("com.zennovan.crdtn.ZRP")){

                                Intent intent = new Intent(ZRCredtn.this, c);
                                intent.putExtra("VideoListArray",getIntent().getStringArrayListExtra("VideoListArray"));
                                // pos defaults to 0 when the incoming intent lacks it.
                                intent.putExtra("pos",getIntent().getIntExtra("pos",0));
                                intent.putExtra("FolderNameInfo", getIntent().getStringExtra("FolderNameInfo"));
                                startActivity(intent);
                            }
                            else{
                                // Any other class name gets a plain intent with no extras.
                                Intent intent = new Intent(ZRCredtn.this, c);
                                startActivity(intent);
                            }

                        }
                        else {

                            // Without a ClassName extra, the verified PIN goes to ZRFActivity as
                            // the Password extra and this screen finishes.
                            Intent i = new Intent(ZRCredtn.this, ZRFActivity.class);
                            i.putExtra("Password", pass);
                            startActivity(i);
                            finish();
                            editText.setText("");

                        }
                    } else {
                        editText.setText("");
                        textViewHint.setText(getString(R.string.wrongPin));
                        // Wrong entries raise the count 1, 2, 3, 4. At 4 the recovery dialog opens
                        // and the count drops back to 3, so every further wrong entry opens the
                        // dialog again.
                        wrongPinCount++;
                        if (wrongPinCount == 4) {
                            sendPassword();
                            wrongPinCount = 3;

                        }

                    }
                }
            }

        } catch (Exception e) {
            // Any exception from key handling is only logged.
            e.printStackTrace();
        }


    }

    /**
     * Shows the stored email with two buttons: Recover calls sendEmail, and Cancel's empty handler
     * just lets the dialog close.
     */
    private void sendPassword() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ZRCredtn.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(getString(R.string.sendemailMessage) + " " + email)
                .setPositiveButton(getString(R.string.recover), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sendEmail();

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    private void sendEmail() {
        if (isNetworkAvailable()) {
            new SendMail().execute();
        } else {
            Toast.makeText(ZRCredtn.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when there is no active network, so sendEmail shows no_internet instead of
     * starting SendMail.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Mails the PIN off the main thread. onPreExecute shows a blocking progress dialog on the UI
     * thread, doInBackground sends the mail, and onPostExecute dismisses the dialog and reports
     * the result held in sent.
     */
    class SendMail extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        private boolean sent;


        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The recipient comes from the private preference file emailForSendingMail,
                // defaulting to "" when unset, not from the email field shown in the dialog.
                String tempStr = getSharedPreferences("emailForSendingMail", MODE_PRIVATE).getString("emailForSendingMail", "");
                ZRGMailSender sender = new ZRGMailSender("sender@mailer.example", System.getProperty("mail.smtp.password"));
                sender.sendMail("Photo Locker",
                        "Your Photo Locker password is :" + pass,
                        "sender@mailer.example",
                        tempStr);
                // Set only when sendMail returns without throwing. Any exception is logged and
                // leaves sent false, which onPostExecute reports as mail_failed.
                sent = true;
            } catch (Exception e) {
                Log.e("SendMail", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ZRCredtn.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Toast.makeText(ZRCredtn.this, getString(sent ? R.string.check_email : R.string.mail_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
