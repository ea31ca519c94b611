package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas extends GameCanvas {
	static Graphics graphics;

	static int screenWidth, screenHeight;
	private static int viewWidth;
	static boolean started = false;
	static Image[] images = new Image[209];
	static String[] strings = new String[163];
	private static int lineCount;
	private static int phase;
	private static int lives;
	private static int boxHeight;
	static final char lastChar = (char) (PuzzleCanvas.charLimit - 1);
	static final int cellWidth2, blockOffset, cellHeight2;
	private static int keyUp, keySoftTwo;
	static final int scanLimit, indexM, colBase, diagonalBase, antiDiagonalBase, columnCount2;
	static final int anchorIndex, cellSlot;

	static final short[] tileMap = new short[400];
	static final int[] pendingCells = new int[36];
	static final int[] cellKinds = new int[36];

	static final long[] flags = new long[PuzzleCanvas.slotCount];
	static final long[] cacheValues = new long[PuzzleCanvas.slotCount];
	static final int[] cellOffsets = new int[36];

	static final long[] eventFlags = new long[13];
	static final int[] lengths = new int[13];
	static final boolean[]
			activeFlags = new boolean[13];

	private static int[] edgeStartX = new int[30], edgeStartY = new int[30], edgeEndX = new int[30],
			edgeEndY = new int[30], effectValue = new int[30];
	private static boolean[] edgeUsed = new boolean[30];
	private static int[] edgeOwner = new int[30];

	private static int[] bulletY = new int[6 * 6], badgeChars = new int[6 * 6],
	enemyHp = new int[6 * 6];
	private static int[] enemyScore = new int[6 * 6];
	static int maxDepth = 0,
			costLimit = 0;
	static boolean allowDrop = true;
	static int selectedIndex = -1, chainLength = 0;
	static boolean gotSeven = false, gotEight = false;
	static long startTime = 0L;
	static boolean tripleMove = false, quadMove = false;
	static boolean animating = false;
	static long bitMask = 0L;
	static int moveCount;
	static int hoverColumn;
	static int bonusIndex = -1, comboLevel = 1,
	firstBonus = -1, nextSelected = -1;
	static long markedMask = 0L;
	static int animX;

	static int dropChance = 0, dropCount;

	static int heroIndex = -1, cursorIndex = 3;

	private static boolean needsReload = false;
	static boolean finished = false;
	private static int bufferPos = 0, cacheSize;

	static final boolean[] emptyFlags = new boolean["".length()];
	private static int[] charOrder = new int["".length()];
	private static int animTick;

	static int mode = 1;
	private static int nameOffset;

	private static short[] offsetX = new short[20],
			offsetY = new short[20];
	private static int frameCounter2 = 0;
	private static int[] cooldowns = new int[16];

	static int boardX = 0, boardY = 0;
	static boolean animating2;
	static int bonusTotal = 0, bonusBig = 0, bonusHuge = 0;

	private static int cursorX = 0, cellWidth = 0, cellHeight = 0;

	static int findMove(int column, long[] board, long[] backup) {
		if (isCellTaken(board, column))
			return -1;

		if (verticalSlide(column, board) == 0) {
			for (int i = 1; i < 7; i++) {
				movePieceX(column, false, board, false);
				if (moveCount > 0)
					return i;
			}
			return -1;
		}
		int originalRow = selectedIndex;

		int left = selectedIndex % 6;
		int right = 4 - selectedIndex % 6;

		int result = -1;
		if (left != 0)
			result = searchMove(column, board, originalRow, left, false);

		if (result <= 0 && right != 0) {
			if (left != 0)
				System.arraycopy(backup, 0, board, 0, board.length);
			result = searchMove(column, board, originalRow, right, true);
		}
		selectedIndex = originalRow;
		return result;
	}

	// A hit on the first pass is reported with 256 added to the step count.
	static int searchMove(int column, long[] board, int originalRow, int steps, boolean lastPossibleMove) {
		if (isCellTaken(board, column))
			return -1;

		if (lastPossibleMove) {
			selectedIndex = originalRow;
			for (int i = 1; i < steps + 1; i++) {
				movePieceX(column, true, board, false);
				if (moveCount > 0) {
					if (nextSetBit(eventFlags[0], column * 6) / 6 == column) {
						selectedIndex = originalRow;
						return i + 256;
					}
					lastPossibleMove = false;
				}
			}
		}
		if (!lastPossibleMove)
			for (int i = 1; i < steps + 1; i++) {
				movePieceX(column, false, board, false);
				if (moveCount > 0 && nextSetBit(eventFlags[0], column * 6) / 6 == column) {
					selectedIndex = originalRow;
					return i;
				}
			}
		selectedIndex = originalRow;
		return -1;
	}

	static int searchPlayerMove(int column, long[] board, int originalRow, int steps, boolean lastPossibleMove) {
		if (isAdjacentFree(board, column))
			return -1;

		if (lastPossibleMove) {
			selectedIndex = originalRow;
			for (int i = 1; i < steps + 1; i++) {
				movePieceY(column, true, board, false);
				if (moveCount > 0) {
					if (nextSetBit(eventFlags[0] & bitMask << column, 0) % 6 == column) {
						selectedIndex = originalRow;
						return i + 256;
					}
					lastPossibleMove = false;
				}
			}
		}
		if (!lastPossibleMove)
			for (int i = 1; i < steps + 1; i++) {
				movePieceY(column, false, board, false);
				if (moveCount > 0 && nextSetBit(eventFlags[0] & bitMask << column, 0) % 6 == column) {
					selectedIndex = originalRow;
					return i;
				}
			}
		selectedIndex = originalRow;
		return -1;
	}

	static boolean placeRandomPiece(long[] board) {
		if (needsReload) {
			needsReload = false;
			return false;
		} else if (!GameState.locked && GameState.gameMode != 4 && GameState.state != 3 && allowDrop && costLimit != 0
				&& markedMask == 0L) {
			int count;
			if ((count = countOwned(board)) >= costLimit)
				return false;

			if (GameState.spawnChance > maxDepth)
				GameState.spawnChance = maxDepth;

			GameState.spawnChance -= count * 3;

			if (nextRandom(100) <= GameState.spawnChance) {
				int cellIndex = nextRandom(6 * 6);
				while (hasBits(1L << cellIndex, anchorIndex, board) || hasBits(1L << cellIndex, blockOffset, board)) {
					cellIndex = nextRandom(6 * 6);
				}
				if (firstBonus == -1) {
					firstBonus = viewWidth;
				} else if (nextSelected == -1) {
					nextSelected = viewWidth;
				} else
					return false;
				board[blockOffset] |= 1L << cellIndex;
				markedMask |= 1L << cellIndex;
				return true;
			}
		}
		return false;
	}

	private static int countOwned(long[] board) {
		return bitCount((int) board[blockOffset]) + bitCount((int) (board[blockOffset] >> 32));
	}

	static void markMask(long mask, int slot) {
		if (mask == -1L) return;
		if (slot == -1) slot = nextRandom(4) + indexM;
		claimCell(mask, cellSlot, flags);
		claimCell(mask, indexM, flags);
		claimCell(mask, colBase, flags);
		claimCell(mask, diagonalBase, flags);
		claimCell(mask, antiDiagonalBase, flags);
		claimCell(mask, columnCount2, flags);
		flags[slot] |= mask;
	}

	static void clearMask(long mask, int slot, long[] board) {
		board[cellSlot] &= ~mask;
		board[indexM] &= ~mask;
		board[colBase] &= ~mask;
		board[diagonalBase] &= ~mask;
		board[antiDiagonalBase] &= ~mask;
		board[columnCount2] &= ~mask;
		board[slot] |= mask;
	}

	static boolean isAdjacentFree(long[] board, int column) {
		int adj = horizontalSlide(column, board);
		int blockedHere = readMaskBits(column, blockOffset, board) > 0L ? 1 : 0;
		int blockedNext = blockedHere == 0 && adj != 0 && readMaskBits(column + adj, blockOffset, board) > 0L ? 1 : 0;
		if (blockedHere == 0 && blockedNext == 0)
			return false;
		else
			return true;
	}

	static boolean isCellTaken(long[] board, int column) {
		int adj = verticalSlide(column, board);
		int takenHere = (board[blockOffset] & 63L << column * 6) > 0L ? 1 : 0;
		int takenNext = takenHere == 0 && adj != 0 && (board[blockOffset] & 63L << (column + adj) * 6) > 0L ? 1 : 0;
		if (takenHere == 0 && takenNext == 0)
			return false;
		else
			return true;
	}

	private static void addEffect(int startX, int startY, int endX, int endY, int value) {
		for (int i = 0; i < edgeStartX.length; i++) {
			if (edgeOwner[i] == -1) {
				edgeStartX[i] = startX;
				edgeStartY[i] = startY;
				edgeEndX[i] = endX;
				edgeEndY[i] = endY;
				effectValue[i] = value;
				edgeUsed[i] = false;
				edgeOwner[i] = 0;
				return;
			}
		}
	}

	static void drawEffects() {
		if (animating) {
			for (int i = 0; i < edgeStartX.length; i++) {
				edgeStartX[i] = -1;
				edgeUsed[i] = false;
			}
			return;

		} else if (moveCount > 0) {

			int scratch1 = 0,
					scratch2 = 0, scratch3 = 0, scratch4 = 0, scratch5 = 0;

			if (moveCount == 3) tripleMove = true;
			else if (moveCount == 4) quadMove = true;

			for (int idx = 0; idx < moveCount; idx++) {
				int score = bitCount64(eventFlags[idx]);
				int fromCell = nextSetBit(eventFlags[idx], 0);
				int toCell = highestSetBit(eventFlags[idx]);
				if (GameState.bonusFlags[idx]) {
					score++;
					GameState.bonusFlags[idx] = false;
				}
				if ((flags[anchorIndex] & eventFlags[idx]) != 0L) {
					GameState.anchorHits++;
					score -= 3;
					GameState.anchorCount++;
					GameState.spawnChance = 0;
				}
				if ((flags[cellWidth2] & eventFlags[idx]) != 0L) {
					GameState.markedCleared += bitCount64(flags[cellWidth2] & eventFlags[idx]);
				}

				startTime += (long) score;

				if (GameState.gameMode == 4) bonusTotal += score;

				if (score == 7) gotSeven = true;
				else if (score == 8) gotEight = true;

				boolean isBonus = bonusIndex != -1 && activeFlags[idx];

				int fromX = (boardX + 18 + fromCell % 6 * 36);
				int fromY = (boardY + 18 + fromCell / 6 * 36);
				int toX = (boardX + 18 + toCell % 6 * 36);
				int toY = (boardY + 18 + toCell / 6 * 36);

				int dx = fromX - toX;
				int dy = fromY - toY;

				int midX = fromX + Math.abs(dx / 2);
				int midY = fromY + Math.abs(dy / 2);

				int sizeMul = 2;

				if (lengths[idx] >= 1000) {
					sizeMul = 4;
				} else if (lengths[idx] >= 100) {
					sizeMul = 3;
				}

				addEffect(midX - cellWidth * sizeMul / 2, midY, cellWidth * sizeMul, cellHeight, lengths[idx]);

				if (isBonus) {
					GameState.spawnChance = 0;

					int bonusX = midX, bonusY = midY, bonusWidth = cellWidth * 3;

					addEffect(bonusX - bonusWidth / 2, bonusY, bonusWidth, cellHeight, 250);

					addEffect(bonusX - bonusBig / 2, bonusY, bonusBig,
							cursorX, -1000);
				}

				if (comboLevel > 1) {
					int comboWidth = cellWidth << 1;
					addEffect(midX - comboWidth / 2, midY, comboWidth, cellHeight, -comboLevel);
					GameState.spawnChance /= 1 << comboLevel - 1;
				}
			}

			if (moveCount > 1 && comboLevel == 1) {
				for (int i = 0; i < moveCount; i++) {
					int fromCell = nextSetBit(eventFlags[i], 0);
					int toCell = highestSetBit(eventFlags[i]);
					int fromX = (boardX + fromCell % 6 * 36);
					int fromY = (boardY + fromCell / 6 * 36);
					int toX = (boardX + toCell % 6 * 36);
					int toY = (boardY + toCell / 6 * 36);
					int dx = fromX - toX;
					int dy = fromY - toY;
					int midX = fromX + dx / 2;
					int midY = fromY + dy / 2;
					enemyHp[i] = midX;
					enemyScore[i] = midY;
				}
				int x = enemyHp[0] + (enemyHp[moveCount - 1] - enemyHp[0]) / 2,
						y = enemyScore[0] + (enemyScore[moveCount - 1] - enemyScore[0]) / 2;

				addEffect(x - cellWidth * 3 / 2, y, cellWidth * 3, cellHeight, 250);

				addEffect(x - bonusHuge / 2, y, bonusHuge, cursorX, -2000);
			}
		}
	}

	static void clearEffectTimers() {
		for (int i = 0; i < edgeStartX.length; i++) {
			edgeOwner[i] = -1;
		}
	}

	static void resetBoard() {
		needsReload = true;
		animating = true;
		for (int idx = 0; idx < cacheValues.length; idx++)
			cacheValues[idx] = 0L;
		searchPlacement(cacheValues, -1L, false);
		GameState.prepare(1, true);
		hoverColumn = 0;

		finished = false;
		bufferPos = 0;

		flags[anchorIndex] = 0L;
		selectedIndex = -1;
		flags[blockOffset] = 0L;
		flags[cellWidth2] = 0L;

		GameState.fillStep = 0;
	}

	static void advanceFill() {
		if (GameState.fillStep == 12) {
			if (bufferPos < 6) {
				if (animX % 6 == 0) {
					for (int cell = 6 * bufferPos; cell < 6 * (bufferPos + 1); cell++) {
						int row = cell / 6, col = cell % 6;

						int slot = findSlot(1L << ((row + animX % 6) * 6 + col), cacheValues),
								shiftedRow = row + animX % 6;

						// odd columns shift up, even columns shift down, wrapping around
						if (col % 2 == 1) {
							if (--shiftedRow < 0) shiftedRow = 5;
						}
						else {
							if (++shiftedRow > 5) shiftedRow = 0;
						}

						int target = shiftedRow * 6 + col;

						setExclusive(flags, slot, 1L << target);

						badgeChars[target] = slot;
						bulletY[target] = slot;
					}
					bufferPos++;
				}
			} else {
				finished = true;
			}
		}

	}

	static void packLevel(int count, int kind) {
		boolean done = false;
		int pos = 0, sum = 0, step = 1, fitCount = 0, idx = 0;
		short cur = tileMap[0];

		for (idx = 0; idx < count; idx++)
			sum += cellKinds[idx];

		while (!done && cur > 0 && pos + (cur << 3) < tileMap.length) {
			int prevPos = pos;
			int nextPos = pos + ((cur << 3) + 1);

			if ((cur = tileMap[nextPos]) > 0 && step <= chainLength) {
				pos = nextPos;
				done = false;
			} else {
				if (step <= chainLength) pos = nextPos;
				done = true;
			}

			step++;
		}

		if (pos == -1) pos = 0;

		if (tileMap.length - pos > (sum << 3) + count) {
			chainLength += count;
			writeCellRow(pos, count, kind);
		} else {
			int offset = 0;
			for (idx = 0; idx < count; idx++) {
				offset += (cellKinds[idx] << 3) + idx + 1;
				if (offset > pos - tileMap.length) break;
				fitCount++;
			}
			if (fitCount > 0) {
				chainLength += fitCount;
				writeCellRow(pos, fitCount, kind);
			}
		}
	}

	private static void writeCellRow(int start, int count, int kind) {
		int scratch4 = 0, scratch5 = 0, scratch6 = 0, scratch7 = 0;
		int offset = start;
		for (int entry = 0; entry < count; entry++) {
			int fieldA, fieldB;
			if (kind == 1) {
				int row = pendingCells[entry] / 6, col = pendingCells[entry] % 6;
				fieldA = boardX + col * 36;
				fieldB = boardY + row * 36;

				if (pendingCells[entry] != selectedIndex) {
					fieldA += 9;
					fieldB += 18;
				} else {
					fieldA += 31;
					fieldB += 54;
				}
			} else if (kind == 3) {
				fieldB = pendingCells[entry] % 1000;
				fieldA = (pendingCells[entry] - fieldB) / 1000;
			} else {
				fieldA = 31 + dropChance * 100 / dropCount * 130 / 100;
				fieldB = 196 + nextRandom(8) - 8;
			}

			tileMap[offset] = (short) cellKinds[entry];

			int pos = offset + 1;
			for (; pos < offset + (cellKinds[entry] << 3) + entry + 1; pos++) {
				if (pos < offset + cellKinds[entry] + 1) {
					if (kind == 1) {
						tileMap[pos] = (short) nextRandom(8);
					} else if (kind == 3) {
						tileMap[pos] = 0;
					} else {
						tileMap[pos] = 0;
					}
				} else if (pos < offset + (cellKinds[entry] << 1) + 1) {
					tileMap[pos] = (short) fieldA;
				} else if (pos < offset + cellKinds[entry] * 3 + 1) {
					tileMap[pos] = (short) fieldB;
				} else if (pos < offset + (cellKinds[entry] << 2) + 1) {
					if (kind == 1) {
						// distance from the first layer that holds this cell
						long cellBit = 1L << pendingCells[entry];
						int depth = 0;
						for (int layer = keyUp; layer < scanLimit; layer++) {
							if ((flags[layer] & cellBit) != 0L) {
								depth = keySoftTwo - layer;
								break;
							}
						}
						tileMap[pos] = (short) depth;
					} else if (kind == 3) {
						tileMap[pos] = 3;
					} else if (kind == 5) {
						tileMap[pos] = 7;
					} else if (kind == 2) {
						tileMap[pos] = (short) nextRandom(5);
					}
				} else if (pos < offset + cellKinds[entry] * 5 + 1) {
					if (kind == 1) {
						tileMap[pos] = 1;
					} else {
						tileMap[pos] = 0;
					}
				} else if (pos < offset + cellKinds[entry] * 6 + 1) {
					if (kind == 3) {
						tileMap[pos] = (short) fieldA;
					} else if (kind == 1) {
						tileMap[pos] = (short) (10 + nextRandom(10));
					} else if (kind == 4) {
						tileMap[pos] = (short) nextRandom(10);
					} else if (kind == 5) {
						tileMap[pos] = (short) (10 + nextRandom(20));
					} else if (kind == 2) {
						tileMap[pos] = (short) (10 + nextRandom(10));
					}
				} else if (pos < offset + cellKinds[entry] * 7 + 1) {
					if (kind == 3) {
						tileMap[pos] = (short) fieldB;
					} else if (kind == 1) {
						tileMap[pos] = (short) -(2 * (2 + nextRandom(2)));
					} else if (kind == 4 || kind == 5) {
						tileMap[pos] = (short) (5 + nextRandom(10));
						if (nextRandom(2) == 1) tileMap[pos] = (short) -tileMap[pos];
					} else if (kind == 2) {
						tileMap[pos] = (short) nextRandom(10);
						if (nextRandom(2) == 1) tileMap[pos] = (short) -tileMap[pos];
					}
				} else if (pos < offset + (cellKinds[entry] << 3) + 1) {
					tileMap[pos] = (short) kind;
				}
			}
			offset = pos - entry;
		}
	}

	static void selectCell(int row, int col) {
		heroIndex = row;
		cursorIndex = col;
		if (horizontalSlide(col, flags) != 0) cursorIndex = selectedIndex % 6;
		if (verticalSlide(heroIndex, flags) != 0) heroIndex = selectedIndex / 6;
	}

	static void initSpawns() {
		for (int idx = 0; idx < 16; idx++)
			cooldowns[idx] = -1;
		for (int idx = 0; idx < emptyFlags.length; idx++) {
			emptyFlags[idx] = false;
			charOrder[idx] = idx;
		}
		for (int idx = 0; idx < 20; idx++) {
			offsetX[idx] = (short) nextRandom(5);
			offsetY[idx] = (short) 1;
		}

		clearSlots();
	}

	static boolean updateFrame() {
		boolean running = true;
		animTick++;
		if ((cacheSize & 1) != 0) running = false;
		switch (mode) {
			case 11: {
				int interval = bonusFor(2);
				if (nameOffset < 0) {
					nameOffset++;
					frameCounter2++;
				} else if (phase < lineCount - lives) {
					if (++nameOffset >= interval) {
						nameOffset -= interval;
						scroll(1);
					}
					frameCounter2++;
				} else {
					if (nameOffset < boxHeight) {
						nameOffset++;
						frameCounter2++;
					} else {
						setLevel(4);
						animating2 = false;
						enterState(0);
						frameCounter2++;
					}
				}
				running = false;
				break;
			}
			case 8:
			case 10:
				running = false;
				break;
			case 4:
			case 9:
				frameCounter2++;
				running = false;
				break;
		}
		return running;
	}

}
