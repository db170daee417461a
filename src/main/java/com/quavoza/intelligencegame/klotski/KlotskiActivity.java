/*
 * Runs one sliding-block puzzle on a 4-column by 5-row grid, with each piece a PieceView placed in
 * an AbsoluteLayout. Every grid-to-pixel conversion uses the same rule: origin plus (132 × cell +
 * 16) × scale. A finger drag picks the piece under the touch and moves it one or two cells at a
 * time through the free-space check. Each move, whether dragged, replayed or undone, updates the
 * piece's col/row, a stack of MoveRecords and the step counter. While replayPos is non-zero, a
 * replay from solutionData is in progress and touch input is ignored. Reaching the goal sets the
 * puzzle's bit in the progress file and, if its answer bit is clear, starts an upload thread.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.R;

/**
 * Listens to touches on the board layout and receives Comm callbacks; onCreate sets itself as the
 * Comm callback and onDestroy clears it.
 */
public class KlotskiActivity extends Activity implements View.OnTouchListener, CommCallback {

    String arrangeData; // 移动棋牌序列数据，格式：宽度,高度,第一个动物类型,X坐标,Y坐标,第二个...
    int itemNo; 		// 棋盘编号
    int itemSum; 		// 分类棋盘总数

    /**
     * Capacity of the pieces array; addPiece has no other limit, so an eleventh piece would
     * overflow the array.
     */
    private final int maxPieces = 10; // 最大棋子数
    private final int boardCols = 4;
    private final int boardRows = 5;
    /**
     * Board units per grid cell before scaling. For example, with scale 0.5 and col 2, the left
     * edge is originX + (132·2 + 16)·0.5 = originX + 140.
     */
    private final double cellSize = 132; // 每个网格的大小

    AbsoluteLayout boardLayout;

    double scale; // 显示时的缩放比例

    /**
     * Pixel offset of the board inside boardLayout, added to every scaled cell position.
     */
    int originX;
    int originY;

    PieceView[] pieces;

    ImageView hintView;

    ImageView loadingView;

    // 按下时的触摸位置
    private float touchDownX;
    private float touchDownY;

    /**
     * Set once the current gesture has shifted its piece at least once; the move and drag
     * thresholds depend on it.
     */
    private boolean dragMoved;
    /**
     * Index into pieces, or -1 when no piece is being dragged.
     */
    private int dragIndex;		// 当前正在移动的棋子的序号

    int pieceCount;
    AlertDialog alertDialog;

    /**
     * Piece that made the latest recorded step. Further moves of the same piece extend that step
     * instead of counting a new one.
     */
    private int lastMovedIndex;
    int stepCount;
    /**
     * Head of a singly linked stack. Each record holds the cell a piece left, so undo pops from
     * here.
     */
    MoveRecord moveHistory;
    boolean finished;

    Handler messageHandler = new KlotskiMessageHandler(this);

    boolean ready;

    ProgressDialog progressDialog;
    private boolean solved;
    boolean alive;

    String solutionData;
    /**
     * Character offset of the next unread triple in solutionData; 0 means no replay is running.
     */
    int replayPos;
    /**
     * Pixel start point written just before a PieceMoveThread is started for an animated move.
     */
    Point dragOrigin;

    /**
     * Stays false if loadArrangement stops early on a malformed string.
     */
    boolean arrangeLoaded;

    boolean resultFlag;
    int hintIndex;
    int level;

    boolean adShown;
    int adDelay;

    InterstitialAd interstitialAd;

    View.OnClickListener clickListener = new KlotskiButtonListener(this);

    int waitCount;
    int queuedCount;

    final Handler uiHandler = new Handler();
    final Runnable redrawTask = new RedrawTask(this);
    /**
     * Receives what=7 after each replayed move and what=1 when the replay data is used up;
     * registerHandler also hands it to Comm.
     */
    Handler stepHandler = new StepHandler(this);
    int tick;
    int retryCount;

    TextView difficultyView;

