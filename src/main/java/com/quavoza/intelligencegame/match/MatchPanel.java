/*
 * Runs the matchstick equation puzzle screen: it builds a random true equation over 5, 7 or 9
 * symbol places, alters one or two symbols until the equation no longer holds, and shows each
 * match as a view on an absolute layout that the user can drag, rotate, pan and zoom. Positions
 * are kept in unscaled board units, where each symbol place is 210 units wide and the board is 400
 * tall. They become screen pixels as offset + board * scale, so every layout path reapplies
 * offsetX, offsetY and scale. generatePuzzle fills the left side of the equals place with
 * generateRow and the right side with fillDigits, then perturbs puzzleDigits into candidateDigits.
 * Touch handling snaps dropped matches to the nearest free slot and starts worker threads that
 * share this activity's fields.
 */
package com.quavoza.intelligencegame.match;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.ExpressionParser;
import com.quavoza.intelligencegame.DownSoft;

/**
 * One onTouch serves both the three command views and the board layout, and it tells them apart by
 * the view argument.
 */
public class MatchPanel extends Activity implements OnTouchListener {
    /**
     * onTouch maps these views, in order, to CMD_NEW, CMD_HINT and CMD_MENU. The top edge of
     * topCommand also caps the board height when scale is recomputed.
     */
    CommandView topCommand;
    CommandView middleCommand;
    CommandView bottomCommand;

    int screenWidth;
    int availableHeight;
    TextView resultText;
    AbsoluteLayout boardLayout;

    /**
     * cellViews is indexed as place * 10 + slot, so the literal 10 used in that index must stay
     * equal to COLUMNS.
     */
    private final int ROWS = 9;
    private final int COLUMNS = 10;
    ImageView cellViews[];

    /**
     * Every screen position is offset + board coordinate * scale. Pan changes the offsets, and
     * pinch or a difficulty change alters scale.
     */
    float scale;
    int offsetX;
    int offsetY;

    private final int MAX_MATCHES = 100;
    /**
     * Failure result of fillDigits and generateRow; each caller compares against it and gives up
     * or retries.
     */
    private final int INVALID_VALUE = -32100;
    /**
     * In generateRow, MODE_ADD requires the built value to exceed the target (diff = v - target).
     * MODE_SUBTRACT requires it to fall below (diff = target - v).
     */
    private final int MODE_ADD = 0;
    private final int MODE_SUBTRACT = 1;
    /**
     * Number of symbol places in play: 5, 7 or 9 as set from the difficulty. puzzleDigits and
     * candidateDigits are allocated with 9 entries to cover the largest size.
     */
    int boardSize;
    MatchView matches[];
    int matchCount;
    int digitPatterns[][];
    int candidateDigits[];
    /**
     * puzzleDigits holds the generated true equation as symbol codes. candidateDigits holds the
     * altered copy built from it.
     */
    int puzzleDigits[];
    int selectedMatch;
    int selectedIndex;
    int moveCount;
    boolean running;
    int spareCount;

    /**
     * Number of random tries per leaf in generateRow before it reports INVALID_VALUE.
     */
    private final int MAX_ATTEMPTS = 100;

    private float touchStartX;
    private float touchStartY;
    final int CMD_NEW = 0;
    final int CMD_HINT = 1;
    final int CMD_MENU = 2;

    /**
     * 0 means no touch, 1 means one finger down on the board, 2 means a second pointer is down
     * (pinch or pan).
     */
    int touchMode = 0;
    PointF touchDownPoint = new PointF();
    PointF scratchPoint = new PointF();
    int dragOriginX;
    int dragOriginY;
    /**
     * Both start at 1 because the zoom formula divides by pinchStartDistance.
     */
    float pinchStartDistance = 1;
    float lastPinchDistance = 1;
    float baseScale;
    int lastDifficulty;
    boolean showEmptySlots;

