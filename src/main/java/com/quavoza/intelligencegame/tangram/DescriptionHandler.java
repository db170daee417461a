/*
 * Passes messages whose what code is 100 to 199 to Comm.handleCommonMessage along with the
 * description screen; after the base Handler call, every other code is ignored.
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class DescriptionHandler extends Handler {
	final Description description;
	DescriptionHandler(Description description) { this.description = description; }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what>=100 && msg.what<200) Comm.handleCommonMessage(description, msg);
    }     
}