    /** 添加一个动物 */
    final void addPiece(int col, int row, int type) {
        // Creates the view and adds it to the layout before its layout params are set.
        PieceView piece = new PieceView(this, col, row, type);
        boardLayout.addView(piece);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        // The 16-unit inset is added before scaling, matching loadArrangement, onTouch and the
        // replay code.
        layoutParams.x = originX + (int)((cellSize * col + 16) * scale);
        layoutParams.y = originY + (int)((cellSize * row + 16) * scale);
        // The size covers whole cells with no inset, so a piece two cells wide is 264·scale
        // pixels.
        layoutParams.width = (int)(piece.getSpanWidth() * cellSize * scale);
        layoutParams.height = (int)(piece.getSpanHeight() * cellSize * scale);
        piece.setLayoutParams(layoutParams);
        // Pieces keep their insertion order, and loadArrangement later fills positions in that
        // same order.
        pieces[pieceCount++] = piece;
    }

    /** 判断某个动物是否与其他动物重叠，不重叠时返回 true */
    private boolean isPieceFree(int index)
    {
        // Tests each cell the piece covers against every other piece's rectangle. Board edges are
        // not checked here; callers test bounds before shifting.
        for (int i = 0; i < pieces[index].spanX; i++)
        {
            for (int j = 0; j < pieces[index].spanY; j++)
            {
                for (int index2 = 0; index2 < pieceCount; index2++)
                {
                    if (index2 == index)
                        continue;

                    // Half-open ranges. For example, a cell at col 2 lies inside a piece at col 1
                    // with spanX 2 (cols 1 and 2), but not inside one at col 3.
                    if (pieces[index].col + i >= pieces[index2].col && pieces[index].col + i < pieces[index2].col + pieces[index2].spanX)
                    {
                        if (pieces[index].row + j >= pieces[index2].row && pieces[index].row + j < pieces[index2].row + pieces[index2].spanY)
                        {
                            return false;
                        }
                    }
                }
            }
        }
        // No covered cell overlaps another piece.
        return true;
    }

    /** 判断曹操动物是否已经到达终点 */
    private boolean isSolved() {
        // Only the first piece of type 0 is examined; with no such piece the result is false.
        for (int i = 0; i < pieceCount; i++) {
            if (pieces[i].type == 0) {
                // The goal is the exact top-left cell (col 1, row 3). Being anywhere else returns
                // false at once, without checking other type-0 pieces.
                if (pieces[i].col == 1 && pieces[i].row == 3)
                    return true;
                return false;
            }
        }

        return false;
    }

    /** 按逆解数据进行演示 */
    final void replayNextMove() {
        // A fresh replay also restarts the step counter, so the counter shows only replayed moves.
        if (replayPos == 0)
            stepCount = 0;
        else
        if (replayPos >= solutionData.length()) {
            // All data consumed: stepHandler is told with what=1 and nothing moves.
            Message msg = new Message();
            msg.what = 1;
            stepHandler.sendMessage(msg);
            return;
        }

        // Each move is three comma-terminated integers: piece index, target col, target row. For
        // example, "3,2,1," moves piece 3 to (2,1) and advances replayPos by 6. A triple missing
        // its final comma is not played.
        int pos1 = solutionData.indexOf(",", replayPos);
        if (pos1 < 0) {
            return;
        }

        int index = Integer.parseInt(solutionData.substring(replayPos, pos1));
        replayPos = pos1 + 1;

        pos1 = solutionData.indexOf(",", replayPos);
        if (pos1 < 0) {
            return;
        }

        int gx = Integer.parseInt(solutionData.substring(replayPos, pos1));
        replayPos = pos1 + 1;

        pos1 = solutionData.indexOf(",", replayPos);
        if (pos1 < 0) {
            return;
        }

        int gy = Integer.parseInt(solutionData.substring(replayPos, pos1));
        replayPos = pos1 + 1;

        // Pixel target uses the same cell-to-pixel rule as addPiece.
        int x = originX + (int)((cellSize * gx + 16) * scale);
        int y = originY + (int)((cellSize * gy + 16) * scale);

        int xbase;

        // Chooses the xbase flag for PieceMoveThread. It is 1 when the column is unchanged and 0
        // when the row is unchanged. For a move that changes both, it is 1 only if the
        // horizontally neighbouring cell on the current row, toward the target, is occupied.
        if (pieces[index].col == gx)
            xbase = 1;
        else
        if (pieces[index].row == gy)
            xbase = 0;
        else {
            // Column one step from the piece toward the target, on the side the move heads.
            int col;

            if (gx < pieces[index].col)
                col = pieces[index].col - 1;
            else
                col = pieces[index].col + 1;

            // 查找横向相邻格上是否有其他棋子
            int i;
            for (i = 0; i < pieceCount; i++) {
                if (i == index)
                    continue;
                if (col >= pieces[i].col && col < pieces[i].col + pieces[i].spanX) {
                    if (pieces[index].row >= pieces[i].row && pieces[index].row < pieces[i].row + pieces[i].spanY)
                        break;
                }
            }

            if (i < pieceCount)
                xbase = 1;
            else
                xbase = 0;
        }

        // The start pixel comes from the model position before it is overwritten below.
        dragOrigin.x = originX + (int)((cellSize * pieces[index].col + 16) * scale);
        dragOrigin.y = originY + (int)((cellSize * pieces[index].row + 16) * scale);

        Thread thread = new PieceMoveThread(this, index, x, y, xbase);
        thread.start();

        // Pushes the piece's old cell so undoMove can reverse a replayed move like a dragged one.
        MoveRecord rec = new MoveRecord(this);
        rec.col = pieces[index].col;
        rec.row = pieces[index].row;
        rec.pieceIndex = index;
        rec.previous = moveHistory;
        moveHistory = rec;

        // The model jumps to the target at once while the started thread animates the view.
        pieces[index].col = gx;
        pieces[index].row = gy;

        stepCount++;

        // what=7 follows every replayed move, after stepCount has been incremented.
        Message msg = new Message();
        msg.what = 7;
        stepHandler.sendMessage(msg);
    }