    /**
     * Euclidean distance between pointers 0 and 1. It is only called on pointer-down or move
     * events while two pointers are present.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Returns the index of the match lying under x/y, or -1 if there is none
    private int matchAt(float x, float y) {
        // Hit band: for a horizontal match, x must lie within its full width and y within a third
        // of its width from its centre; vertical matches mirror this. For example, a 120 × 20 px
        // match at (100, 50) has centreY 60 and tolerance 40, so any y from 20 up to but not
        // including 100 hits.
        float centerX, centerY, tolerance;
        for (int i = 0; i < matchCount; i++) {
            // The centre adds the view's pixel size, which is already scaled, to the scaled board
            // position. getWidth() / 2 is integer division.
            centerX = offsetX + matches[i].boardX * scale + matches[i].getWidth() / 2;
            centerY = offsetY + matches[i].boardY * scale + matches[i].getHeight() / 2;
            if (matches[i].getWidth() > matches[i].getHeight()) {
                tolerance = matches[i].getWidth() / 3;
                if (x >= offsetX + matches[i].boardX * scale && x < offsetX + matches[i].boardX * scale + matches[i].getWidth() && y >= centerY - tolerance
                        && y < centerY + tolerance) {
                    // The first match in array order that passes the test wins when bands overlap.
                    return i;
                }
            } else {
                tolerance = matches[i].getHeight() / 3;
                if (x >= centerX - tolerance && x < centerX + tolerance && y >= offsetY + matches[i].boardY * scale
                        && y < offsetY + matches[i].boardY * scale + matches[i].getHeight()) {
                    return i;
                }
            }
        }
        return -1;
    }

    final Handler mainHandler = new Handler();

    final Runnable hintTask = new PanelLayoutRunnable(this);

    final Runnable commandTask = new BoardInitRunnable(this);

    Handler refreshHandler = new MatchPanelHandler(this);

    // Provides the x-coordinate of a segment slot
    // i indicates the i-th digit
    // k indicates the segment slot
    int columnX(int i, int k) {
        // Each place is 210 units wide after a 20-unit left margin, and slots sit at offsets 0,
        // 11, 67 or 134 within it. For example, i = 2, k = 4 gives 420 + 20 + 134 = 574. Any k
        // outside 0..9 yields 0.
        int n = 0;
        switch (k) {
        case 0:
            n = i * 210 + 20 + 11;
            break;
        case 1:
            n = i * 210 + 20 + 11;
            break;
        case 2:
            n = i * 210 + 20 + 11;
            break;
        case 3:
            n = i * 210 + 20;
            break;
        case 4:
            n = i * 210 + 20 + 134;
            break;
        case 5:
            n = i * 210 + 20;
            break;
        case 6:
            n = i * 210 + 20 + 134;
            break;
        case 7:
            n = i * 210 + 20 + 67;
            break;
        case 8:
            n = i * 210 + 20 + 11;
            break;
        case 9:
            n = i * 210 + 20 + 11;
            break;
        }
        return n;
    }

    /**
     * Writes an expression into puzzleDigits[from .. from+length-1] whose value is target, and
     * returns that value or INVALID_VALUE. When the digits fit exactly it writes them directly.
     * Otherwise it inserts an operator and recurses through generateRow for the left part and
     * itself for the right part. alternative is only passed on to generateRow.
     */
    private int fillDigits(int from, int length, int target, int alternative) {
        int n = 0;
        // A zero target is always rejected, so no range is ever filled with a bare zero by this
        // method.
        if (target == 0) {
            n = INVALID_VALUE;
            return n;
        }
        // m is the digit count minus one. For example, target 42 gives log10 ≈ 1.62 and m = 1.
        int m = (int) Math.log10(target);
        int mathFuncIndex;
        int leftVal, rightVal;
        int indexRandom;

        // Digits are written from the rightmost place leftward by repeated % 10 and / 10. For
        // example, 42 into two places puts the code of 4 at from and the code of 2 at from+1.
        if (m == length - 1 || target == 0) { // the target has exactly as many digits as there are places
            int t = target;
            for (int i = length - 1; i >= 0; i--) {
                puzzleDigits[from + i] = NumberView.codeOfDigit(t % 10);
                t = t / 10;
            }
            return target;
        } else if (m > length - 1) {
            n = INVALID_VALUE;
            return n;
        }

        // Picks a position in from+1 .. from+length-2, so an operator code is never placed on
        // either end of the range.
        indexRandom = (int) (Math.random() * (length - 2)) + from + 1;
        if (Math.random() * 2 < 1) {
            mathFuncIndex = 12;
        } else {
            mathFuncIndex = 13;
        }
        puzzleDigits[indexRandom] = mathFuncIndex;
        // Code 12 joins the parts by addition: the left part is built below target and rightVal =
        // target - leftVal. Code 13 joins them by subtraction: the left part is built above target
        // and rightVal = leftVal - target.
        if (mathFuncIndex == 12) {
            leftVal = generateRow(from, indexRandom - from, from + length - indexRandom - 1, target, MODE_SUBTRACT, alternative);
            if (leftVal == INVALID_VALUE) {
                n = INVALID_VALUE;
                return n;
            } else {
                rightVal = target - leftVal;
            }
        } else {
            leftVal = generateRow(from, indexRandom - from, from + length - indexRandom - 1, target, MODE_ADD, alternative);
            if (leftVal == INVALID_VALUE) {
                n = INVALID_VALUE;
                return n;
            } else {
                rightVal = leftVal - target;
            }
        }
        // The right part occupies the places after the operator up to the end of the range. Its
        // recursive result replaces rightVal with the value actually built.
        rightVal = fillDigits(indexRandom + 1, from + length - indexRandom - 1, rightVal, alternative);
        if (rightVal == INVALID_VALUE) {
            n = INVALID_VALUE;
            return n;
        }

        // After a subtraction the whole right part is subtracted, but the expression is evaluated
        // flat. Swapping 12 and 13 in it keeps the value: left - (a + b) becomes left - a - b.
        if (mathFuncIndex != 12) {
            for (int p = indexRandom + 1; p < from + length; p++) {
                if (puzzleDigits[p] == 12) {
                    puzzleDigits[p] = 13;
                } else if (puzzleDigits[p] == 13) {
                    puzzleDigits[p] = 12;
                }
            }
            n = leftVal - rightVal;
        } else {
            n = leftVal + rightVal;
        }
        return n;
    }

