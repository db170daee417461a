/*
 * Copies the panel's current face bitmap into the face view.
 */
package com.quavoza.intelligencegame.mine;

class FaceRefresher implements Runnable{
	final MinePanel panel;
	FaceRefresher(MinePanel panel){this.panel=panel;}
	public void run() {
		panel.faceView.setImageBitmap(panel.face.bitmap);
	}
}