    /** 标记完成的标志 */
    private void markSolvedA() {
        if (KlotskiList.markFile == null)
            return;
        try {
            // Puzzle itemNo owns bit itemNo % 8 of byte itemNo / 8. For example, itemNo 13 sets
            // mask 0x20 in byte 1.
            KlotskiList.markFile.seek(itemNo / 8);
            // readByte moves the file pointer forward, so the second seek is needed to overwrite
            // the same byte.
            byte b = KlotskiList.markFile.readByte();
            b |= 1 << (itemNo % 8);

            // Any I/O failure is only logged, leaving the bit unchanged.
            KlotskiList.markFile.seek(itemNo / 8);
            KlotskiList.markFile.writeByte(b);
        } catch (Exception e) {
            AppLog.log(e.toString());
        }
    }

    /** 标记完成的标志 */
    final void markSolvedB() {
        // Without answerFile nothing is recorded.
        if (KlotskiList.answerFile == null)
            return;
        try {
            // Uses the same bit layout as markSolvedA, but in answerFile.
            KlotskiList.answerFile.seek(itemNo / 8);
            byte b = KlotskiList.answerFile.readByte();
            b |= 1 << (itemNo % 8);

            KlotskiList.answerFile.seek(itemNo / 8);
            KlotskiList.answerFile.writeByte(b);
        } catch (Exception e) {
            AppLog.log(e.toString());
        }
    }

    @Override
    public int registerHandler(int arg0) {
        // The argument is ignored; stepHandler is always the one registered.
        return Comm.registerHandler(stepHandler);
    }

