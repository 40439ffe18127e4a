/*
 * Changes the app password kept in row PID 1 of the AdminPass table. update checks the three
 * fields in a fixed order and compares the old entry with the value getPassWord reads through
 * ZRDatabaseHelper. It then checks the new password's length and its confirmation, and only then
 * does saveUserPass write the new value and ZRSttng open.
 */
package com.zennovan.crdtn;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclock.ZRSttng;
import com.zennovan.piclocker.R;

public class ZRChangePActivity extends AppCompatActivity {

	EditText editTextOld,editTextNew,editTextConfirm;
	String conP,pass,newP,old;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_up);
			ActionBar actionBar = getSupportActionBar();
			actionBar.show();
			editTextOld=findViewById(R.id.oldPass);
			editTextNew=findViewById(R.id.newPass);
			editTextConfirm=findViewById(R.id.confPass);
			old=editTextOld.getText().toString();
			newP= editTextNew.getText().toString();
			conP=editTextConfirm.getText().toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	public void clear(View v)
	{
		editTextOld.setText("");
		editTextNew.setText("");
		editTextConfirm.setText("");
	}


	/**
	 * Returns the Pass column of row PID 1, or an empty string when that row is missing; update
	 * rejects an empty old field first, so no change can succeed without that row.
	 */
	private String getPassWord() {
		String pass = "";
		ZRDatabaseHelper dbhelper = new ZRDatabaseHelper(ZRChangePActivity.this);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor c = db.rawQuery("Select *from AdminPass where PID =1", null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			pass = c.getString(c.getColumnIndex("Pass"));

		}
		c.close();
		db.close();

		return pass;
	}


	public void update(View v)
	{
		try
		{
			// Empty-field checks come first, one toast at a time, before the database is read.
			if(editTextOld.getText().length()==0)
			{
				Toast.makeText(this, "Enter Your  Old Password", Toast.LENGTH_LONG).show();
			}
			else if(editTextNew.getText().length()==0)
			{
				Toast.makeText(this, "Enter New Password", Toast.LENGTH_LONG).show();
			}
			else if(editTextConfirm.getText().length()==0){
				Toast.makeText(this, "Enter  Confirmation Password", Toast.LENGTH_LONG).show();
			}
			else
			{
				pass=getPassWord();
				newP=editTextNew.getText().toString();
				conP=editTextConfirm.getText().toString();
				String oldPass=editTextOld.getText().toString();
				// A wrong old password clears all three fields, a new one outside 4 to 8
				// characters clears the new and confirm fields, and a mismatch clears only the
				// confirm field. Example: with a correct old password, a new value of "123" fails
				// the length test whatever the confirm field holds.
				if(oldPass.equals(pass)==false){
					Toast.makeText(this, "Entered old Password is not correct try again", Toast.LENGTH_LONG).show();
					editTextOld.setText("");
					editTextNew.setText("");
					editTextConfirm.setText("");
				} else if(newP.length()<4 || newP.length()>8)
				{
					Toast.makeText(this, "Create Password 4 - 8 digits of lengths", Toast.LENGTH_LONG).show();
					editTextNew.setText("");
					editTextConfirm.setText("");

				}
				else if(newP.equals(conP)==false)
				{
					Toast.makeText(this, "Your password is not matching", Toast.LENGTH_LONG).show();
					editTextConfirm.setText("");
				}
				else{
					saveUserPass(editTextOld.getText().toString(), editTextNew.getText().toString());
					Toast.makeText(this, "Your password is updated successfully", Toast.LENGTH_LONG).show();
					startActivity(new Intent(this,ZRSttng.class));
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Only newPass reaches the database, as a bound parameter of the UPDATE on row PID 1; oldPass
	 * is only checked for null.
	 */
	private void saveUserPass(String oldPass,String newPass) {
		if(oldPass!=null && newPass!=null)
		{
			ZRDatabaseHelper dbhelper=new ZRDatabaseHelper(ZRChangePActivity.this);
			SQLiteDatabase db=dbhelper.getWritableDatabase();
			String qryUpdate="Update AdminPass set Pass=? where PID =1";
			db.execSQL(qryUpdate, new Object[]{newPass});
			db.close();
		}
	}


	@Override
	public void onBackPressed() 
	{
		try {
			super.onBackPressed();
			startActivity(new Intent(this,ZRSttng.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Every return from the stopped state starts ZRCredtn with this class's full name.
	 */
	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			Intent intent=new Intent(ZRChangePActivity.this,ZRCredtn.class);
			intent.putExtra("ClassName","com.zennovan.crdtn.ZRChangePActivity");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			startActivity(new Intent(this,ZRSttng.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
