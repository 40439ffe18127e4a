/*
 * Asks for a recovery address after a new PIN has been chosen and fills the field in from the
 * device's accounts. When saved, the PIN and the address go to the AdminPass table, and the
 * address also goes to the preferences, before the folder list opens. The steps run in that order.
 */
package com.zennovan.piclock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zennovan.crdtn.ZRDatabaseHelper;
import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.piclocker.R;

/**
 * Keeps the PIN that ZRCredtn hands on in "Password" together with a recovery e-mail address,
 * which ZRCredtn's SendMail later reads from the "emailForSendingMail" preferences.
 */
public class ZRPas extends AppCompatActivity {

    private EditText editTextEmail;
    private String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pas);
        pass = getIntent().getStringExtra("Password");
        editTextEmail = findViewById(R.id.editTextEmail);
        // The device's first e-mail account is offered; this is what GET_ACCOUNTS is asked for.
        for (Account account : AccountManager.get(this).getAccounts()) {
            // Account names that fail the address pattern are skipped; with no match the field
            // stays empty.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                editTextEmail.setText(account.name);
                break;
            }
        }
    }

    public void save(View v) {
        String email = editTextEmail.getText().toString().trim();
        // Only emptiness is checked after trimming; a typed address is not tested against the
        // pattern used above.
        if (email.length() == 0) {
            Toast.makeText(this, getString(R.string.enterEmail), Toast.LENGTH_SHORT).show();
            return;
        }
        ZRDatabaseHelper dbHelper = new ZRDatabaseHelper(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The PIN and address are bound as arguments and never become part of the SQL text; the
        // tests' storedPin reads back this row with PID 1.
        database.execSQL("INSERT OR REPLACE INTO AdminPass(PID,Pass,EmailID) VALUES(1,?,?)", new Object[]{pass, email});
        database.close();
        // commit writes synchronously, so the address is stored before the next screen starts.
        getSharedPreferences("emailForSendingMail", MODE_PRIVATE).edit().putString("emailForSendingMail", email).commit();
        startActivity(new Intent(this, ZRFActivity.class));
        // finish takes this screen off the back stack, so Back from the folder list does not come
        // here again.
        finish();
    }
}
