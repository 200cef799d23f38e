/*
 * Go board view that turns taps into stones, keeps the board state, removes captured groups and
 * writes the game as SGF text. A tap picks the nearest grid intersection as a pending move.
 * commitMove then adds it to moveList and the board array, and removeCaptured relabels every group
 * through labelGroup to take off stones with no liberties. moveCount sets whose turn it is and
 * tags captured stones, so undoMove can restore them. initPaints must run before the first draw or
 * move, since it creates boardRect and fills the board with zeros.
 */
package peltaro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoTableDrawViewManually extends View {

    private int viewWidth;
    private int viewHeight;
    private int cellSize;
    private int viewSize;
    private Paint stonePaint = new Paint();
    private Paint whitePaint = new Paint();
    private Paint boardPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint highlightPaint = new Paint();
    private Paint pointPaint = new Paint(); // paint for the intersection dots
    /**
     * Every committed stone in play order; captured stones stay in the list with active set to
     * false.
     */
    private LinkedList<Stone> moveList = new LinkedList<Stone>();
    /**
     * Committed moves so far; its parity gives the next colour (0 is drawn black, 1 white).
     */
    private int moveCount = 0;
    /**
     * Last tapped intersection, shown as a highlight and only placed when commitMove runs.
     */
    private Stone pendingMove;
    /**
     * Screen positions of all intersections in row-major order, so index = row * boardSize + col.
     */
    private List<Point> intersections;
    private int padding;
    private boolean needsLayout;
    private Runnable redrawTask;
    /**
     * Hit-test bound for taps; findNearestPoint uses maxHitDistance + progress as its starting
     * limit.
     */
    private double maxHitDistance;
    private double progress;
    int stoneRadius;
    int boardSize = 19; //default board size
    Rect boardRect;

    /**
     * 0 for an empty point, colour + 1 for a stone, so 1 is black and 2 is white; indexed
     * [row][col].
     */
    private Integer[][] board;
    /**
     * Group label of each stone from the last removeCaptured pass, 0 where the point is empty.
     */
    Integer[][] groupIds;

    public GoTableDrawViewManually(Context context, AttributeSet atts) {
        super(context, atts);
        // Both grids hold nulls until initPaints zeroes board and removeCaptured zeroes groupIds.
        board = new Integer[boardSize][boardSize];
        groupIds = new Integer[boardSize][boardSize];
        redrawTask = new RedrawRunnable(this);
        intersections = new ArrayList<Point>();
        pendingMove = null;
        needsLayout = true;
    }
    // Label the group at (row, col) and count its liberties
    private void labelGroup(ArrayList<Integer> libertyNum, int row, int col, int groupId) {

        // Flood fill with tempGroup as a queue; (row, col) is always the head being processed.
        // Each neighbour of the same colour is queued once, and each empty neighbour adds one
        // liberty.
        List<Stone> tempGroup = new LinkedList<Stone>();
        int color = board[row][col];
        int[][] visited = new int[boardSize][boardSize]; // starts as a copy of the board

        // The copy lets the fill mark cells without touching board. -1 marks queued stones and -7
        // marks empty points already counted, so each liberty counts once per group. Example:
        // black at row 0, cols 0 and 1, gives liberties (1,0), (1,1) and (0,2) = 3.
        for (int i = 0; i < board.length; i++)
            for (int j = 0; j < board.length; j++)
                visited[i][j] = board[i][j];

        // Inserting at groupId keeps libertyNum indexed by group id, since ids are handed
        // out in increasing order starting at 1.
        libertyNum.add(groupId, 0);
        // Dummy screen point; Stone.equals ignores it, so the indexOf checks match on grid point
        // and colour only.
        Point p = new Point(0,0);
        tempGroup.add(new Stone(new Point(col, row), color, p)); //add to group

        int liberties = 0;
        while(tempGroup.size() > 0) {// while we have stones in the current group
            //north
            if (row - 1 > -1)
                if (board[row - 1][col] == color)
                    if (visited[row - 1][col] != -1)
                        if (tempGroup.indexOf(new Stone(new Point(col, row - 1), color, p)) == -1) {
                            tempGroup.add(new Stone(new Point(col, row - 1), color, p));
                            visited[row - 1][col] = -1;
                        }

            //south
            if (row + 1 < boardSize)
                if (board[row + 1][col] == color)
                    if (visited[row + 1][col] != -1)
                        if (tempGroup.indexOf(new Stone(new Point(col, row + 1), color, p)) == -1) {
                            tempGroup.add(new Stone(new Point(col, row + 1), color, p));
                            visited[row + 1][col] = -1;
                        }

            //west
            if (col - 1 > -1)
                if (board[row][col - 1] == color)
                    if (visited[row][col - 1] != -1)
                        if (tempGroup.indexOf(new Stone(new Point(col - 1, row), color, p)) == -1) {
                            tempGroup.add(new Stone(new Point(col - 1, row), color, p));
                            visited[row][col - 1] = -1;
                        }

            //east
            if (col + 1 < boardSize)
                if (board[row][col + 1] == color)
                    if (visited[row][col + 1] != -1)
                        if (tempGroup.indexOf(new Stone(new Point(col + 1, row), color, p)) == -1) {
                            tempGroup.add(new Stone(new Point(col + 1, row), color, p));
                            visited[row][col + 1] = -1;
                        }

            // The head gets its label here, and it is marked -1 so later heads don't queue it
            // again.
            groupIds[row][col] = groupId;
            visited[row][col] = -1; // mark this stone visited

            //check south
            if (row + 1 < boardSize)
                if (visited[row + 1][col] == 0) {
                    ++liberties;
                    libertyNum.set(groupId, liberties);
                    visited[row + 1][col] = -7; // mark emptyPoints differently
                }
            //check north
            if (row - 1 > -1)
                if (visited[row - 1][col] == 0) {
                    ++liberties;
                    libertyNum.set(groupId, liberties);
                    visited[row - 1][col] = -7; // mark emptyPoints differently
                }

            //check west
            if (col - 1 > -1)
                if (visited[row][col - 1] == 0) {
                    ++liberties;
                    libertyNum.set(groupId, liberties);
                    visited[row][col - 1] = -7; // mark emptyPoints differently
                }
            //check east
            if (col + 1 < boardSize)
                if (visited[row][col + 1] == 0) {
                    ++liberties;
                    libertyNum.set(groupId, liberties);
                    visited[row][col + 1] = -7; // mark emptyPoints differently
                }
            // Dequeue the head; the next queued stone becomes (row, col) for the next pass.
            tempGroup.remove(0);
            if (tempGroup.size() > 0) {
                row = tempGroup.get(0).getPoint().y;
                col = tempGroup.get(0).getPoint().x;
            }
        }

    }

    /**
     * Returns {index, x, y} for the intersection with the smallest Manhattan distance under the
     * bound, or index -1 if none is close enough. Example: cellSize 50 gives a bound of 26 + 26 =
     * 52, so a tap at (70, 60) reaches the point at (50, 50) (distance 30), index 0.
     */
    private int[] findNearestPoint(Point p) {
        int foundPointIndex = 0;
        int i = 0;
        // Only points closer than this bound count; if none is, the index stays -1.
        int minDistance = (int) (maxHitDistance + progress);
        int[] xy = {-1, 0, 0};
        for (Point cand : intersections) {
            int mdct = Math.abs(p.x - cand.x) + Math.abs(p.y - cand.y);
            if (mdct < minDistance) {
                minDistance = mdct;
                foundPointIndex = i;
                xy[0] = foundPointIndex;
                xy[1] = cand.x;
                xy[2] = cand.y;
            }
            ++i;
        }
        return xy;
    }

    /**
     * Sizes the grid from the view height and appends one point per intersection. Example: height
     * 1000 gives cellSize 50, dot radius 8 and a hit bound of 26; intersection (row 0, col 0) sits
     * at (50, 50) and the last at (950, 950).
     */
    private void initGrid() {
        viewSize = viewHeight;
        padding = 0;
        cellSize = 0;

        stoneRadius = viewSize / 120;

        padding = viewSize / 30;
        cellSize = viewSize / 20;
        // hit-test radius: half a cell plus one pixel
        maxHitDistance = Math.floor(cellSize / 2) + 1;

         progress = maxHitDistance;
        {
            // setup grid
            int i;
            for (i = 1; i <= boardSize; i++) {
                int j;
                for (j = 1; j <= boardSize; j++) { //first we must create the points
                    intersections.add(new Point((cellSize * j), (cellSize * i)));
                }
            }
        }
    }

    /**
     * Relabels every group on the board, then takes off each zero-liberty group whose colour
     * differs from the stone just played. Captured Stone entries stay in the list but are marked
     * inactive.
     */
    public LinkedList<Stone> removeCaptured(Stone stone, LinkedList<Stone> stList) {
        ArrayList<Integer> libertyNum = new ArrayList<Integer>();
        // Slot 0 is a placeholder, so group ids starting at 1 index straight into libertyNum.
        libertyNum.add(0, 0);

        for (int r = 0; r < boardSize; ++r) {
            for (int c = 0; c < boardSize; ++c) {
                groupIds[r][c] = 0;
            }
        }
        int groupId = 1;
        // Row-major scan; a stone already reached by an earlier fill keeps its label and starts no
        // new group.
        for (int i = 0; i < boardSize; ++i)
            for (int j = 0; j < boardSize; ++j)
                if (board[i][j] != 0)          //label the group if unlabeled
                    if (groupIds[i][j] == 0) {
                        labelGroup(libertyNum, i, j, groupId);
                        ++groupId;
                    }

        String s = "";

        // Builds a debug grid of group ids, each right-aligned to width 3, and logs it.
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                int numBlanks = 3 - groupIds[i][j].toString().length();
                String blanks = "";
                while (numBlanks > 0) {
                    blanks += " ";
                    --numBlanks;
                }
                s += blanks + groupIds[i][j] + "";
            }
            s += "\n";
        }

        Log.e("Diff Final", "" + s);

        // Remove groups with no liberties
        for (int i = 1; i < libertyNum.size(); ++i) {
            if (libertyNum.get(i) == 0) { // check group with id  == i for liberties == 0
                // Full scan of the board for every dead group, so the cost grows with the number
                // of groups times the board area.
                for (int r = 0; r < boardSize; r++) // rows
                    for (int c = 0; c < boardSize; c++) // cols
                        if (groupIds[r][c] == i)  // if the stone belongs to that group
                            if (stone.getColor() + 1 != board[r][c]) {  // and is not of the color just played
                                board[r][c] = 0;  // remove it from the board
                                // The list's indexOf calls equals on this probe, and equals
                                // rejects inactive list entries. So after a point has been
                                // captured and replayed, the active stone there is the one found.
                                int index = stList.indexOf(new Stone(new Point(c, r), 1 - stone.getColor(), new Point(0, 0)));
                                // Tags the capture with moveCount before commitMove increments it;
                                // undoMove relies on this number.
                                stList.get(index).setActive(false, moveCount);
                            }
            }
        }

        return stList;
    }
    /**
     * Zeroes the board and sets up the paints and boardRect; onDraw and commitMove both need
     * these.
     */
    public void initPaints() {
        if (!isInEditMode()) {
            {
                // setup std. Paints
                int i, j;
                for (i = 0; i < boardSize; i++)
                    for (j = 0; j < boardSize; j++)
                        board[i][j] = 0;

                whitePaint.setAntiAlias(true);
                whitePaint.setStrokeWidth(1);
                whitePaint.setColor(Color.WHITE);
                whitePaint.setStyle(Paint.Style.FILL);
                whitePaint.setStrokeJoin(Paint.Join.ROUND);

                boardPaint.setAntiAlias(true);
                boardPaint.setStrokeWidth(1);
                boardPaint.setColor(Color.rgb(205, 133, 63));
                boardPaint.setStyle(Paint.Style.FILL);
                boardPaint.setStrokeJoin(Paint.Join.ROUND);

                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(1);
                linePaint.setColor(Color.BLACK);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setStrokeJoin(Paint.Join.ROUND);
                linePaint.setTextSize(9);

                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(1);
                linePaint.setColor(Color.BLACK);
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setStrokeJoin(Paint.Join.ROUND);
                linePaint.setTextSize(9);

                highlightPaint.setAntiAlias(true);
                highlightPaint.setStrokeWidth(1);
                highlightPaint.setColor(Color.RED);
                highlightPaint.setAlpha(128);
                highlightPaint.setStyle(Paint.Style.FILL);
                highlightPaint.setStrokeJoin(Paint.Join.ROUND);
                highlightPaint.setTextSize(9);
                boardRect = new Rect();

                pointPaint.setAntiAlias(true);
                pointPaint.setColor(Color.BLACK);
            }
        }
    }
    /**
     * Adds the pending stone to the list and board, resolves captures and starts a redraw; a tap
     * on the same point as the last move, or on any other stone, is ignored.
     */
    public void commitMove() {
        if(moveList.size() >=1) {
            // Compares against the last list entry even if it has been captured since, and also
            // rejects an occupied point.
            if (!moveList.get(moveList.size() - 1).getPoint().equals(pendingMove.getPoint())
                    && board[pendingMove.getPoint().y][pendingMove.getPoint().x] == 0) {
                moveList.add(pendingMove);
                // Stored as colour + 1 so that 0 can stay the empty value.
                board[pendingMove.getPoint().y][pendingMove.getPoint().x] = pendingMove.getColor() + 1;
                moveList = removeCaptured(pendingMove, moveList);
                // Incremented after the capture pass. Example: with moveCount 5, stones captured
                // by this move get number 5, and moveCount becomes 6.
                moveCount++;
                // Removing first leaves a single pending redraw loop instead of stacking another
                // copy of it.
                removeCallbacks(redrawTask);
                post(redrawTask);
            }
        }else {
            if(pendingMove!=null){
                moveList.add(pendingMove);
                board[pendingMove.getPoint().y][pendingMove.getPoint().x] = pendingMove.getColor() + 1;
                moveList = removeCaptured(pendingMove, moveList);
                moveCount++;
                removeCallbacks(redrawTask);
                post(redrawTask);
            }
        }

    }
    /**
     * Drops the last move, then puts back stones captured at the new move count and rewrites the
     * board from every stone in the list that is still on it.
     */
    public void undoMove() {
        try {
            // On an empty list get(-1) throws; the catch logs it and the redraw below still runs.
            Stone removedSt = moveList.get(moveList.size() - 1);

            board[removedSt.getPoint().y][removedSt.getPoint().x] = 0;
            moveList.remove(moveList.size() - 1);

            // Continuing the example: undo brings moveCount back to 5, which matches the number
            // given to stones captured by the undone move.
            moveCount--;

            for (Stone aMoveList : moveList) {
                // Reactivated stones keep their old move number, since setActive only records one
                // on deactivation.
                if (aMoveList.getMoveNumber() == moveCount)
                    aMoveList.setActive(true, -1);
                // Writes every stone still in play back onto the board, which restores the
                // captured points just reactivated.
                if (aMoveList.active)
                    board[aMoveList.getPoint().y][aMoveList.getPoint().x] = aMoveList.getColor() + 1;
            }

        } catch (Exception ex) {
            Log.d("mannSGFActivity", "removeMoveFromStoneList: IndexOutOfBounds");
        }
        removeCallbacks(redrawTask);
        post(redrawTask);
    }
    public void saveSgf(){
        try {
            // Same name rule as the email action: last path segment plus ".sgf", inside
            // gameDirPath.
            String[] fileNameNoExtension =  GaldeRioActivityManually.gameDirPath.split("/");
            String gameName = fileNameNoExtension[fileNameNoExtension.length-1];
            String fileNameExtension = gameName + ".sgf";
            File file = new File(GaldeRioActivityManually.gameDirPath + fileNameExtension);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter replaces any earlier content, and the try block closes it even if the
            // write fails.
            try (FileWriter fileWriter = new FileWriter(file)) {
                StringBuilder builder = getGaldeRio();

                fileWriter.write(builder.toString());
                fileWriter.flush();
            }

            Log.d("SuccessWritten", "File written Succesfully!");

        } catch(IOException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Writes a fixed 19x19 SGF header, then one move per list entry. Example: two moves at (3,15)
     * and (15,3) give "...;B[dp];W[pd])".
     */
    public StringBuilder getGaldeRio() {
        StringBuilder builder = new StringBuilder();
        builder.append("(;GM[1]FF[4]CA[UTF-8]AP[CGoban:3]ST[2] RU[Japanese]SZ[19]KM[0.00]PW[White]PB[Black];");
        // With no moves the game closes at once.
        builder.append(moveList.isEmpty() ? ")" : "B[");
        for (int j = 0; j < moveList.size(); j++) {
            Point stonePoint = moveList.get(j).getPoint();
            // 97 is 'a', so column 0 is 'a' and column 3 is 'd'; the row follows in the same way.
            builder.append((char) (stonePoint.x + 97));
            builder.append((char) (stonePoint.y + 97));
            if(j < moveList.size() - 1) {
                // The B/W tag follows list position, not the Stone's colour, and captured entries
                // are written too.
                if(j % 2 == 0) {
                    builder.append("];W[");
                } else {
                    builder.append("];B[");
                }
            } else {
                builder.append("])");
            }
        }

       return builder;
    }

    public int getStoneListSize(){
        return  moveList.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode())
            return;
        // Square board the size of the view height, drawn from the top-left corner.
        boardRect.set(0, 0, getHeight(),getHeight());
        canvas.drawRect(boardRect, boardPaint);

        for (Point p : intersections) {
            canvas.drawCircle(p.x, p.y, stoneRadius, pointPaint);
        }

        // Lines run from cellSize to cellSize * boardSize in each direction, through every
        // intersection.
        for(int i = 1; i <= boardSize; i++){
            canvas.drawLine(cellSize, cellSize *i, cellSize*boardSize, cellSize*i, linePaint);
            canvas.drawLine(cellSize *i, cellSize, cellSize * i, cellSize*boardSize, linePaint);
        }
        // highlight pending move
        if (pendingMove != null) {
            // Row-major index back to the screen point: row * boardSize + col.
            Point p = intersections.get(pendingMove.getPoint().y * boardSize + pendingMove.getPoint().x);
            canvas.drawCircle(p.x, p.y, 10, highlightPaint);

            // Stones are drawn only inside this block, so nothing appears until the first tap sets
            // pendingMove. Only active stones are drawn, at half-cell radius.
            for (Stone aMoveList : moveList) {
                if(aMoveList.active) {
                    if (aMoveList.getColor() == 0) {
                        stonePaint = linePaint;
                    } else {
                        stonePaint = whitePaint;
                    }
                    canvas.drawCircle(aMoveList.getScreenPoint().x, aMoveList.getScreenPoint().y, (cellSize/2), stonePaint);
                }
            }
        }
    }
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // initGrid appends to intersections, so this runs only once; a later resize keeps the
        // first grid.
        if (needsLayout == true) {
            this.viewWidth = getWidth();
            this.viewHeight = getHeight();
            initGrid();
            needsLayout = false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        int action = (event.getAction() & MotionEvent.ACTION_MASK);

        switch (action) {
            case MotionEvent.ACTION_DOWN: //1st finger down
                Point toFind = new Point(x, y);
                int[] xy = findNearestPoint(toFind);
                // A tap off the grid leaves the pending move as it was.
                if (xy[0] < 0)
                    break;
                // Turns the row-major index back into a column and row; on 19 lines, index 45
                // gives col 7, row 2.
                int nearestPointX = xy[0] % boardSize;
                int nearestPointY = xy[0] / boardSize;
                // Colour comes from moveCount parity, so the tap only picks the point; commitMove
                // places the stone.
                pendingMove = new Stone(new Point(nearestPointX, nearestPointY), (moveCount % 2), new Point(xy[1], xy[2]));
                Log.d("tag", "onTouchEvent:  x coord: " + toFind.x + " y coord: " + toFind.y);
                Log.d("tag", "onTouchEvent: foundPointIndex " + xy[0]);
                Log.d("tag", "onTouchEvent:  x coord: " + nearestPointX + " y coord: " + nearestPointY);
                removeCallbacks(redrawTask);
                post(redrawTask);
            // The ACTION_DOWN case has no break and falls through into this one.
            default:
                break;
        }
        // Returning true claims the whole gesture, so later events of this touch also come here.
        return true;
    }

}
