/*
 * Shows the player's task screen in one of two modes chosen by game.nTaskType: with -1 it lists
 * every task whose state in game.nGameTask is 1 or 2 and shows the wrapped text of the selected
 * one, otherwise it shows only the text of that one task. init builds the title list and calls
 * getTasks, which fills the inherited ItemStr with wrapped lines; drawUI then paints a window of
 * nRollTotal of those lines starting at nGoodsSel. The two doKey overloads turn touches into key
 * codes through pointer rectangles and then run the same key switch, which moves between layer 0
 * and layer 1 (the list), scrolls, or leaves for the map or NPC map. Each doKey that doesn't
 * return early sets bit 1 of game.bUpdate, and drawUI clears it after painting.
 */
package yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Task extends GameUI
{
    /**
     * Titles (first text line) of the listed tasks in ascending task index order; null when no
     * task is in state 1 or 2, and never assigned in single-task mode.
     */
    protected String HadTask[];
    /**
     * Index into game.nGameTask for each HadTask entry at the same position; stored as byte, so it
     * holds indices only up to 127.
     */
    protected byte HadTaskId[];
    /**
     * Written with the selected row minus one whenever list navigation leaves the selection above
     * zero.
     */
    int nOffset;

    /**
     * Sizes the text window before init runs: nRollTotal is how many lines fit between frames 4
     * and 5 after 8 pixels of padding, and nRollSel is the wrap width, frame 5's x minus frame 4's
     * x minus 30. For example a 208-pixel gap with 20-pixel lines gives (208 - 8) / 20 = 10
     * visible lines.
     */
    public UI_Task(Games games)
    {
        super(games);
        disp = games.disp;
        nRollTotal = (short)((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5, true) - 8) / disp.nLineH);
        short frame[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        short x = frame[0];
        nRollSel = (short)((disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5)[0] - x) - 30);
        // nRoll counts tasks in state 1 or 2, the same test init uses for HadTask; list navigation
        // passes it to runLRUD as the number of selectable rows.
        for(int i = 0; i < game.nGameTask.length; i++)
        {
            if(game.nGameTask[i][0] == 1 || game.nGameTask[i][0] == 2)
                nRoll++;
        }

        // init must come after nRollTotal and nRollSel are set, because getTasks wraps the text at
        // nRollSel.
        init();
    }

    /**
     * Handles one key or touch event. A non-zero pointer is hit-tested against rectangles
     * registered here, and the key PointerArea returns replaces the incoming key, so taps and keys
     * reach the same switch. Touch handling is skipped entirely while game.player.PetGuide is set.
     */
    void doKey(int key, int gameStatus, int pointer)
    {
        if(!game.player.PetGuide)
        {
            disp.ClearPointerRect();
            if(pointer != 0)
            {
                // pointer packs x in the high 16 bits and y in the low 16 bits
                int px = pointer >> 16;
                // The mask keeps y non-negative; e.g. pointer 0x00C80064 gives px 200 and py 100.
                int py = pointer & 0xffff;
                disp.clearPointer();
                disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
                short frame7[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
                // Rectangle 1 is a 58x58 box centred on frame 7 that maps a touch there to
                // KEY_SOFTKEY2.
                disp.setPointerRect(1, frame7[0] - 29, frame7[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
                disp.PointerArea(px, py);
                PointBar(px, py);
                // On layer 0 a 640x280 area centred on the design canvas stands for the confirm
                // key, so a tap anywhere in it enters the list.
                if(nUILayer == 0)
                {
                    disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
                    key = disp.PointerArea(px, py);
                } else
                {
                    if(HadTask != null)
                    {
                        // Hit-tests at most the six rows drawUI paints, using row frames 12 to 17.
                        // Each row box is 292 wide and 48 tall around its frame centre, scaled
                        // from design to screen size; with a 480-wide design on a 960-wide screen
                        // the factor is 2, so a row centred at x 240 accepts px 188 to 772.
                        for(int row = 0; row < 6 && row < HadTask.length; row++)
                        {
                            short rowFrame[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, row + 12);
                            if(px <= (rowFrame[0] + 146) * ((float)MainDisp.screenWidth / MainDisp.decWidth) && px >= (rowFrame[0] - 146) * ((float)MainDisp.screenWidth / MainDisp.decWidth) && py <= (rowFrame[1] + 24) * ((float)MainDisp.screenHeight / MainDisp.decHeight) && py >= (rowFrame[1] - 24) * ((float)MainDisp.screenHeight / MainDisp.decHeight))
                                nGoodsType = (short)row;
                            // Rebuilds ItemStr from the task now held in nGoodsType.
                            getTasks(HadTaskId[nGoodsType], nRollSel);
                        }

                    }
                    short frame5[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
                    // Cycles 1, 2, 3 as nGameStatus[0] grows, each value lasting two ticks (0 and
                    // 1 give 1, 2 and 3 give 2, 4 and 5 give 3); drawUI uses the same phase for
                    // its scroll arrows.
                    int arrowOffset = game.nGameStatus[0] / 2 % 3 + 1;
                    // Rectangles 4 and 5 are 21x21 boxes left of frame 5, shifted by arrowOffset,
                    // mapped to KEY_NUM4 and KEY_NUM6, which scroll the text.
                    disp.setPointerRect(4, (frame5[0] - 75) + arrowOffset, frame5[1] - 29, 21, 21, MainDisp.KEY_NUM4);
                    disp.setPointerRect(5, (frame5[0] - 50) - arrowOffset, frame5[1] - 29, 21, 21, MainDisp.KEY_NUM6);
                    key = disp.PointerArea(px, py);
                }
            }
        }
        switch(key)
        {
        // Confirm: on layer 0 selects the first listed task and enters layer 1; on layer 1 either
        // opens the map for the shown task or switches to the NPC map.
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_SOFTKEY3:
        case MainDisp.KEY_NUM5:
            if(nUILayer == 0)
            {
                nGoodsType = 0;
                if(HadTask != null)
                    getTasks(HadTaskId[nGoodsType], nRollSel);
                nUILayer = 1;
            } else
            {
                // nUIStatus holds the single task's index: its state is set to 1 and nTaskType
                // cleared before exiting, and nTaskMap is set before UI_Map is constructed with
                // game and added to game.nother.
                if(nUIStatus != -1)
                {
                    game.nGameTask[nUIStatus][0] = 1;
                    game.nTaskType = -1;
                    ExitGameUI();
                    game.nTaskMap = nUIStatus;
                    UI_Map ui_map = new UI_Map(game);
                    game.nother.addElement(ui_map);
                    // Returning skips clearKey and the redraw flag at the end of the method.
                    return;
                }
                // Confirming in list mode on layer 1 sets the game status to GS_NPCMAP and empties
                // nother. trimToSize then shrinks the Vector's backing array.
                game.getSetStatus(0, Games.GS_NPCMAP, true);
                game.nother.removeAllElements();
                game.nother.trimToSize();
                game.inUI = true;
            }
            disp.clearKey();
            break;

        // Back: in list mode closes the screen and clears inUI; in single-task mode it takes the
        // same map path as confirm.
        case MainDisp.KEY_SOFTKEY2:
            if(nUIStatus == -1)
            {
                game.inUI = false;
                nGoodsSel = 0;
                game.nTaskType = -1;
                ExitGameUI();
                return;
            }
            if(nUIStatus != -1)
            {
                game.nGameTask[nUIStatus][0] = 1;
                game.nTaskType = -1;
                ExitGameUI();
                game.nTaskMap = nUIStatus;
                UI_Map ui_map1 = new UI_Map(game);
                game.nother.addElement(ui_map1);
                return;
            }
            disp.clearKey();
            break;

        // Up/down: on layer 0 only down enters layer 1; on layer 1 in list mode it moves the
        // selected task and reloads its text.
        case MainDisp.KEY_UP_ARROW:
        case MainDisp.KEY_DOWN_ARROW:
        case MainDisp.KEY_NUM2:
        case MainDisp.KEY_NUM8:
            if(nUILayer == 0)
            {
                if(key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
                {
                    nGoodsType = 0;
                    if(HadTask != null)
                        getTasks(HadTaskId[nGoodsType], nRollSel);
                    nUILayer = 1;
                }
            } else
            if(nUIStatus == -1)
            {
                // Text scrolling restarts at the first line for the newly selected task.
                nGoodsSel = 0;
                if(HadTask != null)
                {
                    // runLRUD returns the new selection within nRoll rows; the result indexes
                    // HadTaskId, so nRoll must not exceed HadTask.length.
                    nGoodsType = (byte)MainDisp.runLRUD(nGoodsType, nRoll, key, 2);
                    if(nGoodsType > 0)
                        nOffset = (short)(nGoodsType - 1);
                    getTasks(HadTaskId[nGoodsType], nRollSel);
                }
            }
            disp.clearKey();
            break;

        // Left/right: on layer 0 hands the key to InterfaceSwitch; on layer 1 scrolls the text.
        // The range ItemStr.length - nRollTotal + 1 is the number of start positions, e.g. 14
        // lines with 10 visible gives 5 positions, 0 to 4.
        case MainDisp.KEY_LEFT_ARROW:
        case MainDisp.KEY_RIGHT_ARROW:
        case MainDisp.KEY_NUM4:
        case MainDisp.KEY_NUM6:
            if(nUILayer == 0)
            {
                if(key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
                    InterfaceSwitch(key, nDrawClass);
            } else
            if(ItemStr != null)
                nGoodsSel = (byte)MainDisp.runLRUD(nGoodsSel, ItemStr.length - nRollTotal + 1, key, 1, nRollTotal);
            disp.clearKey();
            break;

        default:
            break;
        }
        // Every event that reaches here sets draw class 5 and bit 1 of bUpdate so the next drawUI
        // repaints.
        nDrawClass = 5;
        game.bUpdate |= 1;
    }

    /**
     * Runs the same key switch as the three-argument doKey with another touch layout: on layer 1
     * the task rows are not hit-tested, and PointBar is consulted only on layer 0.
     */
    void doKey(int key, int gameStatus, int pointer, int unusedExtra)
    {
        if(!game.player.PetGuide)
        {
            disp.ClearPointerRect();
            if(pointer != 0)
            {
                // pointer packs x in the high 16 bits and y in the low 16 bits
                int px = pointer >> 16;
                int py = pointer & 0xffff;
                disp.clearPointer();
                short frame7[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
                disp.setPointerRect(1, frame7[0] - 29, frame7[1] - 29, 58, 58, MainDisp.KEY_SOFTKEY2);
                disp.PointerArea(px, py);
                if(nUILayer == 0)
                {
                    disp.setPointerRect(2, MainDisp.decWidth / 2 - 320, MainDisp.decHeight / 2 - 140, 640, 280, MainDisp.KEY_SOFTKEY1);
                    key = disp.PointerArea(px, py);
                    PointBar(px, py);
                } else
                {
                    short frame3[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
                    // Layer 1 gets two 100x80 pads centred on frame 3's y, at a quarter and three
                    // quarters of the width, mapped to KEY_NUM2 and KEY_NUM8 to move the
                    // selection; with a 480-wide design they are centred at x 120 and 360.
                    disp.setPointerRect(2, (MainDisp.decWidth >> 2) - 50, frame3[1] - 40, 100, 80, MainDisp.KEY_NUM2);
                    disp.setPointerRect(3, ((MainDisp.decWidth >> 2) * 3) - 50, frame3[1] - 40, 100, 80, MainDisp.KEY_NUM8);
                    short frame5[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
                    int arrowOffset = game.nGameStatus[0] / 2 % 3 + 1;
                    disp.setPointerRect(4, (frame5[0] - 75) + arrowOffset, frame5[1] - 29, 21, 21, MainDisp.KEY_NUM4);
                    disp.setPointerRect(5, (frame5[0] - 50) - arrowOffset, frame5[1] - 29, 21, 21, MainDisp.KEY_NUM6);
                    key = disp.PointerArea(px, py);
                }
            }
        }
        // The cases below match the three-argument overload one for one.
        switch(key)
        {
        case MainDisp.KEY_SOFTKEY1:
        case MainDisp.KEY_SOFTKEY3:
        case MainDisp.KEY_NUM5:
            if(nUILayer == 0)
            {
                nGoodsType = 0;
                if(HadTask != null)
                    getTasks(HadTaskId[nGoodsType], nRollSel);
                nUILayer = 1;
            } else
            {
                if(nUIStatus != -1)
                {
                    game.nGameTask[nUIStatus][0] = 1;
                    game.nTaskType = -1;
                    ExitGameUI();
                    game.nTaskMap = nUIStatus;
                    UI_Map ui_map = new UI_Map(game);
                    game.nother.addElement(ui_map);
                    return;
                }
                game.getSetStatus(0, Games.GS_NPCMAP, true);
                game.nother.removeAllElements();
                game.nother.trimToSize();
                game.inUI = true;
            }
            disp.clearKey();
            break;

        case MainDisp.KEY_SOFTKEY2:
            if(nUIStatus == -1)
            {
                game.inUI = false;
                nGoodsSel = 0;
                game.nTaskType = -1;
                ExitGameUI();
                return;
            }
            if(nUIStatus != -1)
            {
                game.nGameTask[nUIStatus][0] = 1;
                game.nTaskType = -1;
                ExitGameUI();
                game.nTaskMap = nUIStatus;
                UI_Map ui_map1 = new UI_Map(game);
                game.nother.addElement(ui_map1);
                return;
            }
            disp.clearKey();
            break;

        case MainDisp.KEY_UP_ARROW:
        case MainDisp.KEY_DOWN_ARROW:
        case MainDisp.KEY_NUM2:
        case MainDisp.KEY_NUM8:
            if(nUILayer == 0)
            {
                if(key == MainDisp.KEY_DOWN_ARROW || key == MainDisp.KEY_NUM8)
                {
                    nGoodsType = 0;
                    if(HadTask != null)
                        getTasks(HadTaskId[nGoodsType], nRollSel);
                    nUILayer = 1;
                }
            } else
            if(nUIStatus == -1)
            {
                nGoodsSel = 0;
                if(HadTask != null)
                {
                    nGoodsType = (byte)MainDisp.runLRUD(nGoodsType, nRoll, key, 2);
                    if(nGoodsType > 0)
                        nOffset = (short)(nGoodsType - 1);
                    getTasks(HadTaskId[nGoodsType], nRollSel);
                }
            }
            disp.clearKey();
            break;

        case MainDisp.KEY_LEFT_ARROW:
        case MainDisp.KEY_RIGHT_ARROW:
        case MainDisp.KEY_NUM4:
        case MainDisp.KEY_NUM6:
            if(nUILayer == 0)
            {
                if(key == MainDisp.KEY_RIGHT_ARROW || key == MainDisp.KEY_LEFT_ARROW || key == MainDisp.KEY_NUM4 || key == MainDisp.KEY_NUM6)
                    InterfaceSwitch(key, nDrawClass);
            } else
            if(ItemStr != null)
                nGoodsSel = (byte)MainDisp.runLRUD(nGoodsSel, ItemStr.length - nRollTotal + 1, key, 1, nRollTotal);
            disp.clearKey();
            break;

        default:
            break;
        }
        nDrawClass = 5;
        game.bUpdate |= 1;
    }

    /**
     * Paints the role panel, then either the task list with the selected task's text or one task's
     * title and text, and finally clears game.bUpdate.
     */
    @Override
    void drawUI(Graphics g, int i)
    {
        drawRole(g, nDrawClass, 0);
        short f4[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        short x4 = f4[0];
        short y4 = f4[1];
        short f5[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        short x5 = f5[0];
        short y5 = f5[1];
        if(nUIStatus == -1)
        {
            int markerX = -1;
            short markerY = -1;
            if(HadTask != null)
            {
                // Only the first six titles are drawn, at row frames 12 to 17, matching the six
                // rows doKey hit-tests; the selected row's position is kept for the marker.
                for(int j = 0; j < HadTask.length; j++)
                {
                    if(j > 5)
                        continue;
                    short rowFrame[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, j + 12);
                    MainDisp.drawDString(HadTask[j], rowFrame[0] - 140, rowFrame[1] - 12, g, 0xffffff, 0, 20);
                    if(j == nGoodsType)
                    {
                        markerX = rowFrame[0] + 50;
                        markerY = rowFrame[1];
                    }
                }

            } else
            {
                // With no listed task, a placeholder string is centred horizontally on the canvas
                // and vertically in the middle of the gap between frames 4 and 5.
                MainDisp.draw5DString("\u65E0\u4EFB\u52A1", (MainDisp.decWidth / 2) - disp.font.stringWidth("\u65E0\u4EFB\u52A1") / 2, (y4 + 4 + ((y5 - y4) / 2)) - disp.font.getHeight() / 2, g, 0xffffff, 0, 20);
            }
            byte lineH = disp.nLineH;
            short rollTotal = nRollTotal;
            // Text starts 10 pixels below frame 4 and moves down one line height per line.
            int lineY = y4 + 10;
            if(ItemStr != null)
            {
                // Draws at most nRollTotal lines starting at scroll offset nGoodsSel, stopping
                // early at the end of ItemStr.
                for(int j = 0; j < rollTotal; j++)
                {
                    if(nGoodsSel + j >= ItemStr.length)
                        break;
                    MainDisp.draw5DString(ItemStr[nGoodsSel + j], x4 + 15, lineY, g, 0xffffff, 0, 20);
                    lineY += lineH;
                }

            }
            if(nUILayer == 1)
            {
                // The marker is drawn only when the selected row was among the six drawn, so a
                // selection past row six shows none.
                if(markerX != -1 && markerY != -1)
                {
                    // bob alternates 0 and 1 every four ticks, nudging the marker one pixel
                    // diagonally.
                    int bob = game.nGameStatus[0] / 4 % 2;
                    disp.drawUI(g, disp.uiSTRole, markerX + bob, markerY + bob, 5, 2, null);
                }
                int arrowOffset = game.nGameStatus[0] / 2 % 3 + 1;
                // The up arrow appears while lines are hidden above; the down arrow while lines
                // remain past the window, i.e. nGoodsSel + nRollTotal < ItemStr.length.
                if(nGoodsSel > 0)
                    disp.drawUI(g, disp.uiMenu, (x5 - 55) - arrowOffset, y5 - 17, 4, 0, null);
                if(ItemStr != null && nGoodsSel + rollTotal < ItemStr.length)
                    disp.drawUI(g, disp.uiMenu, (x5 - 50) + arrowOffset, y5 - 17, 4, 1, null);
            }
        } else
        {
            // Single-task mode: the title is the first line of the task's text at index nUIStatus
            // + 18, and the arrows are drawn whatever the layer.
            short tf[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
            String title[] = MainDisp.splitString(disp.strGameData[nUIStatus + 18], '\n');
            MainDisp.drawDString(title[0], tf[0] - 140, tf[1] - 12, g, 0xffffff, 0, 20);
            byte lineH = disp.nLineH;
            short rollTotal = nRollTotal;
            int lineY = y4 + 10;
            if(ItemStr != null)
            {
                for(int j = 0; j < rollTotal; j++)
                {
                    if(nGoodsSel + j >= ItemStr.length)
                        break;
                    MainDisp.draw5DString(ItemStr[nGoodsSel + j], x4 + 15, lineY, g, 0xffffff, 0, 20);
                    lineY += lineH;
                }

            }
            int arrowOffset = game.nGameStatus[0] / 2 % 3 + 1;
            if(nGoodsSel > 0)
                disp.drawUI(g, disp.uiMenu, (x5 - 55) - arrowOffset, y5 - 17, 4, 0, null);
            if(ItemStr != null && nGoodsSel + rollTotal < ItemStr.length)
                disp.drawUI(g, disp.uiMenu, (x5 - 50) + arrowOffset, y5 - 17, 4, 1, null);
        }
        // Clearing the flag marks the frame as painted until doKey sets it again.
        game.bUpdate = 0;
    }

    /**
     * Rebuilds ItemStr from the task text at strGameData[taskId + 18]: each line after the title
     * is wrapped at width and the pieces are appended in order. The text is split afresh on each
     * call, so progress appended to ItemStrVaule never accumulates across calls.
     */
    void getTasks(int taskId, int width)
    {
        int j = 0;
        Vector vector = new Vector();
        ItemStrVaule = MainDisp.splitString(disp.strGameData[taskId + 18], '\n');
        for(int line = 1; line < ItemStrVaule.length; line++)
        {
            // the third line carries the task progress counter
            if(line == 2 && game.nGameTask[taskId][1] != 0)
                if(game.nGameTask[taskId][1] == 1)
                {
                    // Kind 1 counts owned items of id nGameTask[taskId][2] plus nGoodsOffset and
                    // caps the count at the target in slot 3, so 7 owned of a target 5 appends "
                    // 5/5"; kind 3 asks ItemAmount with both flags true and is not capped; any
                    // other non-zero kind shows the counter in slot 4.
                    ItemStrVaule[line] = (new StringBuilder(String.valueOf(ItemStrVaule[line]))).append("   ").append(Math.min(game.ItemAmount(game.nGameTask[taskId][2] + game.player.nGoodsOffset, false, false), game.nGameTask[taskId][3])).append("/").append(game.nGameTask[taskId][3]).toString();
                } else
                if(game.nGameTask[taskId][1] == 3)
                    ItemStrVaule[line] = (new StringBuilder(String.valueOf(ItemStrVaule[line]))).append("   ").append(game.ItemAmount(game.nGameTask[taskId][2], true, true)).append("/").append(game.nGameTask[taskId][3]).toString();
                else
                    ItemStrVaule[line] = (new StringBuilder(String.valueOf(ItemStrVaule[line]))).append("   ").append(game.nGameTask[taskId][4]).append("/").append(game.nGameTask[taskId][3]).toString();
            // One text line may wrap into several pieces; callers pass nRollSel as the width.
            String parts[] = game.disp.splitString(ItemStrVaule[line], width, false, 0, true);
            for(int k = 0; k < parts.length; k++)
                vector.addElement(parts[k]);

        }

        // The pieces are copied into an array sized to the wrapped line count; a task with only a
        // title yields an empty ItemStr and drawUI draws no text.
        ItemStr = new String[vector.size()];
        for(; j < vector.size(); j++)
            ItemStr[j] = (String)vector.elementAt(j);

        vector.removeAllElements();
    }

    /**
     * Sets the mode from game.nTaskType. In list mode it collects every task with state 1 or 2
     * into HadTask and HadTaskId in index order and loads the text of entry nGoodsType; otherwise
     * it recomputes the text window as the constructor does and loads task nUIStatus directly.
     */
    void init()
    {
        nUIStatus = game.nTaskType;
        if(nUIStatus == -1)
        {
            int i = 0;
            for(int j = 0; j < game.nGameTask.length; j++)
                if(game.nGameTask[j][0] == 1 || game.nGameTask[j][0] == 2)
                {
                    // nGoodsTotal ends as the highest qualifying task index, not a count; e.g.
                    // tasks 2 and 5 qualifying leave it at 5 with i at 2.
                    nGoodsTotal = (short)j;
                    i++;
                }

            // Two passes: the first counts so the arrays can be sized exactly, the second fills
            // them.
            if(i != 0)
            {
                HadTask = new String[i];
                HadTaskId = new byte[i];
                int count = 0;
                for(int k = 0; k < game.nGameTask.length; k++)
                    if(game.nGameTask[k][0] == 1 || game.nGameTask[k][0] == 2)
                    {
                        HadTask[count] = MainDisp.splitString(disp.strGameData[k + 18], '\n')[0];
                        HadTaskId[count] = (byte)k;
                        count++;
                    }

                // nGoodsType indexes HadTaskId here, so it must be below i.
                getTasks(HadTaskId[nGoodsType], nRollSel);
            } else
            {
                // Null arrays tell doKey and drawUI there is nothing to select, and drawUI shows
                // the placeholder string instead.
                HadTask = null;
                HadTaskId = null;
            }
        } else
        {
            nRollTotal = (short)((getHeightOrWidth(nDrawClass, 4, nDrawClass, 5, true) - 8) / disp.nLineH);
            short frame[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
            short x = frame[0];
            nRollSel = (short)((disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5)[0] - x) - 30);
            getTasks(nUIStatus, nRollSel);
        }
    }
}
