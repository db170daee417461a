package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * Chooses the player's nickname (RegisterUserThread), or finds the account of this phone's SIM
 * (LookForUserThread). Either one saves the nickname in ConfigStore.serverIp and returns RESULT_OK.
 */
public class Register extends Activity implements CommCallback
{
	boolean cancelled;
	Handler progressHandler=new RegisterProgressHandler(this);
	Handler commHandler=new RegisterHandler(this);
	TelephonyManager telephonyManager;
	ProgressDialog progressDialog;
	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(commHandler);
	}
	/** A Chinese character, which a nickname may hold besides letters, digits and '_'. */
	boolean isZhong(char c)
	{
		return c>='\u4e00'&&c<='\u9fa5';
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		progressDialog=new ProgressDialog(this);
		RegisterClickListener listener=new RegisterClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(listener);
		findViewById(R.id.button_cancel).setOnClickListener(listener);
		findViewById(R.id.button_look_for_user).setOnClickListener(listener);
		Comm.setCallback(this);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
