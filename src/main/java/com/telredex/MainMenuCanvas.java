/*
 * Draws the main menu: a background, optional demo overlays, a score box and a highlight on the
 * focused entry. Arrow keys move focus through navTable into Layout.menuRects, and FIRE forwards
 * List.SELECT_COMMAND to the registered listener. Focus moves repaint only the old and new entry
 * rectangles, and paint redraws only elements that overlap the clip. loadImages must have run
 * before the first instance paints.
 */
package com.telredex;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

final class MainMenuCanvas extends BaseCanvas {
    // Next focus index for up, down, left and right; -1 keeps the current focus.
    private static final int[][] navTable = new int[][]{{-1, -1, -1, 0, 3, 2, 5}, {3, 3, 5, 4, -1, 6, -1}, {-1, 0, 1, -1, -1, 3, 4}, {1, 2, -1, 5, 6, -1, -1}};
    private static Game game;
    private static Image menuImage;
    private static Image buttonImage;
    private static Image demoImage;
    private static Image demoButtonImage;
    /**
     * Kept here because Displayable offers no getter for its listener; null until
     * setCommandListener, in which case FIRE does nothing.
     */
    private CommandListener commandListener;
    /**
     * Focused entry, used as a column of navTable (0 to 6) and a row of Layout.menuRects.
     */
    private int selected;
    /**
     * Screen rectangle of the focused entry: its menuRects entry shifted by (16, 97), the point
     * where buttonImage is drawn.
     */
    private int focusX;
    private int focusY;
    private int focusWidth;
    private int focusHeight;
    private int score;

    /**
     * Must run before any instance is painted or takes a key, since paint, keyPressed and select
     * all read the game and these images.
     */
    static void loadImages() {
        game = Game.getInstance();
        menuImage = Game.loadImage("menu.png", true);
        buttonImage = Game.loadImage("btn.png", true);
        demoImage = Game.loadImage("demo.png", true);
        demoButtonImage = Game.loadImage("dbtn.png", true);
    }

    MainMenuCanvas() {
        // Sets the focus rectangle before the first paint; the first repaintFocus inside covers an
        // empty area because the focus fields are still zero.
        this.select(0);
    }

    final int getSelected() {
        return this.selected;
    }

    final void setScore(int score) {
        this.score = score;
        // Only the score box is invalidated, so the rest of the menu is not redrawn.
        this.repaint(Layout.scoreRect[0], Layout.scoreRect[1], Layout.scoreRect[2], Layout.scoreRect[3]);
    }

    protected final void paint(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (ResourceNames.isDemo) {
            if (Widget.rectsOverlap(clipX, clipY, clipWidth, clipHeight, 124, 48, demoImage.getWidth(), demoImage.getHeight())) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                graphics.drawImage(demoImage, 124, 48, 20);
            }

            if (Widget.rectsOverlap(clipX, clipY, clipWidth, clipHeight, 58, 96, demoButtonImage.getWidth(), demoButtonImage.getHeight())) {
                graphics.drawImage(demoButtonImage, 58, 96, 20);
            }
        }

        if (Widget.rectsOverlap(clipX, clipY, clipWidth, clipHeight, Layout.scoreRect[0], Layout.scoreRect[1], Layout.scoreRect[2], Layout.scoreRect[3])) {
            // 16777215 is 0xFFFFFF, white.
            graphics.setColor(16777215);
            // The anchor right-aligns the digits 3 pixels inside the box, and the text is centred
            // vertically in the box's 20-pixel height.
            TextRenderer.draw(Game.boldFont, graphics, String.valueOf(this.score), Layout.scoreRect[0] + Layout.scoreRect[2] - 3, Layout.scoreRect[1] + (Layout.scoreRect[3] - Game.boldFont.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
        }

        if (Widget.rectsOverlap(clipX, clipY, clipWidth, clipHeight, this.focusX, this.focusY, this.focusWidth, this.focusHeight)) {
            // Narrowing the clip to the focus rectangle shows only the part of buttonImage under
            // the focused entry. With menuRects (10, 20, 40, 15), the focus becomes (26, 117, 40,
            // 15), revealing image pixels 10 to 50 across and 20 to 35 down.
            graphics.clipRect(this.focusX, this.focusY, this.focusWidth, this.focusHeight);
            graphics.drawImage(buttonImage, 16, 97, Graphics.TOP | Graphics.LEFT);
        }

    }

    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        // A mapped code of 0 means the key has no meaning here, so nothing happens; game actions
        // other than the five below are ignored too.
        keyCode = game.mapKey(keyCode);
        if (keyCode != 0) {
            switch(this.getGameAction(keyCode)) {
            case UP:
                // Up, down, left and right pick rows 0, 1, 2 and 3 of navTable.
                this.select(navTable[0][this.selected]);
                return;
            case LEFT:
                this.select(navTable[2][this.selected]);
                return;
            case RIGHT:
                this.select(navTable[3][this.selected]);
                return;
            case DOWN:
                this.select(navTable[1][this.selected]);
                return;
            case FIRE:
                if (this.commandListener != null) {
                    this.commandListener.commandAction(List.SELECT_COMMAND, this);
                }

                return;
            }
        }

    }

    private void select(int index) {
        // Entries 1 and 2 cannot be focused in the demo version.
        if (!ResourceNames.isDemo || index != 1 && index != 2) {
            // -1 comes from navTable when there is no neighbour that way. From entry 0, RIGHT
            // gives navTable[3][0] = 1, which is refused in the demo, so focus stays on 0.
            if (index != -1) {
                // Repainting the old rectangle before moving and the new one after clears the old
                // highlight and draws the new one.
                this.repaintFocus();
                this.selected = index;
                this.focusX = Layout.menuRects[this.selected][0] + 16;
                this.focusY = Layout.menuRects[this.selected][1] + 97;
                this.focusWidth = Layout.menuRects[this.selected][2];
                this.focusHeight = Layout.menuRects[this.selected][3];
                this.repaintFocus();
            }

        }
    }

    private void repaintFocus() {
        this.repaint(this.focusX, this.focusY, this.focusWidth, this.focusHeight);
    }

    public final void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.commandListener = listener;
    }
}
