/*
 * Draws and drives a world map made of 70 nodes laid out on a 20-pixel grid. Each node is drawn as
 * a box, boxes are joined by connector lines, and markers show the player's node and nodes tied to
 * active tasks. The whole drawing is shifted by dx/dy so that the cursor node (nMapID) sits at the
 * screen centre, and moving the cursor through nMapMoveID recomputes that shift. doKey turns
 * touches into key codes using pointer rectangles built from frame points returned by
 * Fin_getFrame. It then acts on layer 0 (tab switching, entering move mode) or layer 1 (cursor
 * moves) and sets bUpdate, which drawUI clears after repainting. SOFTKEY2 leaves through
 * ExitGameUI.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Map extends GameUI {

    /**
     * Each triple is {from node, to node, style}. drawMap runs a line between the two boxes'
     * edges. Style 0 goes from the bottom of "from" to the top of "to", style 1 from the right
     * edge to the left edge, style 2 from the bottom-right corner to the top-left, and style 3
     * from the top-right corner to the bottom-left.
     */
    protected byte[][] nMapConnect = new byte[][]{new byte[]{24, 28, 1}, new byte[]{23, 22, 1}, new byte[]{22, 21, 1}, new byte[]{21, 25, 1}, new byte[]{59, 1, 1}, new byte[]{19, 1, 0}, new byte[]{28, 26, 1}, new byte[]{25, 26, 3}, new byte[]{26, 27, 1}, new byte[]{27, 32, 1}, new byte[]{32, 31, 2}, new byte[]{60, 0, 0}, new byte[]{11, 9, 0}, new byte[]{0, 9, 1}, new byte[]{0, 2, 0}, new byte[]{2, 3, 1}, new byte[]{3, 4, 0}, new byte[]{5, 4, 1}, new byte[]{4, 63, 1}, new byte[]{5, 6, 0}, new byte[]{8, 6, 1}, new byte[]{6, 68, 1}, new byte[]{6, 7, 0}, new byte[]{1, 0, 1}, new byte[]{18, 14, 1}, new byte[]{14, 13, 1}, new byte[]{13, 12, 1}, new byte[]{12, 8, 1}, new byte[]{13, 69, 3}, new byte[]{14, 15, 0}, new byte[]{15, 16, 1}, new byte[]{16, 17, 0}, new byte[]{57, 56, 0}, new byte[]{56, 58, 0}, new byte[]{54, 55, 0}, new byte[]{56, 55, 1}, new byte[]{54, 53, 1}, new byte[]{9, 10, 1}, new byte[]{49, 48, 3}, new byte[]{48, 44, 1}, new byte[]{44, 43, 1}, new byte[]{43, 45, 1}, new byte[]{43, 42, 2}, new byte[]{42, 40, 1}, new byte[]{40, 39, 1}, new byte[]{39, 41, 1}, new byte[]{29, 41, 0}, new byte[]{36, 10, 0}};
    /**
     * Grid pitch in pixels. A node coordinate is multiplied by it, so nodes two grid units apart
     * are 40 px apart.
     */
    protected byte nRectDistance = 20;
    /**
     * Half the side of a node box. Boxes are 28 px wide, so boxes 40 px apart leave a 12 px gap
     * for connector lines.
     */
    protected byte nRectDistance2 = 14;
    /**
     * Indexed by task number. Each value is the node that gets a mission marker while that task's
     * state is 1 or 2, and -1 means no marker for that task.
     */
    protected short[] nMapTaskGuide2 = new short[]{-1, -1, 11, 21, 1, 25, 1, 60, 3, 6, 7, 5, 8, 14, 17, 6, 60, 30, 60, 19, 36, 39, 29, 9, 36, 42, 58, 50, 51, 50, 10, 33, 34, 21, 1, 24, 59, 24, 22, 63, 63, 11, -1, -1, -1};
    /**
     * Added to every drawn map coordinate, together with dx/dy.
     */
    private int nMapOffsetX = 0;
    private int nMapOffsetY = 0;
    /**
     * One row per node, giving the node reached in each direction. The columns are chosen by
     * moveXY. An entry equal to its own row index (for example row 10's first two entries) leaves
     * the cursor in place.
     */
    protected byte[][] nMapMoveID = new byte[][]{new byte[]{2, 9, 60, 1}, new byte[]{14, 0, 19, 59}, new byte[]{5, 3, 0, 2}, new byte[]{4, 3, 9, 2}, new byte[]{68, 63, 3, 5}, new byte[]{6, 4, 2, 69}, new byte[]{7, 68, 5, 8}, new byte[]{7, 58, 6, 16}, new byte[]{8, 6, 20, 12}, new byte[]{3, 10, 11, 0}, new byte[]{10, 10, 36, 9}, new byte[]{9, 37, 64, 60}, new byte[]{12, 8, 69, 13}, new byte[]{16, 12, 25, 14}, new byte[]{15, 13, 1, 18}, new byte[]{15, 16, 14, 15}, new byte[]{17, 7, 13, 15}, new byte[]{17, 17, 16, 17}, new byte[]{18, 14, 59, 18}, new byte[]{1, 20, 22, 19}, new byte[]{8, 60, 31, 19}, new byte[]{19, 25, 28, 22}, new byte[]{19, 21, 24, 23}, new byte[]{59, 22, 23, 23}, new byte[]{22, 28, 30, 24}, new byte[]{13, 31, 25, 21}, new byte[]{69, 27, 26, 28}, new byte[]{27, 32, 27, 26}, new byte[]{21, 26, 30, 24}, new byte[]{41, 29, 29, 46}, new byte[]{28, 34, 30, 30}, new byte[]{20, 65, 33, 25}, new byte[]{32, 33, 32, 27}, new byte[]{31, 66, 34, 32}, new byte[]{33, 35, 38, 30}, new byte[]{20, 52, 38, 34}, new byte[]{10, 36, 40, 37}, new byte[]{63, 36, 49, 11}, new byte[]{35, 38, 38, 38}, new byte[]{36, 41, 46, 40}, new byte[]{36, 39, 45, 42}, new byte[]{41, 41, 29, 39}, new byte[]{53, 40, 42, 49}, new byte[]{54, 45, 43, 44}, new byte[]{57, 43, 44, 48}, new byte[]{40, 46, 47, 43}, new byte[]{39, 29, 47, 45}, new byte[]{46, 47, 47, 51}, new byte[]{48, 44, 48, 50}, new byte[]{37, 42, 50, 64}, new byte[]{49, 48, 51, 67}, new byte[]{50, 47, 51, 52}, new byte[]{37, 51, 52, 35}, new byte[]{53, 53, 42, 54}, new byte[]{55, 53, 43, 57}, new byte[]{55, 55, 54, 56}, new byte[]{58, 55, 57, 68}, new byte[]{56, 54, 44, 63}, new byte[]{58, 58, 56, 7}, new byte[]{18, 1, 23, 59}, new byte[]{0, 11, 65, 20}, new byte[]{-1, -1, -1, -1}, new byte[]{-1, -1, -1, -1}, new byte[]{63, 57, 37, 4}, new byte[]{11, 49, 67, 65}, new byte[]{60, 64, 66, 31}, new byte[]{65, 67, 66, 33}, new byte[]{64, 50, 67, 66}, new byte[]{68, 56, 4, 6}, new byte[]{12, 5, 26, 69}};
    /**
     * Node under the cursor. It decides where the view is centred and which name drawPlayer
     * prints.
     */
    protected byte nMapID;
    /**
     * Grid position {column, row} of each of the 70 nodes, with rows growing downward. For
     * example, node 0 at {19, 11} has its centre at pixel (380, 220) before dx/dy are added.
     */
    protected short[][] nMapAddress = new short[][]{new short[]{19, 11}, new short[]{4, 11}, new short[]{19, 13}, new short[]{21, 13}, new short[]{21, 15}, new short[]{19, 15}, new short[]{19, 17}, new short[]{19, 19}, new short[]{17, 17}, new short[]{21, 11}, new short[]{36, 11}, new short[]{21, 9}, new short[]{9, 17}, new short[]{7, 17}, new short[]{5, 17}, new short[]{5, 19}, new short[]{7, 19}, new short[]{7, 21}, new short[]{3, 17}, new short[]{4, 9}, new short[]{16, 9}, new short[]{5, 7}, new short[]{3, 7}, new short[]{1, 7}, new short[]{3, 5}, new short[]{7, 7}, new short[]{9, 5}, new short[]{11, 5}, new short[]{5, 5}, new short[]{39, 5}, new short[]{4, 3}, new short[]{15, 7}, new short[]{13, 5}, new short[]{15, 5}, new short[]{15, 3}, new short[]{17, 3}, new short[]{36, 9}, new short[]{24, 9}, new short[]{16, 1}, new short[]{37, 7}, new short[]{35, 7}, new short[]{39, 7}, new short[]{33, 7}, new short[]{31, 5}, new short[]{29, 5}, new short[]{35, 5}, new short[]{37, 5}, new short[]{36, 3}, new short[]{27, 5}, new short[]{25, 7}, new short[]{25, 5}, new short[]{25, 3}, new short[]{23, 3}, new short[]{33, 15}, new short[]{31, 15}, new short[]{31, 17}, new short[]{29, 17}, new short[]{29, 15}, new short[]{29, 19}, new short[]{2, 11}, new short[]{19, 9}, new short[]{4, 3}, new short[]{4, 3}, new short[]{23, 15}, new short[]{21, 7}, new short[]{19, 7}, new short[]{19, 5}, new short[]{21, 5}, new short[]{21, 17}, new short[]{9, 15}};
    /**
     * Screen translation that puts the centre of the cursor node at the middle of the display. For
     * node 0, dx = decWidth/2 - 20*19, so 380 + dx lands on decWidth/2.
     */
    short dx;
    short dy;

    /**
     * Centres the view on the player's current node (game.TollGate) and starts the cursor there.
     * It also saves game.nTaskMap in nUIStatus, which decides how SOFTKEY2 exits.
     */
    public UI_Map(Games g) {
        super(g);
        this.disp = g.disp;
        this.dx = (short) (MainDisp.decWidth / 2 - this.nRectDistance * this.nMapAddress[this.game.TollGate][0]);
        this.dy = (short) (MainDisp.decHeight / 2 - this.nRectDistance * this.nMapAddress[this.game.TollGate][1]);
        this.nMapID = this.game.TollGate;
        this.nUIStatus = this.game.nTaskMap;
    }

    /**
     * Handles one key or touch event. Input is ignored entirely while the player's PetGuide flag
     * is set, and afterwards only the keys the switch lists are acted on.
     */
    void doKey(int keyCode, int keyEx, int touch) {
        if (!this.game.player.PetGuide) {
            this.disp.ClearPointerRect();
            if (touch != 0) {
                // touch packs the x coordinate in the high 16 bits and y in the low 16 bits
                keyEx = touch >> 16;
                touch &= '\uffff';
                this.disp.clearPointer();
                // Frame point 0 is the frame's top-left corner and point 1 its bottom-right
                // corner, as drawMap's clip shows. Point 5 is the centre of the 58x58 close box
                // mapped to SOFTKEY2.
                short[] xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
                short x = xy[0];
                short y = xy[1];
                this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
                xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 5);
                this.disp.setPointerRect(1, xy[0] - 29, xy[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
                this.disp.PointerArea(keyEx, touch);
                this.PointBar(keyEx, touch);
                // Whenever a touch arrived, keyCode is replaced by whatever PointerArea returns,
                // so the key code the caller passed in is discarded.
                if (this.nUILayer == 0) {
                    // In layer 0, a 640x280 area centred on the screen maps to SOFTKEY1, so
                    // tapping the map enters move mode.
                    this.disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
                    keyCode = this.disp.PointerArea(keyEx, touch);
                } else {
                    xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
                    x = xy[0];
                    y = xy[1];
                    xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
                    // Bobbing amount from 1 to 3 that changes every two ticks of nGameStatus[0].
                    // For example, a counter of 10 gives 5 % 3 + 1 = 3. It matches the offset
                    // drawMap uses for the arrows, so the hit boxes follow the drawn arrows.
                    int offset = this.game.nGameStatus[0] / 2 % 3 + 1;
                    // Four 80x80 hit boxes over the arrows drawn in layer 1: left maps to NUM4,
                    // right to NUM6, top to NUM2 and bottom to NUM8. For example, the bottom box
                    // starts at xy[1] - 90 + offset.
                    this.disp.setPointerRect(2, x + 5 - offset - 30, (xy[1] + y) / 2 - 12 - 30, 80, 80, MainDisp.KEY_NUM4);
                    this.disp.setPointerRect(3, xy[0] - 25 + offset - 30, (xy[1] + y) / 2 - 12 - 30, 80, 80, MainDisp.KEY_NUM6);
                    this.disp.setPointerRect(4, MainDisp.decWidth / 2 - 7 - 30, y + 40 - offset - 30, 80, 80, MainDisp.KEY_NUM2);
                    this.disp.setPointerRect(5, MainDisp.decWidth / 2 - 7 - 30, xy[1] - 20 + offset - 70, 80, 80, MainDisp.KEY_NUM8);
                    keyCode = this.disp.PointerArea(keyEx, touch);
                }
            }
        }

        switch(keyCode) {
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_SOFTKEY3:
        case MainDisp.KEY_NUM5:
            // Confirm keys only switch from browsing (layer 0) to cursor-move mode (layer 1). In
            // layer 1 they just clear the key.
            if (this.nUILayer == 0) {
                this.nUILayer = 1;
            }
            this.disp.clearKey();
            break;
        case MainDisp.KEY_UP_ARROW:
        case MainDisp.KEY_DOWN_ARROW:
        case MainDisp.KEY_LEFT_ARROW:
        case MainDisp.KEY_RIGHT_ARROW:
        case MainDisp.KEY_NUM2:
        case MainDisp.KEY_NUM4:
        case MainDisp.KEY_NUM6:
        case MainDisp.KEY_NUM8:
            if (this.nUILayer == 0) {
                // In layer 0, left and right go to InterfaceSwitch together with the current
                // nDrawClass.
                if (keyCode == MainDisp.KEY_RIGHT_ARROW || keyCode == MainDisp.KEY_LEFT_ARROW || keyCode == MainDisp.KEY_NUM4 || keyCode == MainDisp.KEY_NUM6) {
                    this.InterfaceSwitch(keyCode, this.nDrawClass);
                }

                // Down enters cursor-move mode. Up has no effect in layer 0 apart from clearing
                // the key.
                if (keyCode == MainDisp.KEY_DOWN_ARROW || keyCode == MainDisp.KEY_NUM8) {
                    this.nUILayer = 1;
                }

                this.disp.clearKey();
            } else {
                // In layer 1, every direction key moves the cursor node.
                this.moveXY(keyCode);
                this.disp.clearKey();
            }
            break;
        case MainDisp.KEY_SOFTKEY2:
            // When opened with nTaskMap at -1, closing resets the layer, clears game.inUI and
            // leaves nTaskMap as it is.
            if (this.nUIStatus == -1) {
                this.nUILayer = 0;
                this.game.inUI = false;
                this.ExitGameUI();
                return;
            }

            // Otherwise closing resets game.nTaskMap to -1 and leaves game.inUI unchanged.
            if (this.nUIStatus != -1) {
                this.game.nTaskMap = -1;
                this.nUILayer = 0;
                this.ExitGameUI();
                return;
            }

            this.disp.clearKey();
        }

        // Reached only by keys that do not exit. It resets nDrawClass to 4 and sets bit 1 of
        // bUpdate so the next frame repaints.
        this.nDrawClass = 4;
        this.game.bUpdate |= 1;
    }

    /**
     * Same handling as the three-argument doKey, with three differences. The touch y value goes
     * into i, PointBar runs only in layer 0 after the SOFTKEY1 area has been set, and closing with
     * nUIStatus at -1 does not reset nUILayer.
     */
    void doKey(int keyCode, int keyEx, int touch, int i) {
        if (!this.game.player.PetGuide) {
            this.disp.ClearPointerRect();
            if (touch != 0) {
                keyEx = touch >> 16;
                // The low 16 bits hold the touch y coordinate and the high 16 bits the x
                // coordinate.
                i = touch & '\uffff';
                this.disp.clearPointer();
                short[] xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
                short x = xy[0];
                short y = xy[1];
                xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
                xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 5);
                this.disp.setPointerRect(1, xy[0] - 29, xy[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
                this.disp.PointerArea(keyEx, i);
                if (this.nUILayer == 0) {
                    this.disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
                    keyCode = this.disp.PointerArea(keyEx, i);
                    this.PointBar(keyEx, i);
                } else {
                    xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
                    x = xy[0];
                    y = xy[1];
                    xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
                    int offset = this.game.nGameStatus[0] / 2 % 3 + 1;
                    this.disp.setPointerRect(2, x + 5 - offset - 30, (xy[1] + y) / 2 - 12 - 30, 80, 80, MainDisp.KEY_NUM4);
                    this.disp.setPointerRect(3, xy[0] - 25 + offset - 30, (xy[1] + y) / 2 - 12 - 30, 80, 80, MainDisp.KEY_NUM6);
                    this.disp.setPointerRect(4, MainDisp.decWidth / 2 - 7 - 30, y + 40 - offset - 30, 80, 80, MainDisp.KEY_NUM2);
                    this.disp.setPointerRect(5, MainDisp.decWidth / 2 - 7 - 30, xy[1] - 20 + offset - 70, 80, 80, MainDisp.KEY_NUM8);
                    keyCode = this.disp.PointerArea(keyEx, i);
                }
            }
        }

        switch(keyCode) {
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_SOFTKEY3:
        case MainDisp.KEY_NUM5:
            if (this.nUILayer == 0) {
                this.nUILayer = 1;
            }
            this.disp.clearKey();
            break;
        case MainDisp.KEY_UP_ARROW:
        case MainDisp.KEY_DOWN_ARROW:
        case MainDisp.KEY_LEFT_ARROW:
        case MainDisp.KEY_RIGHT_ARROW:
        case MainDisp.KEY_NUM2:
        case MainDisp.KEY_NUM4:
        case MainDisp.KEY_NUM6:
        case MainDisp.KEY_NUM8:
            if (this.nUILayer == 0) {
                if (keyCode == MainDisp.KEY_RIGHT_ARROW || keyCode == MainDisp.KEY_LEFT_ARROW || keyCode == MainDisp.KEY_NUM4 || keyCode == MainDisp.KEY_NUM6) {
                    this.InterfaceSwitch(keyCode, this.nDrawClass);
                }

                if (keyCode == MainDisp.KEY_DOWN_ARROW || keyCode == MainDisp.KEY_NUM8) {
                    this.nUILayer = 1;
                }

                this.disp.clearKey();
            } else {
                this.moveXY(keyCode);
                this.disp.clearKey();
            }
            break;
        case MainDisp.KEY_SOFTKEY2:
            // Unlike the three-argument overload, nUILayer keeps its value on this exit path.
            if (this.nUIStatus == -1) {
                this.game.inUI = false;
                this.ExitGameUI();
                return;
            }

            if (this.nUIStatus != -1) {
                this.game.nTaskMap = -1;
                this.nUILayer = 0;
                this.ExitGameUI();
                return;
            }

            this.disp.clearKey();
        }

        this.nDrawClass = 4;
        this.game.bUpdate |= 1;
    }

    /**
     * Paints the map in order: node boxes, area outlines, stubs, connectors, player, mission
     * markers, then the layer-1 arrows. Later items draw over earlier ones.
     */
    void drawMap(Graphics g) {
        short[] xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 0);
        short x = xy[0];
        short y = xy[1];
        xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
        // Clips drawing to the frame interior, inset 4 px on the left, 3 px on the right and 40 px
        // at the top and bottom.
        g.setClip(x + 4, y + 40, xy[0] - x - 7, xy[1] - y - 80);
        // Holds the inset's edge coordinates (left, top, right, bottom) rather than a width and
        // height. It is passed to the sprite calls so markers are cut to the same area.
        short[] ClipRect = new short[]{(short)(x + 4), (short)(y + 40), (short)(xy[0] - 4), (short)(xy[1] - 40)};

        int i;
        for(i = 0; i <= 69; ++i) {
            g.setColor(16777215);
            // Outlines a 28x28 white box centred on each node. For node 0 it starts at (366, 206)
            // plus the offsets.
            g.drawRect(this.nMapAddress[i][0] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetX + this.dx, this.nMapAddress[i][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy, this.nRectDistance2 * 2, this.nRectDistance2 * 2);
        }

        // Outlines of four large areas in grid-pixel space. For example, the first spans x 0 to
        // 160 and y 40 to 160.
        g.drawRect(this.nMapOffsetX + 0 + this.dx, this.nRectDistance * 2 + this.nMapOffsetY + this.dy, this.nRectDistance * 8, this.nRectDistance * 6);
        g.drawRect(this.nRectDistance * 14 + this.nMapOffsetX + this.dx, this.nMapOffsetY + 0 + this.dy, this.nRectDistance * 4, this.nRectDistance * 8);
        g.drawRect(this.nRectDistance * 22 + this.nMapOffsetX + this.dx, this.nRectDistance * 2 + this.nMapOffsetY + this.dy, this.nRectDistance * 4, this.nRectDistance * 6);
        g.drawRect(this.nRectDistance * 32 + this.nMapOffsetX + this.dx, this.nRectDistance * 2 + this.nMapOffsetY + this.dy, this.nRectDistance * 8, this.nRectDistance * 6);
        // Short vertical stub from the top of a box up to grid row (y - 1)*20. For node 19 at {4,
        // 9} it runs from y 166 up to 160, the bottom edge of the first area outline. Nodes 20, 37
        // and 36 connect the same way to the other three areas.
        g.drawLine(this.nMapAddress[19][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[19][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy, this.nMapAddress[19][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[19][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy - this.nRectDistance + this.nRectDistance2);
        g.drawLine(this.nMapAddress[20][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[20][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy, this.nMapAddress[20][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[20][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy - this.nRectDistance + this.nRectDistance2);
        g.drawLine(this.nMapAddress[37][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[37][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy, this.nMapAddress[37][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[37][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy - this.nRectDistance + this.nRectDistance2);
        g.drawLine(this.nMapAddress[36][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[36][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy, this.nMapAddress[36][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[36][1] * this.nRectDistance - this.nRectDistance2 + this.nMapOffsetY + this.dy - this.nRectDistance + this.nRectDistance2);

        for(i = 0; i < this.nMapConnect.length; ++i) {
            g.setColor(16777215);
            // For example, {24, 28, 1} uses style 1 between node 24 {3, 5} and node 28 {5, 5}. It
            // runs from x 74, the right edge of box 24, to x 86, the left edge of box 28, at y
            // 100.
            g.drawLine(this.nMapOffsetX + this.nMapAddress[this.nMapConnect[i][0]][0] * this.nRectDistance + (this.nMapConnect[i][2] == 0 ? 0 : this.nRectDistance2) + this.dx, this.nMapOffsetY + this.nMapAddress[this.nMapConnect[i][0]][1] * this.nRectDistance + (this.nMapConnect[i][2] == 1 ? 0 : (this.nMapConnect[i][2] == 3 ? -this.nRectDistance2 : this.nRectDistance2)) + this.dy, this.nMapOffsetX + this.nMapAddress[this.nMapConnect[i][1]][0] * this.nRectDistance - (this.nMapConnect[i][2] == 0 ? 0 : this.nRectDistance2) + this.dx, this.nMapOffsetY + this.nMapAddress[this.nMapConnect[i][1]][1] * this.nRectDistance - (this.nMapConnect[i][2] == 1 ? 0 : (this.nMapConnect[i][2] == 3 ? -this.nRectDistance2 : this.nRectDistance2)) + this.dy);
        }

        // Drawn after the connectors, so the player marker sits on top of the lines.
        this.drawPlayer(g, this.nMapOffsetX + this.dx, this.nMapOffsetY + this.dy, ClipRect);

        for(i = 0; i < this.game.nGameTask.length; ++i) {
            // A task gets a marker at its guide node only when its state is 1 or 2 and it has a
            // guide node, not -1.
            if ((this.game.nGameTask[i][0] == 1 || this.game.nGameTask[i][0] == 2) && this.nMapTaskGuide2[i] != -1) {
                this.drawMisson(g, this.nMapAddress[this.nMapTaskGuide2[i]][0] * this.nRectDistance + this.nMapOffsetX + this.dx, this.nMapAddress[this.nMapTaskGuide2[i]][1] * this.nRectDistance + this.nMapOffsetY + this.dy, ClipRect);
            }
        }

        if (this.nUILayer == 1) {
            // Here xy still holds the frame's bottom-right corner from the second Fin_getFrame
            // call. The bobbing offset moves each arrow toward or away from the frame edge.
            int offset = this.game.nGameStatus[0] / 2 % 3 + 1;
            this.disp.drawUI(g, this.disp.uiMenu, MainDisp.decWidth / 2 - 4, xy[1] - 70 + offset, 4, 3, null);
            this.disp.drawUI(g, this.disp.uiMenu, MainDisp.decWidth / 2 - 4, y + 40 - offset, 4, 2, null);
            this.disp.drawUI(g, this.disp.uiMenu, xy[0] - 40 + offset, (xy[1] + y) / 2, 4, 1, null);
            this.disp.drawUI(g, this.disp.uiMenu, x + 40 - offset, (xy[1] + y) / 2, 4, 0, null);
        }

    }

    void drawMisson(Graphics g, int dx, int dy, short[] ClipRect) {
        // Mission marker: frame 1 of action 15 in uiSTRole, clipped to the map area.
        this.disp.drawUI(g, this.disp.uiSTRole, dx, dy, 15, 1, ClipRect);
    }

    void drawPlayer(Graphics g, int dx, int dy, short[] ClipRect) {
        // The player marker always sits on game.TollGate, not on nMapID. When the cursor moves,
        // the view recentres and the marker slides away from the screen centre.
        this.disp.drawUI(g, this.disp.uiSTRole, dx + this.nMapAddress[this.game.TollGate][0] * this.nRectDistance, dy + this.nMapAddress[this.game.TollGate][1] * this.nRectDistance, 15, 0, ClipRect);
        // Alternates between 0 and 1 every four ticks. It picks uiMenu action 11 or 12, giving a
        // blinking cursor at the screen centre, where the selected node is drawn.
        int Status = this.game.nGameStatus[0] / 4 % 2;
        if (this.nUILayer == 1) {
            this.disp.drawUI(g, this.disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight / 2, Status + 11, -1, ClipRect);
        }

        g.setColor(16777215);
        // Name of the cursor node, taken by nMapID index from game data string 7.
        String s = this.disp.getSubString(this.disp.strGameData[7], this.nMapID);
        short[] xy = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, this.nDrawClass, 1);
        // Centred horizontally by subtracting half the string width, 35 px above the frame's
        // bottom edge.
        g.drawString("" + s, MainDisp.decWidth / 2 - this.disp.font.stringWidth(s) / 2, xy[1] - 35, 20);
    }

    @Override
    void drawUI(Graphics g, int nLayer) {
        // Draws the shared role panel for the current nDrawClass first, then the map over it.
        this.drawRole(g, this.nDrawClass, 0);
        this.drawMap(g);
        // Clears the redraw request that doKey sets.
        this.game.bUpdate = 0;
    }

    void moveMap(int d) {
        // Follows the direction column d from the current node, then recentres on the new node.
        // For example, from node 0 with d = 1 the cursor goes to node 9 at {21, 11}, and dx
        // becomes decWidth/2 - 420.
        this.nMapID = this.nMapMoveID[this.nMapID][d];
        this.dx = (short)(MainDisp.decWidth / 2 - this.nRectDistance * this.nMapAddress[this.nMapID][0]);
        this.dy = (short)(MainDisp.decHeight / 2 - this.nRectDistance * this.nMapAddress[this.nMapID][1]);
    }

    // Maps a direction key to the column of nMapMoveID used to pick the next map node
    void moveXY(int keyCode) {
        // Column 0 is the node below, 1 the node to the right, 2 the node above and 3 the node to
        // the left. Node 0's row {2, 9, 60, 1} points to node 2 at {19, 13}, node 9 at {21, 11},
        // node 60 at {19, 9} and node 1 at {4, 11}.
        if (keyCode == MainDisp.KEY_DOWN_ARROW || keyCode == MainDisp.KEY_NUM8) {
            this.moveMap(0);
        }

        if (keyCode == MainDisp.KEY_UP_ARROW || keyCode == MainDisp.KEY_NUM2) {
            this.moveMap(2);
        }

        if (keyCode == MainDisp.KEY_RIGHT_ARROW || keyCode == MainDisp.KEY_NUM6) {
            this.moveMap(1);
        }

        if (keyCode == MainDisp.KEY_LEFT_ARROW || keyCode == MainDisp.KEY_NUM4) {
            this.moveMap(3);
        }

    }
}
