/*
 * Handles the previous, next and jump-page buttons of the riddle list, which shows ten items per
 * page. Previous and next move firstIndex by ten, refresh the page/total label, send a progress
 * message, start the list sender and titles fetcher threads, and save the page index for the
 * riddle type in ConfigStore. At either end they only show a toast. Jump opens a number dialog
 * whose OK is handled by JumpPageConfirmListener.
 */
package com.quavoza.intelligencegame.riddle;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PageButtonListener implements View.OnClickListener {
	final RiddleList list;

	PageButtonListener(RiddleList list) {
		this.list = list;
	}

	public void onClick(View view) {
		if (view.equals(this.list.findViewById(R.id.button_prev))) {
			// firstIndex 0 means the list is already on its first page.
			if (this.list.firstIndex > 0) {
				RiddleList riddleList = this.list;
				riddleList.firstIndex -= 10;
				// The clamp keeps firstIndex from going below zero; for example 5 - 10 = -5
				// becomes 0.
				if (this.list.firstIndex < 0)
					this.list.firstIndex = 0;
				// The label is left unchanged when there are no items.
				if (this.list.totalCount != 0) {
					TextView pageText = (TextView) this.list.findViewById(R.id.rightText);
					pageText.setText(Integer
							.toString(1 + this.list.firstIndex / 10)
							+ "/"
							+ Integer.toString((-1 + (10 + this.list.totalCount)) / 10));
				}
				Message message = this.list.progressHandler.obtainMessage();
				Bundle bundle = new Bundle();
				// Word riddles get only the type name; every other type gets the question suffix.
				if (this.list.riddleType.equals(this.list
						.getString(R.string.word_riddle)))
					bundle.putString("message", this.list
							.getString(R.string.getting)
							+ this.list.riddleType);
				else {
					bundle.putString("message", this.list
							.getString(R.string.getting)
							+ this.list.riddleType
							+ this.list.getString(R.string.question));
				}

				message.setData(bundle);
				this.list.progressHandler.sendMessage(message);

				RiddleListSender listSender = new RiddleListSender(this.list, 0,
						true);
				listSender.start();

				TitlesFetcher titlesFetcher = new TitlesFetcher(
						this.list);
				titlesFetcher.start();

				// Saves the new page index under the field for this riddle type; firstIndex 20
				// saves 2.
				if (this.list.riddleType.equals(this.list
						.getString(R.string.word_riddle)))
					ConfigStore.volumeLevel = (this.list.firstIndex / 10);
				else if (this.list.riddleType.equals(this.list
						.getString(R.string.interesting_ask)))
					ConfigStore.colorIndex = (this.list.firstIndex / 10);
				else if (this.list.riddleType.equals(this.list
						.getString(R.string.animal_riddle)))
					ConfigStore.maxPlayers = (this.list.firstIndex / 10);
				else if (this.list.riddleType.equals(this.list
						.getString(R.string.object_riddle)))
					ConfigStore.sessionTimeout = (this.list.firstIndex / 10);
				ConfigStore.saveConfig();
			} else if (this.list.totalCount != 0) {
				Toast toast = Toast.makeText(this.list,
						this.list.getString(R.string.already_first_page), 0);
				toast.show();
			}
		} else if (view.equals(this.list.findViewById(R.id.button_next))) {
			// Moves on only while the next page's first item exists. With 25 items, firstIndex 10
			// moves to 20, but at 20 it stays, since 30 is not below 25.
			if (this.list.firstIndex + 10 < this.list.totalCount) {
				RiddleList riddleList = this.list;
				riddleList.firstIndex += 10;

				TextView pageText = (TextView) this.list
						.findViewById(R.id.rightText);
				pageText.setText(Integer
						.toString(1 + this.list.firstIndex / 10)
						+ "/"
						+ Integer
								.toString((-1 + (10 + this.list.totalCount)) / 10));
				Message message = this.list.progressHandler.obtainMessage();
				Bundle bundle = new Bundle();
				// Animal and object riddles get the question suffix; other types show only the
				// type name.
				if ((this.list.riddleType.equals(this.list
						.getString(R.string.animal_riddle)))
						|| (this.list.riddleType.equals(this.list
								.getString(R.string.object_riddle)))) {
					bundle.putString("message", this.list
							.getString(R.string.getting)
							+ this.list.riddleType
							+ this.list.getString(R.string.question));
				} else {
					bundle.putString("message", this.list
							.getString(R.string.getting)
							+ this.list.riddleType);
				}

				message.setData(bundle);
				this.list.progressHandler.sendMessage(message);

				RiddleListSender listSender = new RiddleListSender(this.list, 0,
						true);
				listSender.start();

				TitlesFetcher titlesFetcher = new TitlesFetcher(
						this.list);
				titlesFetcher.start();

				// Saves the new page index for this riddle type, as the previous button does.
				if (this.list.riddleType.equals(this.list
						.getString(R.string.word_riddle)))
					ConfigStore.volumeLevel = (this.list.firstIndex / 10);
				else if (this.list.riddleType.equals(this.list
						.getString(R.string.interesting_ask)))
					ConfigStore.colorIndex = (this.list.firstIndex / 10);
				else if (this.list.riddleType.equals(this.list
						.getString(R.string.animal_riddle)))
					ConfigStore.maxPlayers = (this.list.firstIndex / 10);
				else if (this.list.riddleType.equals(this.list
						.getString(R.string.object_riddle)))
					ConfigStore.sessionTimeout = (this.list.firstIndex / 10);
				ConfigStore.saveConfig();
			} else if (this.list.totalCount != 0) {
				// Reached on the last page with items present.
				Toast toast = Toast.makeText(this.list,
						this.list.getString(R.string.already_last_page), 0);
				toast.show();
			}
		} else if (view.equals(this.list.findViewById(R.id.button_jump_page))) {
			// The dialog is offered only when there is at least one page; its title ends with the
			// page count, which is 3 for 25 items.
			if (this.list.totalCount != 0) {
				EditText pageInput = new EditText(this.list);
				// The confirm listener gets this EditText and reads it when OK is pressed; Cancel
				// has no listener and just closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(this.list)
						.setTitle(
								this.list.getString(R.string.please_input_page_no)
										+ Integer.toString((-1 + (10 + this.list.totalCount)) / 10)
										+ ")")
						.setView(pageInput)
						.setPositiveButton(
								this.list.getString(R.string.OK),
								new JumpPageConfirmListener(this, pageInput))
						.setNegativeButton(
								this.list.getString(R.string.Cancel), null)
						.show();
			}
		}
	}
}
