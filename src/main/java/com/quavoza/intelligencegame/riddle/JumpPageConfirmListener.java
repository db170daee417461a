/*
 * Handles OK in the jump-to-page dialog, where a page holds ten items. Valid text moves the list
 * to that page, refreshes the page/total label, sends a progress message, starts the list sender
 * and titles fetcher threads, and saves the page index for the current riddle type in ConfigStore.
 * Text that is not all digits, or a page out of range, only shows a toast.
 */
package com.quavoza.intelligencegame.riddle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class JumpPageConfirmListener implements DialogInterface.OnClickListener {
	final PageButtonListener buttonListener;
	private final EditText pageInput;

	JumpPageConfirmListener(PageButtonListener pageButtonListener,
			EditText editText) {
		this.buttonListener = pageButtonListener;
		this.pageInput = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
		String str = this.pageInput.getText().toString();

		// the input is valid only if it is non-empty and all digits
		boolean valid = false;
		if (str.length() != 0) {
			valid = true;
			for (int j = 0; j < str.length(); j++) {
				if (Character.isDigit(str.charAt(j)))
					continue;
				valid = false;
				break;
			}
		}

		if (!valid)
			Toast.makeText(
					this.buttonListener.list,
					this.buttonListener.list
							.getString(R.string.sorry_input_wrong), 1).show();
		else {
			// Digits-only text can still be too big for an int; parseInt then throws, and -1 sends
			// it to the out-of-range branch. Input "3" gives page 2.
			int page;
			try {
				page = Integer.parseInt(str) - 1;
			} catch (NumberFormatException e) {
				page = -1;
			}
			// Page p is valid when its first item p*10 is below totalCount. The long cast keeps
			// p*10 from overflowing for large input. With 25 items, pages 0 to 2 pass, so input 3
			// is accepted and 4 is rejected.
			if ((page >= 0) && ((long) page * 10 < this.buttonListener.list.totalCount)) {
				this.buttonListener.list.firstIndex = (page * 10);

				TextView pageText = (TextView) this.buttonListener.list
						.findViewById(R.id.rightText);
				// The page total is the ceiling of totalCount/10, computed as (totalCount+9)/10;
				// 25 items give 3 pages.
				pageText.setText(Integer
						.toString(1 + this.buttonListener.list.firstIndex / 10)
						+ "/"
						+ Integer
								.toString((-1 + (10 + this.buttonListener.list.totalCount)) / 10));
				Message message = this.buttonListener.list.progressHandler
						.obtainMessage();
				Bundle bundle = new Bundle();
				// Animal and object riddles get the question suffix in the progress text; other
				// types show only the type name.
				if ((this.buttonListener.list.riddleType
						.equals(this.buttonListener.list
								.getString(R.string.animal_riddle)))
						|| (this.buttonListener.list.riddleType
								.equals(this.buttonListener.list
										.getString(R.string.object_riddle)))) {
					bundle.putString("message",
							this.buttonListener.list.getString(R.string.getting)
									+ this.buttonListener.list.riddleType
									+ this.buttonListener.list
											.getString(R.string.question));
				} else {
					bundle.putString("message",
							this.buttonListener.list.getString(R.string.getting)
									+ this.buttonListener.list.riddleType);
				}

				message.setData(bundle);
				this.buttonListener.list.progressHandler
						.sendMessage(message);

				// Both threads run in the background; this handler returns without waiting for
				// them.
				RiddleListSender listSender = new RiddleListSender(
								this.buttonListener.list,
								0, true);
				listSender.start();

				TitlesFetcher titlesFetcher = new TitlesFetcher(
						this.buttonListener.list);
				titlesFetcher.start();

				// Each riddle type stores the page index firstIndex/10 in its own ConfigStore
				// field; a type that matches none of them stores nothing new, but saveConfig is
				// still called.
				if (this.buttonListener.list.riddleType
						.equals(this.buttonListener.list
								.getString(R.string.word_riddle)))
					ConfigStore.volumeLevel = (this.buttonListener.list.firstIndex / 10);
				else if (this.buttonListener.list.riddleType
						.equals(this.buttonListener.list
								.getString(R.string.interesting_ask)))
					ConfigStore.colorIndex = (this.buttonListener.list.firstIndex / 10);
				else if (this.buttonListener.list.riddleType
						.equals(this.buttonListener.list
								.getString(R.string.animal_riddle)))
					ConfigStore.maxPlayers = (this.buttonListener.list.firstIndex / 10);
				else if (this.buttonListener.list.riddleType
						.equals(this.buttonListener.list
								.getString(R.string.object_riddle)))
					ConfigStore.sessionTimeout = (this.buttonListener.list.firstIndex / 10);
				ConfigStore.saveConfig();
			} else {
				// The message ends with the page count, so 25 items show 3 followed by a full
				// stop.
				Toast toast = Toast
						.makeText(
								this.buttonListener.list,
								this.buttonListener.list
										.getString(R.string.input_wrong_page_no)
										+ Integer
												.toString((-1 + (10 + this.buttonListener.list.totalCount)) / 10)
										+ ".", 1);
				toast.show();
			}
		}
	}
}
