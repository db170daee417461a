package com.quavoza.intelligencegame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;

/**
 * The dice game's options: the voice check box (ConfigStore.autoStartEnabled), OK saves it, Cancel
 * leaves it. The caller reads ConfigStore afterwards.
 */
public class Options extends Activity implements CommCallback
{
	Handler commHandler=new OptionsHandler(this);
	@Override
	public int registerHandler(int tag)
	{
		return Comm.registerHandler(commHandler);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		((CheckBox)findViewById(R.id.check_voice)).setChecked(ConfigStore.autoStartEnabled);
		OptionsClickListener listener=new OptionsClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(listener);
		findViewById(R.id.button_cancel).setOnClickListener(listener);
		Comm.setCallback(this);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Comm.setCallback(null);
	}
}