    /** 载入界面代码 */
    void loadArrangement() {
        // Resets undo, replay and step state before placing pieces, so a reload starts a clean
        // game.
        lastMovedIndex = -1;
        stepCount = 0;
        moveHistory = null;
        finished = false;
        replayPos = 0;
        arrangeLoaded = false;

        ((TextView)findViewById(R.id.rightText)).setText("");

        solved = false;

        // The first two fields, width and height, are located only to be skipped; their values are
        // never parsed.
        int pos1 = arrangeData.indexOf(",", 0);
        if (pos1 < 0) {
            Log.i("lwj", "get arrange width error!");
            return;
        }

        int pos2 = arrangeData.indexOf(",", pos1 + 1);

        if (pos2 < 0) {
            Log.i("lwj", "get arrange height error!");
            return;
        }

        // From here each piece is a triple type,col,row; only col and row are read.
        int pos = pos2 + 1;

        int index = 0;

        for (; ; ) {
            // Finds the comma after the type field; the type itself is ignored because the piece
            // already exists.
            int pos4 = arrangeData.indexOf(",", pos);

            if (pos4 < 0)
                break;

            // Step past the comma to the start of the col field.
            pos4++;

            pos2 = arrangeData.indexOf(",", pos4);
            if (pos2 < 0)
                break;

            int gx = Integer.parseInt(arrangeData.substring(pos4, pos2));

            pos4 = pos2 + 1;
            pos2 = arrangeData.indexOf(",", pos4);

            if (pos2 < 0)
                break;

            int gy = Integer.parseInt(arrangeData.substring(pos4, pos2));

            pos = pos2 + 1;

            // Triples fill pieces[0], pieces[1] and so on in order, so the array must already hold
            // at least as many pieces as the string lists.
            pieces[index].col = gx;
            pieces[index].row = gy;

            AbsoluteLayout.LayoutParams lp =
                    new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);

            lp.x = originX + (int)((cellSize * gx + 16) * scale);
            lp.y = originY + (int)((cellSize * gy + 16) * scale);
            lp.width = (int)(pieces[index].getSpanWidth() * cellSize * scale);
            lp.height = (int)(pieces[index].getSpanHeight() * cellSize * scale);
            pieces[index].setLayoutParams(lp);

            index++;
        }

