/*
 * Writes the game state to a text file, one integer per line, and then finishes the activity with
 * RESULT_OK. The file goes under the app directory on external storage when that is mounted, and
 * into internal files otherwise. The lines are: puzzle index, undo chain length, then each node's
 * start and count from oldest to newest, then the number of cells whose isSigned is true, their
 * indexes, and the elapsed seconds. Any exception is only logged, and the activity still finishes.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.quavoza.intelligencegame.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

class SaveThread extends Thread
{
	final Sudoku sudoku;

	SaveThread(Sudoku sudoku)
	{
		super();
		this.sudoku = sudoku;
	}

	public void run()
	{
		File file=null;
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			file=new File(Environment.getExternalStorageDirectory().toString()+"/"+sudoku.getString(R.string.app_directory)+"/work/sudokusave.txt");
		}else {
			file=new File(sudoku.getFilesDir().getAbsolutePath()+"/sudokusave.txt");
		}
		try {
			file.createNewFile();
			FileOutputStream fos=new FileOutputStream(file); 
			BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(fos));
			writer.write(Integer.toString(sudoku.puzzleIndex)+"\n");
			int count=0;
			// Follows prev links back to the first node while counting nodes, so node ends on the
			// oldest one. With no undo node, count stays 0 and no pairs are written.
			TreeNode node=sudoku.undoNode;
			while(node!=null) {
				count++;
				if(node.prev==null) break;
				node=node.prev;
			}
			writer.write(Integer.toString(count)+"\n");
			// Steps forward along next links from the oldest node, writing start and then count
			// for each node.
			for(int i=0;i<count;i++) {
				writer.write(Integer.toString(node.start)+"\n");
				writer.write(Integer.toString(node.count)+"\n");
				node=node.next;
			}
			count=0;
			// Two passes over the 81 cells: the count is written first, so a reader knows how many
			// indexes follow.
			for(int i=0;i<81;i++) 
				if(sudoku.cells[i].isSigned()) count++;
			writer.write(Integer.toString(count)+"\n");
			for(int i=0;i<81;i++) 
				if(sudoku.cells[i].isSigned()) 
					writer.write(Integer.toString(i)+"\n");
			writer.write(Integer.toString(sudoku.timeView.getSeconds())+"\n");
			writer.close();
			fos.close();
		}catch(Exception e) {
			Log.i("dev",e.toString());
		}
		// Reached even after a failed write, so leaving the game never waits on the save
		// succeeding.
		sudoku.suppressPause = true;
		sudoku.setResult(Activity.RESULT_OK);
		sudoku.finish();
		sudoku.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
