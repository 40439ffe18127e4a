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

	EditText editText,editText2,editText3;
	String conP,pass,newP,old;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_up);
			ActionBar actionBar = getSupportActionBar();
			actionBar.show();
			editText=findViewById(R.id.oldPass);
			editText2=findViewById(R.id.newPass);
			editText3=findViewById(R.id.confPass);
			old=editText.getText().toString();
			newP= editText2.getText().toString();
			conP=editText3.getText().toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	
	public void clear(View v)
	{
		editText.setText("");
		editText2.setText("");
		editText3.setText("");
	}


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
			if(editText.getText().length()==0)
			{
				Toast.makeText(this, "Enter Your  Old Password", Toast.LENGTH_LONG).show();
			}
			else if(editText2.getText().length()==0)
			{
				Toast.makeText(this, "Enter New Password", Toast.LENGTH_LONG).show();
			}
			else if(editText3.getText().length()==0){
				Toast.makeText(this, "Enter  Confirmation Password", Toast.LENGTH_LONG).show();
			}
			else
			{
				pass=getPassWord();
				newP=editText2.getText().toString();
				conP=editText3.getText().toString();
				String oldPass=editText.getText().toString();
				if(oldPass.equals(pass)==false){
					Toast.makeText(this, "Entered old Password is not correct try again", Toast.LENGTH_LONG).show();
					editText.setText("");
					editText2.setText("");
					editText3.setText("");
				} else if(newP.length()<4 || newP.length()>8)
				{
					Toast.makeText(this, "Create Password 4 - 8 digits of lengths", Toast.LENGTH_LONG).show();
					editText2.setText("");
					editText3.setText("");

				}
				else if(newP.equals(conP)==false)
				{
					Toast.makeText(this, "Your password is not matching", Toast.LENGTH_LONG).show();
					editText3.setText("");
				}
				else{
					saveUserPass(editText.getText().toString(), editText2.getText().toString());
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


	private void saveUserPass(String s1,String s2) {
		if(s1!=null && s2!=null)
		{
			ZRDatabaseHelper dbhelper=new ZRDatabaseHelper(ZRChangePActivity.this);
			SQLiteDatabase db=dbhelper.getWritableDatabase();
			String qryUpdate="Update AdminPass set Pass=? where PID =1";
			db.execSQL(qryUpdate, new Object[]{s2});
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