        // Reached only when the width and height fields were found. A short or incomplete trailing
        // triple simply ends the loop.
        arrangeLoaded = true;
    }

    /** 悔棋 */
    void undoMove() {
        TextView textView;

        // The toast tells the player the game is already at the start (original text is Chinese);
        // nothing changes.
        if (moveHistory == null) {
            Toast.makeText(this, "已经到最开始了!", 0).show();
            return;
        }

        // Target is the cell stored in the head record, the place the piece stood before its last
        // step.
        int index = moveHistory.pieceIndex;
        int x = originX + (int)((cellSize * moveHistory.col + 16) * scale);
        int y = originY + (int)((cellSize * moveHistory.row + 16) * scale);

        int xbase;
        // Same xbase choice as in replayNextMove, measured from the current position toward the
        // stored one.
        if (pieces[index].col == moveHistory.col)
            xbase = 1;
        else
        if (pieces[index].row == moveHistory.row)
            xbase = 0;
        else {
            int col;

            if (moveHistory.col < pieces[index].col)
                col = pieces[index].col - 1;
            else
                col = pieces[index].col + 1;

            // 查找横向相邻格上是否有其他棋子
            int i;
            for (i = 0; i < pieceCount; i++) {
                if (i == index)
                    continue;
                if (col >= pieces[i].col && col < pieces[i].col + pieces[i].spanX) {
                    if (pieces[index].row >= pieces[i].row && pieces[index].row < pieces[i].row + pieces[i].spanY)
                        break;
                }
            }

            if (i < pieceCount)
                xbase = 1;
            else
                xbase = 0;
        }

        // Unlike the replay code, the start pixel is read from the view itself, so a half-finished
        // animation continues from where the view is.
        dragOrigin.x = pieces[index].getLeft();
        dragOrigin.y = pieces[index].getTop();

        Thread thread;
        thread = new PieceMoveThread(this, index, x, y, xbase);
        thread.start();

        // Model and counter update immediately; the thread only moves the view.
        pieces[index].col = moveHistory.col;
        pieces[index].row = moveHistory.row;

        stepCount--;

        textView = ((TextView)findViewById(R.id.rightText));
        textView.setText(getString(R.string.steps) + stepCount);

        // The popped record's predecessor decides which piece a following drag would continue
        // without a new step.
        moveHistory = moveHistory.previous;
        if (moveHistory == null)
            lastMovedIndex = -1;
        else
            lastMovedIndex = moveHistory.pieceIndex;

        // During a replay, rewinds replayPos by one triple. It steps back over four commas and
        // then moves just past the last one found. For example, in "3,2,1,0,1,3," at offset 12 it
        // lands on 6; at offset 6 it reaches 0, which also ends the replay.
        if (replayPos != 0) {
            for (int i = 0; i < 4; i++) {
                replayPos = solutionData.lastIndexOf(",", replayPos);
                if (replayPos < 1) {
                    replayPos = 0;
                    break;
                }

                replayPos--;
            }
            // After the loop replayPos sits one before a comma, so adding 2 lands on the first
            // digit after it.
            if (replayPos != 0)
                replayPos += 2;
        }
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which is why the title layout is applied only after the
        // content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.klotskipanel);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((TextView)findViewById(R.id.leftText)).setText(getString(R.string.klotski));

        alive = true;

        arrangeData = null;
        solutionData = null;

        // Puzzle number, which also selects the bit used in the progress files, and the size of
        // its category, both passed by the launching Intent.
        itemNo = getIntent().getIntExtra("itemno", 0);
        itemSum = getIntent().getIntExtra("itemsum", 0);

        arrangeLoaded = false;

        difficultyView = (TextView) findViewById(R.id.text_difficulty);

        boardLayout = (AbsoluteLayout) findViewById(R.id.layout_main);

        boardLayout.setOnTouchListener(this);

        pieces = new PieceView[maxPieces];
        pieceCount = 0;

        loadingView = null;

        progressDialog = null;

        lastMovedIndex = -1;
        stepCount = 0;
        moveHistory = null;

        finished = false;

        dragOrigin = new Point();

        replayPos = 0;

        resultFlag = false;

        hintIndex = 0;

        adShown = false;

        Button button;

        button = (Button) findViewById(R.id.button_renew);
        button.setOnClickListener(clickListener);

        button = (Button) findViewById(R.id.button_answer);
        button.setOnClickListener(clickListener);

        button = (Button) findViewById(R.id.button_back);
        button.setOnClickListener(clickListener);

        button = (Button) findViewById(R.id.button_prev);
        button.setOnClickListener(clickListener);

        button = (Button) findViewById(R.id.button_next);
        button.setOnClickListener(clickListener);

        button = (Button) findViewById(R.id.button_score_list);
        button.setOnClickListener(clickListener);

        ready = true;

        // The dialog is created here; a message carrying the loading text is sent through
        // messageHandler instead of showing the dialog directly.
        progressDialog = new ProgressDialog(KlotskiActivity.this);
        Message msg = messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("message", getString(R.string.getting_klotski));
        msg.setData(bundle);
        messageHandler.sendMessage(msg);

        solved = false;


        // Set before the loading thread starts so Comm has a callback when that thread runs.
        Comm.setCallback(this);
        DataLoadThread thread = new DataLoadThread(this);
        thread.start();

        //设置一个延迟的广告
        adDelay = (int)(Math.random() * 60) * 40 + 1200;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setListener(new AdListener (this));
        interstitialAd.loadAd();

        ScoreSubmitThread submitThread = new ScoreSubmitThread(this);
        submitThread.start();

        TimerThread timerThread = new TimerThread(this);
        timerThread.start();

        Comm.setGameId(17);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate, then dismisses any dialog and detaches from Comm.
        alive = false;

        if (progressDialog != null)
            progressDialog.dismiss();

        Comm.setCallback(null);
    }

    /**
     * 回退键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated press of back or home closes the screen with a slide-right
        // transition and reports the key as not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) &&
                event.getRepeatCount() == 0) {

                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignored while a replay is running, but still consumed.
        if (replayPos != 0)
            return true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The first touch after the hint appears only hides it and starts no drag.
            if (hintView.getVisibility() == View.VISIBLE) {
                hintView.setVisibility(View.INVISIBLE);
                dragIndex = -1;
            } else {
                touchDownX = event.getX();
                touchDownY = event.getY();

                dragMoved = false;

                // Reverses the cell-to-pixel rule. For example, with scale 0.5 and originX 0, x =
                // 150 gives (150 − 8) / 66 ≈ 2.15, which is col 2. Casting to int truncates toward
                // zero.
                int x = (int) ((event.getX() - originX - 16 * scale) / (132 * scale));
                int y = (int) ((event.getY() - originY - 16 * scale) / (132 * scale));

                dragIndex = -1;

                // Finds the first piece whose rectangle contains the touched cell; an empty cell
                // leaves dragIndex at -1.
                if (x >= 0 && x < 4 && y >= 0 && y < 5) {
                    for (int i = 0; i < pieceCount; i++) {
                        if (x >= pieces[i].col && x < pieces[i].col + pieces[i].spanX &&
                                y >= pieces[i].row && y < pieces[i].row + pieces[i].spanY) {
                            dragIndex = i;
                            break;
                        }
                    }

                    // Touches outside the grid also end up returning true at the end, so the
                    // layout keeps receiving the gesture either way.
                    return true;
                }
            }
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP)
                && dragIndex != -1) {
            // The first shift needs only 1/16 of a cell of finger travel. Later shifts need 1 1/16
            // cells measured from the original press point, which is never reset. So once past
            // that distance, each further event tries to move the piece one more cell until it is
            // blocked.
            if ((!dragMoved
                    && (Math.abs(event.getX() - touchDownX) > cellSize / 16 * scale ||
                    Math.abs(event.getY() - touchDownY) > cellSize / 16 * scale))
                    || Math.abs(event.getX() - touchDownX) > (cellSize + cellSize / 16) * scale
                    || Math.abs(event.getY() - touchDownY) > (cellSize + cellSize / 16) * scale) {
                int oldX = pieces[dragIndex].col;
                int oldY = pieces[dragIndex].row;

                boolean movedX = false;
                boolean movedY = false;

                // Horizontal and vertical shifts are handled independently in the same event, so
                // one diagonal gesture can move along both axes.
                if ((!dragMoved && Math.abs(event.getX() - touchDownX) > cellSize / 16 * scale)
                        || Math.abs(event.getX() - touchDownX) > (cellSize + cellSize / 16) * scale) {
                    if (event.getX() < touchDownX) {
                        if (pieces[dragIndex].col > 0) {
                            pieces[dragIndex].col--;
                            movedX = true;
                        }

                        if (movedX && !isPieceFree(dragIndex)) {
                            pieces[dragIndex].col++;
                            movedX = false;
                        }

                        // A fast first flick already longer than 1 1/16 cells may move two cells
                        // at once, each checked for overlap.
                        if (movedX && !dragMoved && event.getX() - touchDownX < -(cellSize + cellSize / 16) * scale) {
                            if (pieces[dragIndex].col > 0) {
                                pieces[dragIndex].col--;
                                movedX = true;
                            }

                            if (movedX && !isPieceFree(dragIndex)) {
                                pieces[dragIndex].col++;
                                movedX = false;
                            }
                        }
                    } else {
                        // Checks that the right edge (col + spanX − 1) is still left of the last
                        // column before shifting right.
                        if (pieces[dragIndex].col + pieces[dragIndex].spanX - 1 < boardCols - 1) {
                            pieces[dragIndex].col++;
                            movedX = true;
                        }

                        if (movedX && !isPieceFree(dragIndex)) {
                            pieces[dragIndex].col--;
                            movedX = false;
                        }

                        if (movedX && !dragMoved && event.getX() - touchDownX > (cellSize + cellSize / 16) * scale) {
                            if (pieces[dragIndex].col + pieces[dragIndex].spanX - 1 < boardCols - 1) {
                                pieces[dragIndex].col++;
                                movedX = true;
                            }

                            if (movedX && !isPieceFree(dragIndex)) {
                                pieces[dragIndex].col--;
                                movedX = false;
                            }
                        }
                    }
                }

                // Vertical handling mirrors the horizontal one, using rows, spanY and boardRows.
                if ((!dragMoved && Math.abs(event.getY() - touchDownY) > cellSize / 16 * scale)
                        || Math.abs(event.getY() - touchDownY) > (cellSize + cellSize / 16) * scale) {
                    if (event.getY() < touchDownY) {
                        if (pieces[dragIndex].row > 0) {
                            pieces[dragIndex].row--;
                            movedY = true;
                        }

                        if (movedY && !isPieceFree(dragIndex)) {
                            pieces[dragIndex].row++;
                            movedY = false;
                        }

                        if (movedY && !dragMoved && event.getY() - touchDownY < -(cellSize + cellSize / 16) * scale) {
                            if (pieces[dragIndex].row > 0) {
                                pieces[dragIndex].row--;
                                movedY = true;
                            }

                            if (movedY && !isPieceFree(dragIndex)) {
                                pieces[dragIndex].row++;
                                movedY = false;
                            }
                        }
                    } else {
                        if (pieces[dragIndex].row + pieces[dragIndex].spanY - 1 < boardRows - 1) {
                            pieces[dragIndex].row++;
                            movedY = true;
                        }

                        if (movedY && !isPieceFree(dragIndex)) {
                            pieces[dragIndex].row--;
                            movedY = false;
                        }

                        if (movedY && !dragMoved && event.getY() - touchDownY > (cellSize + cellSize / 16) * scale) {
                            if (pieces[dragIndex].row + pieces[dragIndex].spanY - 1 < boardRows - 1) {
                                pieces[dragIndex].row++;
                                movedY = true;
                            }

                            if (movedY && !isPieceFree(dragIndex)) {
                                pieces[dragIndex].row--;
                                movedY = false;
                            }
                        }
                    }
                }

                // The view is repositioned only when the model actually changed; blocked attempts
                // leave it untouched.
                if (movedX || movedY) {
                    AbsoluteLayout.LayoutParams lp =
                            new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);

                    lp.x = originX + (int)((cellSize * pieces[dragIndex].col + 16) * scale);
                    lp.y = originY + (int)((cellSize * pieces[dragIndex].row + 16) * scale);
                    lp.width = (int)(pieces[dragIndex].getSpanWidth() * cellSize * scale);
                    lp.height = (int)(pieces[dragIndex].getSpanHeight() * cellSize * scale);
                    pieces[dragIndex].setLayoutParams(lp);

                    dragMoved = true;

                    // A different piece starts a new step and records its cell before this gesture
                    // moved it.
                    if (dragIndex != lastMovedIndex) {
                        stepCount++;
                        TextView textView = (TextView)findViewById(R.id.rightText);
                        textView.setText(getString(R.string.steps) + stepCount);

                        lastMovedIndex = dragIndex;

                        MoveRecord rec = new MoveRecord(this);
                        rec.col = oldX;
                        rec.row = oldY;
                        rec.pieceIndex = dragIndex;
                        rec.previous = moveHistory;
                        moveHistory = rec;
                    } else {
                        // The same piece returned to where its current step began, so that step is
                        // removed. For example, moving piece 2 from (0,0) to (1,0) and back
                        // cancels the step.
                        if (pieces[dragIndex].col == moveHistory.col
                                && pieces[dragIndex].row == moveHistory.row) {
                            stepCount--;
                            TextView textView = (TextView)findViewById(R.id.rightText);
                            textView.setText(getString(R.string.steps) + stepCount);

                            moveHistory = moveHistory.previous;
                            if (moveHistory == null)
                                lastMovedIndex = -1;
                            else
                                lastMovedIndex = moveHistory.pieceIndex;
                        }
                    }

                    // Checked after every successful shift, so a winning position is detected in
                    // the middle of a drag.
                    if (isSolved()) {
                        hintView.setVisibility(View.VISIBLE);

                        markSolvedA();

                        // Starts at 1 so that, without an answerFile, no upload is made; an I/O
                        // failure leaves whatever was read so far.
                        byte b = 1;
                        if (KlotskiList.answerFile != null) {
                            try {
                                KlotskiList.answerFile.seek(itemNo / 8);
                                b = KlotskiList.answerFile.readByte();
                                b = (byte)((b >> (itemNo % 8)) & 1);
                            } catch (Exception e) {
                                AppLog.log(e.toString());
                            }
                        }

                        // Upload happens only when this puzzle's answer bit is clear; the step
                        // count at the moment of solving is passed along.
                        if (b == 0) {
                            Thread thread = new UploadThread(this, stepCount);
                            thread.start();
                        }

                        solved = true;

                    }
                }

                // The drag ends here only if the releasing event itself passed the threshold;
                // otherwise the next ACTION_DOWN resets dragIndex.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    dragIndex = -1;
            }
        }

        // Every event is consumed so that move and up events keep coming to this listener.
        return true;
    }
}
