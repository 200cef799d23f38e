package app.board;

import android.graphics.Point;
import android.util.Log;

import galdeRio.BoardDetector;
import galdeRio.GaldeRioActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoBoard {

	/**
	 * Cell values: 0 empty, otherwise stone colour plus one.
	 */
	private Integer[][] board;
	/**
	 * Group number per cell, 0 for empty; rebuilt from scratch by each removeCaptured call.
	 */
	private Integer[][] groups;
	private int coordOffset;
	private String sgfHeader, whiteSeparator, blackSeparator, blackPrefix,
			sgfEnd;
	public LinkedList<Stone> moves;
	private BoardDetector parser;
	private ArrayList<Point> parsedData = new ArrayList<Point>();
	int size = 19;

	public GoBoard(String string) {
		moves = new LinkedList<Stone>();
		board = new Integer[size][size];
		groups = new Integer[size][size];
		// 97 is the code of 'a', so column 0 becomes 'a' in SGF coordinates.
		coordOffset = 97;
		sgfHeader = "(;GM[1]FF[4]CA[UTF-8]AP[CGoban:3]ST[2] RU[Japanese]SZ["
				+ size + "]KM[0.00]PW[White]PB[Black];";
		whiteSeparator = "];W[";
		blackSeparator = "];B[";
		blackPrefix = "B[";
		sgfEnd = "])";

		parser = new BoardDetector();
		parsedData = parser.detectIntersections(string);

		/* Initialize board with no stones. */
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				board[i][j] = 0;
			}
		}
	}

	/**
	 * Flood fills the group at i,j, writing state into groups and counting its liberties into diff
	 * at index state. In the copy, -1 marks a visited stone and -7 an empty point already counted,
	 * so a shared liberty counts once.
	 */
	private void markGroup(ArrayList<Integer> diff, int i, int j, int state) {
		// mark current group and count its liberties starting from i,j
		int currentType = board[i][j];
		int[][] visited = new int[size][size];
		List<Stone> queue = new LinkedList<Stone>();
		for (int l = 0; l < board.length; l++) {
			for (int k = 0; k < board.length; k++) {
				visited[l][k] = board[l][k];
			}
		}
		// Relies on diff having exactly state entries, so groups must be numbered 1, 2, 3 in
		// order.
		diff.add(state, 0);
		queue.add(new Stone(new Point(j, i), currentType));

		while (queue.size() > 0) {
			// look up
			if (i - 1 > -1 && board[i - 1][j] == currentType
					&& visited[i - 1][j] != -1) {
				// Stone equality compares position, colour and active flag, so this check avoids
				// queuing the same point twice.
				if (queue.indexOf(new Stone(new Point(j, i - 1), currentType)) == -1) {
					queue.add(new Stone(new Point(j, i - 1), currentType));
					visited[i - 1][j] = -1;
				}
			}
			// look down
			if (i + 1 < size && board[i + 1][j] == currentType
					&& visited[i + 1][j] != -1) {
				if (queue.indexOf(new Stone(new Point(j, i + 1), currentType)) == -1) {
					queue.add(new Stone(new Point(j, i + 1), currentType));
					visited[i + 1][j] = -1;
				}
			}

			// look left
			if (j - 1 > -1 && board[i][j - 1] == currentType
					&& visited[i][j - 1] != -1) {
				if (queue.indexOf(new Stone(new Point(j - 1, i), currentType)) == -1) {
					queue.add(new Stone(new Point(j - 1, i), currentType));
					visited[i][j - 1] = -1;
				}
			}

			// look right
			if (j + 1 < size && board[i][j + 1] == currentType
					&& visited[i][j + 1] != -1) {
				if (queue.indexOf(new Stone(new Point(j + 1, i), currentType)) == -1) {
					queue.add(new Stone(new Point(j + 1, i), currentType));
					visited[i][j + 1] = -1;
				}
			}

			groups[i][j] = state;
			visited[i][j] = -1;

			if (i + 1 < size && visited[i + 1][j] == 0) { // one to the bottom
				visited[i + 1][j] = -7;
				diff.set(state, diff.get(state) + 1);
			}
			if (i - 1 > -1 && visited[i - 1][j] == 0) { // one to the top
				visited[i - 1][j] = -7;
				diff.set(state, diff.get(state) + 1);
			}
			if (j - 1 > -1 && visited[i][j - 1] == 0) { // one to the left
				visited[i][j - 1] = -7;
				diff.set(state, diff.get(state) + 1);
			}
			if (j + 1 < size && visited[i][j + 1] == 0) { // one to the right
				visited[i][j + 1] = -7;
				diff.set(state, diff.get(state) + 1);
			}

			// The head is the point just processed; i and j move to the next queued point only if
			// one remains.
			queue.remove(0);
			if(queue.size()>0){
				i = queue.get(0).getPosition().y;
				j = queue.get(0).getPosition().x;
			}
			
		}
	}

	public ArrayList<Point> getParsedData() {
		return parsedData;
	}

	/*
	 * Marks the captured stones in the given list of moves as inactive and
	 * returns that list.
	 */
	public LinkedList<Stone> removeCaptured(Stone aMove, LinkedList<Stone> newBoard) {
		ArrayList<Integer> diff = new ArrayList<Integer>();
		diff.add(0, 0);
		int state = 1;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				groups[i][j] = 0;
			}
		}

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				// Only the first unvisited stone of each group starts a fill; later stones of it
				// already carry a group number.
				if (board[i][j] != 0 && groups[i][j] == 0) { // a new group
																// starts
					markGroup(diff, i, j, state);
					state++;
				}
			}
		}

		String diffFinal = "";

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				String afis;

				// Pads each number to width 3 so the logged grid lines up, for example 7 becomes
				// two spaces then 7.
				int spatii = 3 - groups[i][j].toString().length();
				afis = "";
				while (spatii > 0) {
					afis += " ";
					spatii--;
				}

				diffFinal += (afis + groups[i][j]);
			}
			diffFinal += "\n";
		}

		Log.e("Diff Final", "" + diffFinal);

		// Index 0 is a placeholder; a group with zero liberties is captured, but only when its
		// colour matches the turn parity test.
		for (int i = 1; i < diff.size(); i++) {
			if (diff.get(i) == 0) {
				for (int j = 0; j < size; j++) {
					for (int k = 0; k < size; k++) {
						if (groups[j][k] == i
								&& (GaldeRioActivity.moveIndex % 2) + 1 == board[j][k]) {
							board[j][k] = 0;

							Stone s = new Stone(new Point(k, j),
									1 - aMove.getColor());
							int index = newBoard.indexOf(s);
							Stone markCaptured = newBoard.get(index);
							markCaptured.setActive(false);
						}
					}
				}
			}
		}

		return newBoard;

	}

	/*
	 * Places a stone on the board and marks its position in the detector grid.
	 */
	public void placeStone(Stone aStone) {
		// Stored as colour plus one, so a captured stone with colour -1 writes 0 and clears the
		// point.
		board[aStone.getPosition().y][aStone.getPosition().x] = aStone
				.getColor() + 1;
		parser.grid.grid[aStone.getPosition().y][aStone.getPosition().x] = 128;
	}

	/*
	 * Detects the stone at a given sgf position, places it on the board, adds
	 * it to the list of moves and marks the stones it captures.
	 */
	public void addMove(String sgfStonePosition) {
		/*
		 * Use image processing to detect the stone.
		 */
		Stone aStone = parser.detectMove(sgfStonePosition, board);

		/*
		 * Place the stone on the board.
		 */
		board[aStone.getPosition().y][aStone.getPosition().x] = aStone
				.getColor() + 1;

		/* Add the stone to the move array. */
		moves.add(aStone);

		/* Mark captured stones. */
		moves = removeCaptured(aStone, moves);
	}

	/*
	 * Undo the last move.
	 */
	public void undo() {
		// Fails on an empty move list.
		Stone lastMove = moves.get(moves.size() - 1);
		// Setting colour to -1 makes placeStone clear the point.
		lastMove.markCaptured();

		placeStone(lastMove);

		moves.remove(moves.size() - 1);
		// Walks a copy, since stones from later turns are removed from moves on the way.
		for (Stone aStone : new ArrayList<Stone>(moves)) {

			// Stones captured on the turn being undone are put back active.
			if (aStone.turn - 1 == GaldeRioActivity.moveIndex) {
				moves.get(moves.indexOf(aStone)).setActive(true);

				placeStone(aStone);

			}
			if (aStone.lastTurn > GaldeRioActivity.moveIndex) {
				moves.remove(moves.indexOf(aStone));
			}
		}
	}

	/*
	 * Restores the stones captured at the current turn and, if the given
	 * stone's intersection is empty, replaces the last move with it.
	 */
	public void play(Stone aStone) {
		// Restores stones captured at the current turn before the replacement move is placed.
		for (Stone nextStone : moves) {
			if (nextStone.turn == GaldeRioActivity.moveIndex) {
				placeStone(nextStone);
				moves.get(moves.indexOf(nextStone)).setActive(true);
			}
		}
		// Only replaces the last move when the target point is empty; otherwise the move list is
		// unchanged apart from recapture.
		if (board[aStone.getPosition().y][aStone.getPosition().x] == 0) {
			Stone lastMove = moves.get(moves.size() - 1);
			lastMove.markCaptured();
			placeStone(lastMove);
			placeStone(aStone);
			moves.set(moves.size() - 1, aStone);
		}

		moves = removeCaptured(aStone, moves);

	}

	public LinkedList<Stone> getMoves() {
		return moves;
	}

	/*
	 * Returns the number of moves made on the board.
	 */
	public int getMoveCount() {
		/*
		 * Make sure the array is not empty.
		 */
		if (moves != null && moves.size() > 0) {
			return moves.size();
		} else {
			return 0;
		}
	}

	/*
	 * Generates a valid standard SGF string based on the moves made. The SGF
	 * string is composed of the header, alternating branches of W/B combined
	 * with the standard SGF position.
	 */
	public StringBuilder toSgf() {
		StringBuilder newSGF = new StringBuilder();
		newSGF.append(sgfHeader);

		/* The first move is always black prefix; with no moves the game closes at once. */
		newSGF.append(moves.isEmpty() ? ")" : blackPrefix);
		/*
		 * foreach move add the new move notation. If not end of array, detect
		 * the next turn
		 */
		for (int i = 0; i < moves.size(); i++) {
			/*
			 * Fetch the location of the stone and use the coordinate offset to
			 * create a key.
			 */
			Point pos = moves.get(i).getPosition();
			// Example: position x 3, y 15 gives "dp".
			newSGF.append((char) (pos.x + coordOffset));
			newSGF.append((char) (pos.y + coordOffset));

			if (i < moves.size() - 1) {
				/* A black move is followed by a white one. */
				if (i % 2 == 0) {
					newSGF.append(whiteSeparator);
				} else {
					newSGF.append(blackSeparator);
				}
			} else {
				newSGF.append(sgfEnd);
			}
		}

		return newSGF;
	}
}
