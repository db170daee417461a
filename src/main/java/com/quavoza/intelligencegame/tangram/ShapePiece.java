/*
 * Draws one tangram piece as an Android View and tests whether a touch point falls inside it.
 * setShape picks the piece type, colour and vertex count and allocates the vertex array, then
 * calls buildVertices; it must run before any other change. Rotation, flipping, setDirect and
 * setUnit change the orientation or scale, rebuild the vertices and request a redraw. Vertices are
 * kept in units where a large triangle's hypotenuse is 1, and unitScale turns them into pixels for
 * drawing, hit testing and the size getters. Selecting a piece starts a PieceAnimationThread, and
 * the layer values plus a static counter shared by all pieces give a front-to-back order.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShapePiece extends View {

	/**
	 * Corner points in piece units, in the order the outline is drawn; setShape sizes the array to
	 * vertexCount, which is 3 for triangles and 4 for the square and parallelogram.
	 */
	private PiecePoint[] vertices;
	private int vertexCount;
	
	/**
	 * Bounding box of the current layout in units; buildVertices places the points between (0,0)
	 * and (widthUnits, heightUnits). containsPoint uses it for a quick reject, and the pixel
	 * getters scale it.
	 */
	private double widthUnits;
	private double heightUnits;
	/**
	 * Pixels per unit: at 100, a length of base (about 0.354 units) is drawn about 35.4 pixels
	 * long.
	 */
	private double unitScale;
	private int fillColor;
	
	/**
	 * Type codes passed to setShape; each code also becomes the piece's starting layer, so the
	 * seven pieces start at layers 0 to 6.
	 */
	public static final int TRIANGLE_M_Y=0;
	public static final int PARALLELOGRAM=1;
	public static final int TRIANGLE_S_P=2;
	public static final int SQUARE_G=3;
	public static final int TRIANGLE_S_O=4;
	public static final int TRIANGLE_L_B=5;
	public static final int TRIANGLE_L_P=6;
	
	/**
	 * Selects a layout in buildVertices, from 0 to 15; rotation keeps it inside 0..7 or inside
	 * 8..15, and flip moves it between the two halves.
	 */
	private int orientation;
	/**
	 * Stroke width in pixels of the selection outline; setShape resets it to 1.
	 */
	private int selectSideWidth;
	boolean selected;
	/**
	 * onDraw draws the selection outline only while this is even.
	 */
	int blinkCount;
	/**
	 * Stays -1 until setShape runs, and onDraw draws nothing while it is -1.
	 */
	private int shapeType =-1;
	
	private int layer;
	/**
	 * Shared by all pieces: setShape resets it to 7, and setFront hands out its value and then
	 * increments it, so a piece brought forward goes above layers 0..6 and above any earlier piece
	 * brought forward.
	 */
	private static int frontLayerCounter;
	
	public int getLayer() {
		return layer;
	}

	public ShapePiece(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShapePiece(Context context) {
		super(context);
	}

	/**
	 * Rewrites the vertices and bounding box for the current shapeType and orientation. base is
	 * √2/4, about 0.354, the length of a diagonal that spans 0.25 in both x and y; an edge lying
	 * on an axis therefore measures in base, while the same edge turned 45 degrees spans quarters.
	 * Shared case labels send a mirrored orientation to the equal layout for pieces that look the
	 * same mirrored. An orientation outside 0..15 or an unknown shapeType matches no case and
	 * leaves the previous vertices and box in place.
	 */
	private void buildVertices() {
		double base = Math.sqrt(2.0) / 4.0;
		double quarter = 0.25;
		// orientations 0-7 turn the piece in 45 degree steps, 8-15 are the mirrored ones;
		// coordinates are in units that unitScale converts to pixels
		switch (shapeType) {
		// Medium triangle: legs of 0.5 units and a hypotenuse of 2·base, about 0.707.
		case TRIANGLE_M_Y:
			switch (orientation) {
			case 0:
			case 14:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, 0, quarter * 2);

				widthUnits = quarter * 2;
				heightUnits = quarter * 2;

				break;

			case 1:
			case 15:
				vertices[0] = new PiecePoint(this, 0, base);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base * 2, base);

				widthUnits = base * 2;
				heightUnits = base;

				break;

			case 2:
			case 8:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter * 2);

				widthUnits = quarter * 2;
				heightUnits = quarter * 2;

				break;

			case 3:
			case 9:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, base);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base;
				heightUnits = base * 2;

				break;

			case 4:
			case 10:
				vertices[0] = new PiecePoint(this, quarter * 2, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, quarter * 2);
				vertices[2] = new PiecePoint(this, 0, quarter * 2);

				widthUnits = quarter * 2;
				heightUnits = quarter * 2;

				break;

			case 5:
			case 11:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, 0);
				vertices[2] = new PiecePoint(this, base, base);

				widthUnits = base * 2;
				heightUnits = base;

				break;

			case 6:
			case 12:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, quarter * 2);
				vertices[2] = new PiecePoint(this, 0, quarter * 2);

				widthUnits = quarter * 2;
				heightUnits = quarter * 2;

				break;

			case 7:
			case 13:
				vertices[0] = new PiecePoint(this, 0, base);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base, base * 2);

				widthUnits = base;
				heightUnits = base * 2;

				break;
			}
			break;
			
		// The parallelogram looks the same after a half turn, so orientations four steps apart
		// share a layout. 0 and 4, and likewise 11 and 15, list the same four points starting from
		// different corners.
		case PARALLELOGRAM:
			switch (orientation) {
			case 0:
				vertices[0] = new PiecePoint(this, quarter, 0);
				vertices[1] = new PiecePoint(this, quarter * 3, 0);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter);
				vertices[3] = new PiecePoint(this, 0, quarter);

				widthUnits = quarter * 3;
				heightUnits = quarter;

				break;

			case 1:
			case 5:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base * 2, base);
				vertices[3] = new PiecePoint(this, base, base);

				widthUnits = base * 2;
				heightUnits = base;

				break;

			case 2:
			case 6:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter, quarter);
				vertices[2] = new PiecePoint(this, quarter, quarter * 3);
				vertices[3] = new PiecePoint(this, 0, quarter * 2);

				widthUnits = quarter;
				heightUnits = quarter * 3;

				break;

			case 3:
			case 7:
				vertices[0] = new PiecePoint(this, 0, base);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base, base);
				vertices[3] = new PiecePoint(this, 0, base * 2);

				widthUnits = base;
				heightUnits = base * 2;

				break;

			case 4:
				vertices[0] = new PiecePoint(this, 0, quarter);
				vertices[1] = new PiecePoint(this, quarter, 0);
				vertices[2] = new PiecePoint(this, quarter * 3, 0);
				vertices[3] = new PiecePoint(this, quarter * 2, quarter);

				widthUnits = quarter * 3;
				heightUnits = quarter;

				break;

			case 8:
			case 12:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, quarter * 3, quarter);
				vertices[3] = new PiecePoint(this, quarter, quarter);

				widthUnits = quarter * 3;
				heightUnits = quarter;

				break;

			case 9:
			case 13:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, base);
				vertices[2] = new PiecePoint(this, base, base * 2);
				vertices[3] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base * 2;

				break;

			case 10:
			case 14:
				vertices[0] = new PiecePoint(this, quarter, 0);
				vertices[1] = new PiecePoint(this, quarter, quarter * 2);
				vertices[2] = new PiecePoint(this, 0, quarter * 3);
				vertices[3] = new PiecePoint(this, 0, quarter);

				widthUnits = quarter;
				heightUnits = quarter * 3;

				break;

			case 11:
				vertices[0] = new PiecePoint(this, base, 0);
				vertices[1] = new PiecePoint(this, base * 2, 0);
				vertices[2] = new PiecePoint(this, base, base);
				vertices[3] = new PiecePoint(this, 0, base);

				widthUnits = base * 2;
				heightUnits = base;

				break;

			case 15:
				vertices[0] = new PiecePoint(this, 0, base);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base * 2, 0);
				vertices[3] = new PiecePoint(this, base, base);

				widthUnits = base * 2;
				heightUnits = base;

				break;
			}
			break;
		
		// Small triangle: legs of base, about 0.354, and a hypotenuse of 0.5 units.
		case TRIANGLE_S_P:
			switch (orientation) {
			case 0:
			case 8:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, quarter, quarter);

				widthUnits = quarter * 2;
				heightUnits = quarter;

				break;
			case 1:
			case 9:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, base);
				vertices[2] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;
				break;
			case 2:
			case 10:
				vertices[0] = new PiecePoint(this, 0, quarter);
				vertices[1] = new PiecePoint(this, quarter, 0);
				vertices[2] = new PiecePoint(this, quarter, quarter * 2);

				widthUnits = quarter;
				heightUnits = quarter * 2;
				break;
			case 3:
			case 11:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;
				break;
			case 4:
			case 12:
				vertices[0] = new PiecePoint(this, quarter, 0);
				vertices[1] = new PiecePoint(this, 0, quarter);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter);

				widthUnits = quarter * 2;
				heightUnits = quarter;
				break;
			case 5:
			case 13:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base, base);

				widthUnits = base;
				heightUnits = base;
				break;
			case 6:
			case 14:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter, quarter);
				vertices[2] = new PiecePoint(this, 0, quarter * 2);

				widthUnits = quarter;
				heightUnits = quarter * 2;
				break;
			case 7:
			case 15:
				vertices[0] = new PiecePoint(this, base, 0);
				vertices[1] = new PiecePoint(this, base, base);
				vertices[2] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;
				break;
			}
			break;
		// Square with side base: every even orientation is the same diamond 0.5 units across, and
		// every odd one is an axis-aligned box of base by base.
		case SQUARE_G:
			switch (orientation) {
			case 0:
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
			case 12:
			case 14:
				vertices[0] = new PiecePoint(this, quarter, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, quarter);
				vertices[2] = new PiecePoint(this, quarter, quarter * 2);
				vertices[3] = new PiecePoint(this, 0, quarter);

				widthUnits = quarter * 2;
				heightUnits = quarter * 2;

				break;

			case 1:
			case 3:
			case 5:
			case 7:
			case 9:
			case 11:
			case 13:
			case 15:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base, base);
				vertices[3] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;

				break;
			}
			break;
		// Same size as TRIANGLE_S_P but with its layouts shifted: orientation 0 here is the layout
		// TRIANGLE_S_P uses for 6, and mirrored orientations pair differently, 0 with 12 rather
		// than 0 with 8.
		case TRIANGLE_S_O:
			switch (orientation) {
			case 0:
			case 12:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter, quarter);
				vertices[2] = new PiecePoint(this, 0, quarter * 2);
				
				widthUnits = quarter;
				heightUnits = quarter * 2;
			
				break;

			case 1:
			case 13:
				vertices[0] = new PiecePoint(this, base, 0);
				vertices[1] = new PiecePoint(this, base, base);
				vertices[2] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;
				break;

			case 2:
			case 14:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, quarter, quarter);

				widthUnits = quarter * 2;
				heightUnits = quarter;
				break;

			case 3:
			case 15:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, base);
				vertices[2] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;
				break;

			case 4:
			case 8:
				vertices[0] = new PiecePoint(this, 0, quarter);
				vertices[1] = new PiecePoint(this, quarter, 0);
				vertices[2] = new PiecePoint(this, quarter, quarter * 2);

				widthUnits = quarter;
				heightUnits = quarter * 2;
				break;

			case 5:
			case 9:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, 0, base);

				widthUnits = base;
				heightUnits = base;
				break;

			case 6:
			case 10:
				vertices[0] = new PiecePoint(this, quarter, 0);
				vertices[1] = new PiecePoint(this, 0, quarter);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter);

				widthUnits = quarter * 2;
				heightUnits = quarter;
				break;

			case 7:
			case 11:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base, 0);
				vertices[2] = new PiecePoint(this, base, base);

				widthUnits = base;
				heightUnits = base;
				break;

			}
			break;
		
		// Large triangle: hypotenuse of 1 unit and legs of 2·base, about 0.707. The two large
		// pieces differ only in which layout each orientation picks; for example, 0 here equals 6
		// for TRIANGLE_L_P.
		case TRIANGLE_L_B:
			switch (orientation) {
			case 0:
			case 12:
				vertices[0] = new PiecePoint(this, 0, quarter * 2);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter * 4);

				widthUnits = quarter * 2;
				heightUnits = quarter * 4;
			
				break;

			case 1:
			case 13:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, 0);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			case 2:
			case 14:
				vertices[0] = new PiecePoint(this, quarter * 2, 0);
				vertices[1] = new PiecePoint(this, 0, quarter * 2);
				vertices[2] = new PiecePoint(this, quarter * 4, quarter * 2);

				widthUnits = quarter * 4;
				heightUnits = quarter * 2;
				break;

			case 3:
			case 15:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, 0);
				vertices[2] = new PiecePoint(this, base * 2, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			case 4:
			case 8:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, quarter * 2);
				vertices[2] = new PiecePoint(this, 0, quarter * 4);

				widthUnits = quarter * 2;
				heightUnits = quarter * 4;
				break;

			case 5:
			case 9:
				vertices[0] = new PiecePoint(this, base * 2, 0);
				vertices[1] = new PiecePoint(this, base * 2, base * 2);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			case 6:
			case 10:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 4, 0);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter * 2);

				widthUnits = quarter * 4;
				heightUnits = quarter * 2;
				break;

			case 7:
			case 11:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, base * 2);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			}
			break;

		case TRIANGLE_L_P:
			switch (orientation) {
			case 0:
			case 8:
				vertices[0] = new PiecePoint(this, quarter * 2, 0);
				vertices[1] = new PiecePoint(this, 0, quarter * 2);
				vertices[2] = new PiecePoint(this, quarter * 4, quarter * 2);

				widthUnits = quarter * 4;
				heightUnits = quarter * 2;
				break;

			case 1:
			case 9:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, 0);
				vertices[2] = new PiecePoint(this, base * 2, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			case 2:
			case 10:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 2, quarter * 2);
				vertices[2] = new PiecePoint(this, 0, quarter * 4);

				widthUnits = quarter * 2;
				heightUnits = quarter * 4;
				break;

			case 3:
			case 11:
				vertices[0] = new PiecePoint(this, base * 2, 0);
				vertices[1] = new PiecePoint(this, base * 2, base * 2);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			case 4:
			case 12:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, quarter * 4, 0);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter * 2);

				widthUnits = quarter * 4;
				heightUnits = quarter * 2;
				break;

			case 5:
			case 13:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, base * 2);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			case 6:
			case 14:
				vertices[0] = new PiecePoint(this, 0, quarter * 2);
				vertices[1] = new PiecePoint(this, quarter * 2, 0);
				vertices[2] = new PiecePoint(this, quarter * 2, quarter * 4);

				widthUnits = quarter * 2;
				heightUnits = quarter * 4;
				break;

			case 7:
			case 15:
				vertices[0] = new PiecePoint(this, 0, 0);
				vertices[1] = new PiecePoint(this, base * 2, 0);
				vertices[2] = new PiecePoint(this, 0, base * 2);

				widthUnits = base * 2;
				heightUnits = base * 2;
				break;

			}
			break;
		}

	}

	/**
	 * Takes a point in pixels, measured from the view's top-left corner, where onDraw's
	 * coordinates start. After the bounding-box reject it casts a ray toward +x in unit space and
	 * counts edge crossings; an odd count means inside. Example: medium triangle at orientation 0
	 * with unitScale 100, pixel (10,10) becomes (0.1,0.1). The edge from (0.5,0) to (0,0.5) is
	 * crossed at x 0.4, the vertical edge gives x 0, which is not to the right, so the count is 1
	 * and the result is true.
	 */
	public Boolean containsPoint(double x_pixels, double y_pixels) {

		// crossing number test
		double x = x_pixels / unitScale;
		double y = y_pixels / unitScale;
		if (x < 0 || y < 0 || x > widthUnits || y > heightUnits) {
			return false;
		}
		int crossingNumber = 0;

		for (int i = 0; i < vertexCount; i++) {
			PiecePoint point1 = vertices[i];
			PiecePoint point2 = vertices[(i + 1) % vertexCount];

			// A horizontal edge never gives a single crossing, so it is only checked for the point
			// lying on it; together the two ORs mean x lies between the endpoints, inclusive, in
			// either order.
			if (point1.y== point2.y) {
				// special case horizontal edge
				if (y == point1.y && (x >= point1.x || x >= point2.x)
						&& (x <= point1.x || x <= point2.x))
					return true;
			} else {

				if ((y < point1.y && y < point2.y)
						|| (y > point1.y && y > point2.y))
					; // do nothing
				else {
					// Interpolates where the edge meets the horizontal line through the point; the
					// y values differ in this branch, so the divisor is never zero.
					double x_int = (y - point1.y)
							* (point2.x - point1.x)
							/ (point2.y - point1.y) + 
							point1.x;
				
					// Each edge counts its smaller-y end but not its larger-y end. A ray through a
					// vertex where the outline passes on counts once, and a ray through a tip
					// counts zero or two times, which keeps the parity correct. An intersection
					// exactly at x means the point is on the outline.
					if (x_int > x && y != Math.max(point1.y, point2.y)) {
						crossingNumber++;
					} else if (x_int == x) {
						return true;
					}
				}
			}
		}

		if (crossingNumber % 2 == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Steps forward within the current half: 7 wraps to 0 and 15 wraps to 8, so a mirrored piece
	 * stays mirrored.
	 */
	public void rotateNext() {
		
		orientation++;
		if (orientation == 8) {
			orientation = 0;
		} else if (orientation == 16) {
			orientation = 8;
		}
		buildVertices();
		this.postInvalidate();

	}

	/**
	 * Must run before drawing or hit testing, since the vertex array is created here. selected is
	 * cleared directly rather than through setSelected, so no animation thread starts. An unknown
	 * shapeConstant keeps vertexCount and fillColor from before.
	 */
	public void setShape(double scaleFactor, int shapeConstant) {
		unitScale = scaleFactor;
		shapeType = shapeConstant;
		selected=false;
		switch (shapeType) {
		case TRIANGLE_M_Y:
			vertexCount = 3;
			fillColor = Color.rgb(251, 193,5);
			break;
		case PARALLELOGRAM:
			vertexCount = 4;
			fillColor = Color.rgb(78, 85, 251);
			break;
		case TRIANGLE_S_P:
			vertexCount = 3;
			fillColor = Color.rgb(243, 81, 130);
			break;
		case SQUARE_G:
			vertexCount = 4;
			fillColor = Color.rgb(38, 198, 2);
			break;
		case TRIANGLE_S_O:
			vertexCount = 3;
			fillColor = Color.rgb(253, 111, 1);
			break;
		case TRIANGLE_L_B:
			vertexCount = 3;
			fillColor = Color.rgb(0, 149, 173);
			break;
		case TRIANGLE_L_P:
			vertexCount = 3;
			fillColor = Color.rgb(160, 1, 166);
			break;
		}
		orientation = 0;
		selectSideWidth = 1;
		// Created only once vertexCount is known, because buildVertices writes indices 0 to
		// vertexCount-1.
		vertices = new PiecePoint[vertexCount];
		// Starting layer equals the type code, and the shared counter goes back to 7 whichever
		// piece is set up, so the next setFront on any piece lands above layers 0..6.
		layer = shapeType;
		frontLayerCounter = 7;
		buildVertices();
		this.postInvalidate();
	}

	/**
	 * Adds i steps and subtracts 8 at most once: from 5, rotateBy(4) gives 9 and then 1. A sum
	 * below 0, or of 16 or more, stays outside 0..15, and buildVertices then keeps the previous
	 * layout.
	 */
	public void rotateBy(int i) {
		orientation+=i;
		if(orientation>=8){
			orientation-=8;
		}
		buildVertices();
		this.postInvalidate();

	}



	/**
	 * Steps back within the current half: 0 goes to 7 and 8 goes to 15. The else prevents a 7 just
	 * set by the first branch from moving on to 15.
	 */
	public void rotatePrev() {
		orientation--;
		if (orientation < 0) {
			orientation = 7;
		} else if (orientation == 7) {
			orientation = 15;
		}
		buildVertices();
		this.postInvalidate();
	}

	/**
	 * Mirrors the piece by mapping orientation k to 16 − k, which pairs 1 with 15, 2 with 14 and
	 * so on. 0 and 8 are swapped separately, because 16 − 0 is out of range and 16 − 8 would leave
	 * 8 unchanged. Flipping twice restores the original orientation.
	 */
	public void flip() {
		if (orientation == 0 || orientation == 8) {
			orientation = 8 - orientation;
		} else {
			orientation = 16 - orientation;
		}
		buildVertices();
		this.postInvalidate();

	}

	/**
	 * Rounds up so the pixel box covers the whole shape: 2·base at unitScale 100 is about 70.7,
	 * which gives 71.
	 */
	public int getWidthPx() {
		return (int) Math.ceil(widthUnits * unitScale);
	}

	public int getHeightPx() {
		return (int) Math.ceil(heightUnits * unitScale);
	}

	/**
	 * Synchronized on the piece, like setSelected, so a draw and a selection change never
	 * interleave. The fill and the outline share one Path built from the vertices scaled to
	 * pixels.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (shapeType == -1) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);

		Path path = new Path();
		for (int i = 0; i < vertexCount; i++) {
			if (i == 0) {
				path.moveTo((float) (vertices[i].x * unitScale), (float) (vertices[i].y * unitScale));
			} else {
				path.lineTo((float) (vertices[i].x * unitScale), (float) (vertices[i].y * unitScale));
			}
		}
		path.close();
		canvas.drawPath(path, paint);
		if (selected && blinkCount % 2 == 0) {
			// The outline colour is each channel subtracted from 255: a fill of (251,193,5) gives
			// (4,62,250), so the outline stands out against the piece.
			paint.setColor(Color.rgb(255 - Color.red(fillColor),
					255 - Color.green(fillColor), 255 - Color.blue(fillColor)));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((float) selectSideWidth);
			canvas.drawPath(path, paint);
		}

	}

	/**
	 * Sets the orientation with no range check; a value outside 0..15 leaves the previous vertices
	 * and bounds.
	 */
	public void setDirect(int i) {
		orientation = i;
		buildVertices();
		this.postInvalidate();
	}

	/**
	 * Takes the shared counter's value, then increments it, so each call gives a higher layer than
	 * any earlier call.
	 */
	public void setFront() {
		layer = frontLayerCounter++;

	}

	public void setSelectSideWidth(int width) {
		selectSideWidth = width;

	}

	/**
	 * Returns early when the state is unchanged, so selecting an already selected piece starts no
	 * second thread. Deselecting only clears the flag. View's own selected state is not set,
	 * because super is not called.
	 */
	@Override
	public synchronized void setSelected(boolean selected) {
		if (!(this.selected == selected)) {
			this.selected = selected;
		
		} else {
			return;
		}
		if (selected) {
			PieceAnimationThread newThread=new PieceAnimationThread(this);
			// Reset before the thread starts, so blinking begins from an even count, with the
			// outline visible.
			blinkCount = 0;
			newThread.start();
			this.postInvalidate();
		}
	}

	/**
	 * Changes the pixel scale and redraws; the vertex coordinates are in units, so only their
	 * conversion to pixels changes.
	 */
	public void setUnit(int unitLength) {
		unitScale = unitLength;
		buildVertices();
		this.postInvalidate();

	}

}