    /**
     * Fills `before` places starting at from with an expression of value v such that the remainder
     * diff is positive and its digit count suits the `after` places that follow. It returns v, or
     * INVALID_VALUE. Below `alternative` places it guesses at random; otherwise it splits the
     * range around an operator like fillDigits.
     */
    private int generateRow(int from, int before, int after, int target, int mode, int alternative) {
        int n = 0;
        if (before < alternative) {
            int v = 0;
            int j;
            int state;
            for (j = 0; j < MAX_ATTEMPTS; j++) {
                // State 0 draws a code in 1..11; state 1 draws any code in 0..13. Drawing 12 or 13
                // returns the machine to state 0, so two operator codes are never adjacent and the
                // first place is never an operator.
                state = 0;
                for (int i = 0; i < before; i++) {
                    switch (state) {
                    case 0:
                        puzzleDigits[from + i] = (int) (Math.random() * 11) + 1;
                        // When i == before - 2 the next state is forced to 0, so the last place is
                        // also drawn from 1..11.
                        state = (i == before - 2) ? 0 : 1;
                        break;
                    case 1:
                        puzzleDigits[from + i] = (int) (Math.random() * 14);
                        state = (i == before - 2) ? 0 : (puzzleDigits[from + i] < 12) ? 1 : 0;
                        break;
                    }
                }
                // The codes are turned into text through NumberView.symbolOf, parsed and
                // evaluated. The result is truncated to int.
                String expression = "";
                for (int i = 0; i < before; i++) {
                    expression += NumberView.symbolOf(puzzleDigits[from + i]);
                }
                ExpressionParser ep = new ExpressionParser();
                ep.toPostfix(expression);
                v = (int) ep.evaluate();
                int diff;
                if (mode == MODE_ADD) {
                    diff = v - target;
                } else {
                    diff = target - v;
                }
                // Accepts diff when it has at most after-2 digits, leaving room for an operator
                // and another term, or exactly `after` digits. For example, with after = 4, diff
                // 1..99 and 1000..9999 pass, while 100..999 and diff <= 0 are retried.
                if (diff > 0) {
                    int t = (int) (Math.log10(diff));
                    if (t <= after - 3 || t == after - 1) {
                        break;
                    }
                }
            }
            // j reaches MAX_ATTEMPTS only when no try broke out of the loop.
            if (j >= MAX_ATTEMPTS) {
                n = INVALID_VALUE;
            } else {
                n = v;
            }
            return n;
        } else {
            // The operator lands in from+1 .. from+before-2, as in fillDigits.
            int indexRandom = (int) (Math.random() * (before - 2)) + from + 1;
            int mathFuncIndex;
            int leftVal, rightVal;
            if (Math.random() * 2 < 1) {
                mathFuncIndex = 12;
            } else {
                mathFuncIndex = 13;
            }
            puzzleDigits[indexRandom] = mathFuncIndex;
            // The part is built to a value whose remainder diff fits the after slots by the same
            // rule as above.
            int diff;
            if (after >= 3 && Math.random() * 2 < 1) {
                // These ranges meet the acceptance rule used in the random branch. For example,
                // with after = 3 the first range gives 1..99 and the second gives 100..999.
                diff = (int) (Math.random() * (Math.pow(10, after - 2) - 1)) + 1;
            } else {
                diff = (int) (Math.pow(10, after - 1) + Math.random() * 9 * Math.pow(10, after - 1));
            }
            // The part is aimed at target ± diff so that the later right side can represent diff.
            // A non-positive subTarget cannot be built and is rejected.
            int subTarget = (mode == MODE_ADD) ? target + diff : target - diff;
            if (subTarget <= 0) {
                return INVALID_VALUE;
            }
            if (mathFuncIndex == 12) {
                leftVal = generateRow(from, indexRandom - from, from + before - indexRandom - 1, subTarget, MODE_SUBTRACT, alternative);
                if (leftVal == INVALID_VALUE) {
                    return INVALID_VALUE;
                } else {
                    rightVal = subTarget - leftVal;
                }
            } else {
                leftVal = generateRow(from, indexRandom - from, from + before - indexRandom - 1, subTarget, MODE_ADD, alternative);
                if (leftVal == INVALID_VALUE) {
                    return INVALID_VALUE;
                } else {
                    rightVal = leftVal - subTarget;
                }
            }
            // The right sub-part is filled to the remainder left by the split, just as in
            // fillDigits.
            rightVal = fillDigits(indexRandom + 1, from + before - indexRandom - 1, rightVal, alternative);
            if (rightVal == INVALID_VALUE) {
                return INVALID_VALUE;
            }
            // The same sign swap as in fillDigits applies after a subtraction. A zero result is
            // also reported as failure.
            if (mathFuncIndex != 12) {
                for (int p = indexRandom + 1; p < from + before; p++) {
                    if (puzzleDigits[p] == 12) {
                        puzzleDigits[p] = 13;
                    } else if (puzzleDigits[p] == 13) {
                        puzzleDigits[p] = 12;
                    }
                }
                n = leftVal - rightVal;
                if (n == 0) {
                    n = INVALID_VALUE;
                }
                return n;
            } else {
                n = leftVal + rightVal;
                if (n == 0) {
                    n = INVALID_VALUE;
                }
                return n;
            }
        }
    }

