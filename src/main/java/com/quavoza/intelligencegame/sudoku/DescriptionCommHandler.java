/*
 * Routes messages for a Description screen. Codes 100 through 199 go to Comm.handleCommonMessage
 * together with that screen. Every other code is dropped without any action.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class DescriptionCommHandler extends Handler {
    final Description description;

    DescriptionCommHandler(Description description) {
        super();
        this.description = description;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what >= 100 && msg.what < 200) {
            Comm.handleCommonMessage(description, msg);
        }
    }
}
