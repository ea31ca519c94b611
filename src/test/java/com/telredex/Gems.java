package com.telredex;

import com.quatabex.Phone;

import java.util.Random;

/** Test support for the gem game: reaching its menu and play, and setting the board's gems. */
final class Gems {
    /** A board with no line and no move: kind (column + 2 * row) % 4. */
    static final String[] NO_MOVE = {"012301230", "230123012", "012301230", "230123012", "012301230", "230123012",
            "012301230", "230123012", "012301230", "230123012"};

    /** Keys that take the cursor from where a game starts, gem (5,4), to gem (1,2). */
    static final String[] TO_1_2 = {"UP", "UP", "UP", "UP", "LEFT", "LEFT"};

    private Gems() {
    }

    /** Starts the bundle, picks the gem game in the launcher and waits for its main menu. */
    static ChoiceMenu startToMenu() throws Exception {
        Phone.start();
        Phone.press("DOWN");
        Phone.press("SELECT");
        Phone.waitUntil(() -> Phone.current() instanceof ChoiceMenu, 15000);
        return (ChoiceMenu) Phone.field(Game.getInstance().getScreen((byte) 0), "menuList");
    }

    /** From the main menu with Play selected: starts a game and waits until the board takes keys. */
    static BoardView play() throws Exception {
        Phone.press("SELECT");
        Phone.waitUntil(() -> board().getState() == 2 && Phone.current() == Game.getInstance(), 8000);
        return board();
    }

    /**
     * Puts NO_MOVE with one move on the board: gem (1,2) moved up makes 1 1 1 in row 0, and the new
     * gems, made 0 1 2, leave NO_MOVE. Returns the layout.
     */
    static String[] setOneMove() throws Exception {
        String[] layout = NO_MOVE.clone();
        layout[0] = "110301230";
        layout[1] = "231123012";
        setBoard(layout);
        scriptRandom(0, 1, 2);
        return layout;
    }

    static GameScreen screen() {
        return (GameScreen) Game.getInstance().getScreen((byte) 2);
    }

    static BoardView board() throws Exception {
        return (BoardView) Phone.field(screen(), "board");
    }

    static TimerBar timer() throws Exception {
        return (TimerBar) Phone.field(screen(), "timerBar");
    }

    static int score() throws Exception {
        return (Integer) Phone.field(screen(), "score");
    }

    static byte[] kinds() throws Exception {
        return (byte[]) Phone.field(board(), "kinds");
    }

    static Metrics cell(int row, int col) throws Exception {
        return ((Metrics[]) Phone.field(board(), "cells"))[row * 9 + col];
    }

    /** Puts the rows' kinds (one digit per gem) on the board, every gem at rest. */
    static void setBoard(String... rows) throws Exception {
        byte[] kinds = kinds();
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = (byte) (rows[i / 9].charAt(i % 9) - '0');
            cell(i / 9, i % 9).setKind(kinds[i], (byte) 2);
        }
    }

    /** The kinds as rows of digits, each row ended by a comma. */
    static String text(byte[] kinds) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kinds.length; i++) {
            s.append(kinds[i]).append(i % 9 == 8 ? "," : "");
        }
        return s.toString();
    }

    static String text(String... rows) {
        return String.join(",", rows) + ",";
    }

    /** Makes the game's random numbers the given ones, then 0, 1, 2, ... (kinds 0 1 2 3 0 ..., short waits). */
    static void scriptRandom(int... values) throws Exception {
        Phone.set(Game.getInstance(), "random", new Random() {
            private int next;

            @Override
            public int nextInt() {
                return next < values.length ? values[next++] : next++ - values.length;
            }
        });
    }
}