    /**
     * Returns 0 when numbers form a valid equation with equal sides and 1 otherwise, using the
     * same rules as isValidSolution.
     */
    int checkEquation(int numbers[]) {
        int n = -1;
        int m = 0;
        for (int i = 0; i < boardSize; i++) {
            if (numbers[i] == 14) {
                m++;
                n = i;
            }
        }
        // Exactly one place must hold code 14; the sides are split at its index n.
        if (m != 1) {
            return 1;
        }
        // Codes 12 and above, including 14, may not sit at either end of the equation.
        if (numbers[0] >= 12 || numbers[boardSize - 1] >= 12) {
            return 1;
        }
        // Pairs that touch index 0 or the last index are already excluded by the end check, so
        // scanning pairs from index 1 covers every adjacent pair.
        for (int i = 1; i < boardSize - 2; i++) {
            if (numbers[i] >= 12 && numbers[i + 1] >= 12) {
                return 1;
            }
        }
        // Each side is evaluated separately and truncated to int before comparing.
        String expression = "";
        // The left part of expression
        for (int i = 0; i < n; i++) {
            expression += NumberView.symbolOf(numbers[i]);
        }
        int v, u;
        ExpressionParser ep = new ExpressionParser();
        ep.toPostfix(expression);
        v = (int) ep.evaluate();
        expression = "";
        // The right part of expression
        for (int i = n + 1; i < boardSize; i++) {
            expression += NumberView.symbolOf(numbers[i]);
        }
        ep = new ExpressionParser();
        ep.toPostfix(expression);
        u = (int) ep.evaluate();
        if (u == v)
            return 0;
        else
            return 1;
    }

