package com.quavoza.intelligencegame;

import android.app.Activity;

// Placeholder so that the games compile; the About and Update issue (3) writes this screen.
public class PhoneBook extends Activity {
}