    /**
     * First loops until a true equation is built in puzzleDigits. Then it loops until a perturbed
     * copy in candidateDigits is not a valid equation. Neither loop has an attempt limit.
     */
    void generatePuzzle(int boardSize) {
        int l, v;
        int eqIdx = 0;
        do {
            // For five places, Math.random() * 3 <= 2 holds about two thirds of the time and puts
            // the equals sign at index 3; otherwise it goes at index 1. Larger boards pick
            // uniformly from 1..boardSize-2.
            if (boardSize == 5) {
                if ((Math.random() * 3) <= 2) {
                    eqIdx = 3;
                } else {
                    eqIdx = 1;
                }
            } else {
                eqIdx = (int) (Math.random() * (boardSize - 2)) + 1;
            }
            // l is the place count at which generateRow stops guessing and starts splitting: 3 for
            // 5, 7 or 9 places, 4 for 11, and 5 otherwise.
            switch (boardSize) {
            case 5:
            case 7:
            case 9:
                l = 3;
                break;
            case 11:
                l = 4;
                break;
            default:
                l = 5;
                break;
            }

            puzzleDigits[eqIdx] = 14;
            // Left part
            v = generateRow(0, eqIdx, boardSize - eqIdx - 1, 0, MODE_ADD, l);
            if (v == INVALID_VALUE) {
                continue;
            }
            // Right part
            v = fillDigits(eqIdx + 1, boardSize - eqIdx - 1, v, l);
            if (v == INVALID_VALUE) {
                continue;
            }
            // validated
            break;
        } while (true);

        int i, j;
        // Two different places take a remove variant and an add variant from NumberView, while one
        // place takes a move variant. A null array means that symbol has no such variant, and the
        // pair is redrawn.
        while (true) {
            i = (int) (Math.random() * boardSize);
            j = (int) (Math.random() * boardSize);
            if (i != j) {
                int a[] = NumberView.removeMatchVariants(puzzleDigits[i]);
                int b[] = NumberView.addMatchVariants(puzzleDigits[j]);
                if (a != null && b != null) {
                    for (int k = 0; k < boardSize; k++) {
                        candidateDigits[k] = puzzleDigits[k];
                    }
                    candidateDigits[i] = a[(int) (Math.random() * a.length)];
                    candidateDigits[j] = b[(int) (Math.random() * b.length)];
                    // Only a candidate that fails isValidSolution is kept, so the shown puzzle is
                    // never already solved.
                    if (!isValidSolution()) {
                        break;
                    }
                }
            } else {
                // When both picks hit the same place, three times in four the pair is simply
                // redrawn.
                if (Math.random() * 4 < 3) {
                    continue;
                }
                int a[] = NumberView.moveMatchVariants(puzzleDigits[i]);
                if (a != null) {
                    for (int k = 0; k < boardSize; k++) {
                        candidateDigits[k] = puzzleDigits[k];
                    }
                    candidateDigits[i] = a[(int) (Math.random() * a.length)];
                    if (!isValidSolution()) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sets view bounds for slot k of place i. Width and height come from that slot's rotation, so
     * the cell views match the slot shape.
     */
    final void layoutCell(int i, int k, LayoutParams lp) {
        lp.x = (int) (offsetX + columnX(i, k) * scale);
        lp.y = (int) (offsetY + rowY(k) * scale);
        lp.width = (int) (MatchView.widthFor(matchRotation(k)) * scale);
        lp.height = (int) (MatchView.heightFor(matchRotation(k)) * scale);
    }

    /**
     * Same layout math as layoutCell, but it also stores the unscaled board position in the match
     * view, which later drag, snap and zoom code reads.
     */
    void placeMatch(int i, int k, LayoutParams lp, MatchView mv) {
        mv.boardX = columnX(i, k);
        mv.boardY = rowY(k);
        lp.x = (int) (offsetX + mv.boardX * scale);
        lp.y = (int) (offsetY + mv.boardY * scale);
        lp.width = (int) (MatchView.widthFor(matchRotation(k)) * scale);
        lp.height = (int) (MatchView.heightFor(matchRotation(k)) * scale);
    }

    /**
     * Applies the checkEquation rules to candidateDigits and returns true only when both sides
     * evaluate equal.
     */
    private boolean isValidSolution() {
        int n = -1;
        int m = 0;
        for (int i = 0; i < boardSize; i++) {
            if (candidateDigits[i] == 14) {
                m++;
                n = i;
            }
        }
        if (m != 1) {
            return false;
        }
        if (candidateDigits[0] >= 12 || candidateDigits[boardSize - 1] >= 12) {
            return false;
        }
        for (int i = 1; i < boardSize - 2; i++) {
            if (candidateDigits[i] >= 12 && candidateDigits[i + 1] >= 12) {
                return false;
            }
        }
        String expression = "";
        // The left part of expression
        for (int i = 0; i < n; i++) {
            expression += NumberView.symbolOf(candidateDigits[i]);
        }
        int v, u;
        ExpressionParser ep = new ExpressionParser();
        ep.toPostfix(expression);
        v = (int) ep.evaluate();
        expression = "";
        // The right part of expression
        for (int i = n + 1; i < boardSize; i++) {
            expression += NumberView.symbolOf(candidateDigits[i]);
        }
        ep = new ExpressionParser();
        ep.toPostfix(expression);
        u = (int) ep.evaluate();
        if (u == v)
            return true;
        else
            return false;
    }

    final int rowY(int k) {
        // Slots 0–2 step down in 150-unit rows (20, 170, 320), slots 3–6 pair at 39 and 189, and
        // slots 7–9 sit between them. Any k outside 0..9 gives 0.
        int n = 0;
        switch (k) {
        case 0:
            n = 20;
            break;
        case 1:
            n = 170;
            break;
        case 2:
            n = 320;
            break;
        case 3:
            n = 39;
            break;
        case 4:
            n = 39;
            break;
        case 5:
            n = 189;
            break;
        case 6:
            n = 189;
            break;
        case 7:
            n = 115;
            break;
        case 8:
            n = 145;
            break;
        case 9:
            n = 195;
            break;
        }
        return n;
    }

    final int matchRotation(int k) {
        // Slots 3 through 7 get rotation 1 and every other slot gets 0. The snap search in onTouch
        // compares this value with a match's getOrientation().
        int n = 0;
        switch (k) {
        case 3:
            n = 1;
            break;
        case 4:
            n = 1;
            break;
        case 5:
            n = 1;
            break;
        case 6:
            n = 1;
            break;
        case 7:
            n = 1;
            break;
        }
        return n;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 applies the showEmptySlots setting to every non-null cell view, but only when
        // it differs from this activity's copy.
        if (requestCode == 2) {
            if (showEmptySlots != ConfigStore.showEmptySlots) {
                if (ConfigStore.showEmptySlots) {
                    for (int i = 0; i < cellViews.length; i++) {
                        if (cellViews[i] != null) {
                            cellViews[i].setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    for (int i = 0; i < cellViews.length; i++) {
                        if (cellViews[i] != null) {
                            cellViews[i].setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } else if (requestCode == 0) {
            // Request 0 rebuilds the board only when the stored difficulty changed. Old match
            // views are removed before a new board is started.
            if (lastDifficulty != ConfigStore.difficulty) {
                for (int i = 0; i < matchCount; i++) {
                    boardLayout.removeView(matches[i]);
                }
                if (ConfigStore.difficulty == 0) {
                    boardSize = 5;
                } else if (ConfigStore.difficulty == 1) {
                    boardSize = 7;
                } else if (ConfigStore.difficulty == 2) {
                    boardSize = 9;
                }
                // Fits boardSize places of 210 units plus 40 px of margin into the screen width.
                // For example, 480 px and 7 places give 440 / 1470 ≈ 0.299.
                scale = ((float) screenWidth - 40) / 210 / boardSize;
                // When 400 board units at that scale would reach past the top of topCommand, scale
                // is reduced to fit. For example, a top of 100 px gives 0.25.
                if (topCommand.getTop() < scale * 400) {
                    scale = (float) topCommand.getTop() / 400;
                }
                offsetX = 0;
                offsetY = 0;
                for (int i = 0; i < ROWS; i++) {
                    for (int j = 0; j < COLUMNS; j++) {
                        if (cellViews[i * 10 + j] != null) {
                            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
                            layoutCell(i, j, lp);
                            cellViews[i * 10 + j].setLayoutParams(lp);
                        }
                    }
                }
                (new BoardUpdateThread(this)).start();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        switch (item.getItemId()) {
        case com.quavoza.intelligencegame.R.id.item_rotate:
            // After rotate, getMatchWidth and getMatchHeight describe the new orientation, so the
            // layout is recomputed from the same board position.
            matches[selectedIndex].rotate();
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
            lp.x = (int) (offsetX + matches[selectedIndex].boardX * scale);
            lp.y = (int) (offsetY + matches[selectedIndex].boardY * scale);
            lp.width = (int) (matches[selectedIndex].getMatchWidth() * scale);
            lp.height = (int) (matches[selectedIndex].getMatchHeight() * scale);
            matches[selectedIndex].setLayoutParams(lp);
            break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quavoza.intelligencegame.R.layout.matchpanel);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OnClickListener ocl = new MatchPanelClickListener(this);
        Button button;
        button = (Button) findViewById(com.quavoza.intelligencegame.R.id.button_difficulty);
        button.setOnClickListener(ocl);

        button = (Button) findViewById(com.quavoza.intelligencegame.R.id.button_description);
        button.setOnClickListener(ocl);

        button = (Button) findViewById(com.quavoza.intelligencegame.R.id.button_option);
        button.setOnClickListener(ocl);

        resultText = (TextView) findViewById(com.quavoza.intelligencegame.R.id.text_result);
        // 21 symbol rows by 10 slots; a 1 marks a slot that holds a match for that row's symbol.
        digitPatterns = new int[21][10];
        digitPatterns[0] = new int[] { 1, 0, 1, 1, 1, 1, 1, 0, 0, 0 };
        digitPatterns[1] = new int[] { 0, 0, 0, 0, 1, 0, 1, 0, 0, 0 };
        digitPatterns[2] = new int[] { 1, 1, 1, 0, 1, 1, 0, 0, 0, 0 };
        digitPatterns[3] = new int[] { 1, 1, 1, 0, 1, 0, 1, 0, 0, 0 };
        digitPatterns[4] = new int[] { 0, 1, 0, 1, 1, 0, 1, 0, 0, 0 };
        digitPatterns[5] = new int[] { 1, 1, 1, 1, 0, 0, 1, 0, 0, 0 };
        digitPatterns[6] = new int[] { 1, 1, 1, 1, 0, 1, 1, 0, 0, 0 };
        digitPatterns[7] = new int[] { 0, 1, 1, 1, 0, 1, 1, 0, 0, 0 };
        digitPatterns[8] = new int[] { 1, 0, 0, 0, 1, 0, 1, 0, 0, 0 };
        digitPatterns[9] = new int[] { 1, 1, 1, 1, 1, 1, 1, 0, 0, 0 };
        digitPatterns[10] = new int[] { 1, 1, 1, 1, 1, 0, 1, 0, 0, 0 };
        digitPatterns[11] = new int[] { 1, 1, 0, 1, 1, 0, 1, 0, 0, 0 };
        digitPatterns[12] = new int[] { 0, 1, 0, 0, 0, 0, 0, 1, 0, 0 };
        digitPatterns[13] = new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
        digitPatterns[14] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1 };
        digitPatterns[15] = new int[] { 0, 0, 0, 0, 0, 0, 0, 1, 1, 0 };
        digitPatterns[16] = new int[] { 0, 0, 0, 0, 0, 0, 0, 1, 0, 1 };
        digitPatterns[17] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 1, 0 };
        digitPatterns[18] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };
        digitPatterns[19] = new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 1, 0 };
        digitPatterns[20] = new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 0, 1 };
        selectedMatch = -1;
        moveCount = 0;
        running = true;
        // Up to MAX_MATCHES match views can be tracked; matchCount says how many entries are in
        // use.
        matches = new MatchView[MAX_MATCHES];
        candidateDigits = new int[9];
        puzzleDigits = new int[9];
        // Difficulties outside 0..2 fall back to nine places.
        if (ConfigStore.difficulty == 0) {
            boardSize = 5;
        } else if (ConfigStore.difficulty == 1) {
            boardSize = 7;
        } else if (ConfigStore.difficulty == 2) {
            boardSize = 9;
        } else {
            boardSize = 9;
        }
        (new OrientationWaitThread(this)).start();
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(com.quavoza.intelligencegame.R.menu.matchoption, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(getString(com.quavoza.intelligencegame.R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
        menu.add(getString(com.quavoza.intelligencegame.R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by title text against string resources rather than by item id.
        if (item.getTitle().equals(getString(com.quavoza.intelligencegame.R.string.About))) {
            Intent dp = new Intent(this, ConnectUs.class);
            startActivity(dp);
        } else if (item.getTitle().equals(getString(com.quavoza.intelligencegame.R.string.Update))) {
            Intent dp = new Intent(this, DownSoft.class);
            startActivity(dp);
        }
        // The slide transition is applied for any item, including ones that started no activity.
        overridePendingTransition(com.quavoza.intelligencegame.R.anim.push_left_in, com.quavoza.intelligencegame.R.anim.push_left_out);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Synchronized on the activity, like onDestroy, so only one touch event is processed at a
     * time.
     */
    public synchronized boolean onTouch(View v, MotionEvent event) {
        int n;
        if (v == topCommand || v == middleCommand || v == bottomCommand) {
            CommandView dc = (CommandView) v;
            // Returning false leaves the event unconsumed, so the command view still gets its own
            // touch handling. The command itself runs on CommandPressThread.
            dc.setPressed(true, true);
            if (v == topCommand) {
                n = CMD_NEW;
            } else if (v == middleCommand) {
                n = CMD_HINT;
            } else {
                n = CMD_MENU;
            }
            new CommandPressThread(this, n).start();
            return false;
        } else if (v == boardLayout) {
            // The masked action is used here so pointer-down and pointer-up events of a second
            // finger are seen.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(event.getX(), event.getY());
                dragOriginX = offsetX;
                dragOriginY = offsetY;
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = lastPinchDistance = pinchDistance(event);
                // baseScale is refreshed only when the fingers start more than 10 px apart;
                // otherwise the previous base is kept.
                if (pinchStartDistance > 10f) {
                    baseScale = scale;
                }
                touchMode = 2;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 2) {
                    float pinchDist = pinchDistance(event);
                    if (pinchDist > 10f) {
                        // A large change of finger distance zooms, a small one pans the board
                        if (Math.abs(pinchDist - lastPinchDistance) > screenWidth / 32.0F) {
                            // The threshold is screenWidth / 32, for example 15 px on a 480 px
                            // screen. It is compared with the distance at the last zoom step, so
                            // zoom moves in steps and the scale is always relative to the pinch
                            // start.
                            scale = baseScale * pinchDist / pinchStartDistance;
                            lastPinchDistance = pinchDist;
                        } else {
                            // Panning follows the first pointer's movement since the initial
                            // touch-down, added to the offsets saved then.
                            offsetX = dragOriginX + (int) (event.getX() - touchDownPoint.x);
                            offsetY = dragOriginY + (int) (event.getY() - touchDownPoint.y);
                        }
                        for (int i = 0; i < ROWS; i++) {
                            for (int j = 0; j < COLUMNS; j++) {
                                if (cellViews[i * 10 + j] != null) {
                                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
                                    layoutCell(i, j, lp);
                                    cellViews[i * 10 + j].setLayoutParams(lp);
                                }
                            }
                        }
                        // Matches are laid out from their own orientation, not from a slot, so
                        // loose matches keep their shape while zooming.
                        for (int j = 0; j < matchCount; j++) {
                            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
                            lp.x = (int) (offsetX + matches[j].boardX * scale);
                            lp.y = (int) (offsetY + matches[j].boardY * scale);
                            lp.width = (int) (MatchView.widthFor(matches[j].getOrientation()) * scale);
                            lp.height = (int) (MatchView.heightFor(matches[j].getOrientation()) * scale);
                            matches[j].setLayoutParams(lp);
                        }
                        // A handled pinch or pan returns here, so the single-match drag code below
                        // is skipped.
                        return true;
                    }
                }
                break;
            }

            // These checks compare the unmasked action, so they react only to the first pointer's
            // down, move and up events.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectedMatch = matchAt(event.getX(0), event.getY(0));
                touchStartX = event.getX(0);
                touchStartY = event.getY(0);
                moveCount++;
                new ContextMenuThread(this).start();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (selectedMatch != -1) {
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);

                    // Converts the finger delta into board units. For example, with scale 0.5,
                    // offsetX 10 and boardX 100, oldx is 60 px, and a 20 px move gives (60 + 20 -
                    // 10) / 0.5 = 140.
                    int oldx = (int) (offsetX + matches[selectedMatch].boardX * scale);
                    int oldy = (int) (offsetY + matches[selectedMatch].boardY * scale);
                    int newx = (int) ((oldx + (int) (event.getX(0) - touchStartX) - offsetX) / scale);
                    int newy = (int) ((oldy + (int) (event.getY(0) - touchStartY) - offsetY) / scale);
                    // Board coordinates are clamped so a dragged match never gets a negative
                    // position.
                    if (newx < 0)
                        newx = 0;
                    if (newy < 0)
                        newy = 0;
                    // A move of more than 4 board units on either axis counts as a new gesture
                    // step.
                    if (Math.abs(newx - matches[selectedMatch].boardX) > 4 || Math.abs(newy - matches[selectedMatch].boardY) > 4) {
                        moveCount++;
                        new ContextMenuThread(this).start();
                    }
                    matches[selectedMatch].boardX = newx;
                    matches[selectedMatch].boardY = newy;
                    lp.x = (int) (offsetX + matches[selectedMatch].boardX * scale);
                    lp.y = (int) (offsetY + matches[selectedMatch].boardY * scale);
                    // The current pixel size of the view is kept while dragging.
                    lp.width = (int) matches[selectedMatch].getWidth();
                    lp.height = (int) matches[selectedMatch].getHeight();
                    matches[selectedMatch].setLayoutParams(lp);
                    // Resetting the start point makes each move event apply only its own delta.
                    touchStartX = event.getX(0);
                    touchStartY = event.getY(0);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int p = -1;

                if (selectedMatch != -1) {
                    float minLen = 1000;
                    int minX = 0;
                    int minY = 0;
                    int xy;
                    float len;
                    // Checks every slot of every active place whose rotation matches the dropped
                    // match and keeps the nearest one.
                    for (int i = 0; i < boardSize; i++) {
                        for (int k = 0; k < COLUMNS; k++) {
                            if (matches[selectedMatch].getOrientation() == matchRotation(k)) {
                                xy = columnX(i, k);
                                int xx = rowY(k);
                                len = (matches[selectedMatch].boardX - xy) * (matches[selectedMatch].boardX - xy) + (matches[selectedMatch].boardY - xx)
                                        * (matches[selectedMatch].boardY - xx);
                                // The 60-unit test only gates logging. A slot wins only when its
                                // squared distance is below minLen, which starts at 1000, about
                                // 31.6 board units.
                                if (len <= 60 * 60) {
                                    Log.i("mpx", "k = " + k + ", len = " + len);
                                    Log.i("mpx", "mvMatch[selectedMatch] = " + matches[selectedMatch].boardX + ", " + matches[selectedMatch].boardY + ", xy = " + xy
                                            + ", " + xx);
                                    if (len < minLen) {
                                        minLen = len;
                                        minX = xy;
                                        minY = xx;
                                    }
                                    Log.i("mpx", "minLen = " + minLen);
                                }
                            }
                        }
                    }

                    // If no slot was close enough, the match stays where it was dropped and no
                    // solution check runs.
                    if (minLen < 1000) {
                        for (p = 0; p < matchCount; p++) {
                            if (p == selectedMatch) {
                                continue;
                            }
                            // p stops at another match of the same orientation already on the
                            // chosen slot. It reaches matchCount when the slot is free.
                            if (matches[p].getOrientation() == matches[selectedMatch].getOrientation() && matches[p].boardX == minX && matches[p].boardY == minY) {
                                break;
                            }
                        }
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
                        // On a free slot the match takes the slot's exact board position.
                        if (p >= matchCount) {
                            lp.x = (int) (offsetX + minX * scale);
                            lp.y = (int) (offsetY + minY * scale);
                            matches[selectedMatch].boardX = minX;
                            matches[selectedMatch].boardY = minY;
                        } else {
                            // On an occupied slot the match is pushed 60 units from its dropped
                            // position, not from the slot: down for orientation 0 and right
                            // otherwise.
                            if (matches[selectedMatch].getOrientation() == 0) {
                                lp.x = (int) (offsetX + matches[selectedMatch].boardX * scale);
                                lp.y = (int) (offsetY + (matches[selectedMatch].boardY + 60) * scale);
                                matches[selectedMatch].boardY += 60;
                            } else {
                                lp.x = (int) (offsetX + (matches[selectedMatch].boardX + 60) * scale);
                                lp.y = (int) (offsetY + matches[selectedMatch].boardY * scale);
                                matches[selectedMatch].boardX += 60;
                            }
                        }
                        lp.width = (int) matches[selectedMatch].getWidth();
                        lp.height = (int) matches[selectedMatch].getHeight();
                        matches[selectedMatch].setLayoutParams(lp);
                        // The equation is checked off the touch thread after every snap attempt
                        // that found a slot.
                        new SolutionCheckThread(this).start();
                    }
                    // Clearing the selection means later move events do nothing until the next
                    // touch-down picks a match.
                    selectedMatch = -1;
                }
            }

            return true;
        }
        return true;
    }
}
