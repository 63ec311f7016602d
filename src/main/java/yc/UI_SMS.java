/*
 * Drives an in-game purchase screen: it hit-tests touches and keys against the current layout,
 * turns the chosen entry into a numbered smsDialog request posted to the Android UI thread, and
 * draws the layout with a scrolling item description. The static returnStatus picks one of six
 * layouts; doKey and drawUI both map it to nDrawClass before use. doKey turns touches into the
 * same key codes hardware keys use, so one switch handles both. The public payFor methods apply a
 * purchase's effect: setting persistent GameActivity flags, adding capped money, or granting
 * objects, experience or status points. MoveStr and MoveTime keep the scroll state between frames
 * and are zeroed on the back and dead() exits.
 */
package yc;

import com.obvator.vampire.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {
	/**
	 * Vertical pixel offset subtracted from the description lines in drawUI, so growing it scrolls
	 * the text upward; reset to 0 on exit and after the last line has scrolled past.
	 */
	short MoveStr = 0;

	/**
	 * Frame counter for the scroll cycle, advanced by 3 per drawn frame while the description has
	 * more than one line; drawUI uses it to alternate pause and scroll phases.
	 */
	short MoveTime = 0;

	/**
	 * Only holds an RMSMg while payForFly or payForHalfPrice writes settings; it is set back to
	 * null right after.
	 */
	protected RMSMg Rms;

	/**
	 * Keeps the game's shared display object so hit tests and drawing use the same frame data as
	 * the rest of the UI.
	 */
	public UI_SMS(Games m) {
		super(m);
		disp = m.disp;
	}

	/**
	 * Read fresh by doKey and drawUI on every call; 1 maps to class 9, 0 to 28, 2 to 30, 3 to 31,
	 * 4 to 29 and 5 to 32, and any other value leaves nDrawClass unchanged.
	 */
	public static int returnStatus = 0;// 当前显示的界面类型

	/**
	 * Returns 2 * (1 + NCiType) whatever the level, so type 0 gives 2 and type 2 gives 6.
	 */
	public static int NCiFang(int level, int NCiType) {
		return (2 * (1 + NCiType));
	}

	/**
	 * Handles one input event. A nonzero pointer is first turned into a key code, either 53 for
	 * confirm or a code registered with setPointerRect, and sets nGoodsSelY to the entry touched,
	 * so the switch below treats touches and keys alike; afterwards nDrawClass is refreshed and a
	 * redraw is flagged.
	 */
	void doKey(int keyCode, int _keyCode, int pointer) {
		// 指针处理
		disp.clearPointer();
		disp.ClearPointerRect();
		if (pointer != 0) {
			// The pointer packs x in the high 16 bits and y in the low 16, so 0x00C80064 unpacks
			// to px 200 and py 100.
			int px = (pointer >> 16), py = (pointer & 0x0000ffff);
			disp.clearPointer();

			// 按屏幕缩放比例判断点中的选项，点中即视为确认
			if (returnStatus == 1) {

				// Only the frame fetched last, part 3, stays in pux; its centre anchors a 58 by 58
				// box registered with code 4, the same code as the back case below.
				short pux[] = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 0);
				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 1);
				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 3);
				disp.setPointerRect(1, pux[0] - 29, pux[1] - 29, 58, 58, 4);
				keyCode = disp.PointerArea(px, py);
				int temp = -1;
				// Tests six item slots, frames 9 to 14 of class 9, each a box 150 either side and
				// 39 above and below the slot centre; frame coordinates are in design units, so
				// every bound is scaled by screen size over design size. With decWidth 800 and
				// screenWidth 1200 the factor is 1.5, and a slot centred at x 300 accepts px from
				// 225 to 675. Where boxes overlap, temp keeps the last slot hit.
				for (int i = 0; i < 6; i++) {
					pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), 9, i + 9);
					temp = ((px <= ((pux[0] + 150) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 150) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && 
							py <= ((pux[1] + 39) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight))&& 
							py >= ((pux[1] - 39) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))?i:temp);
				}
				
				// A slot hit becomes a confirm on that slot; with no hit, keyCode stays whatever
				// PointerArea returned.
				if(temp != -1){
					keyCode = 53;
					nGoodsSelY = (short) temp;
				}
			}
			if (returnStatus == 0)
			{
				// Layouts 0, 2 and 3 share one shape: part 1 holds a 58 by 58 box with code 4, and
				// part 2 is a confirm button 92 either side and 31 above and below its centre,
				// selecting entry 7, 8 or 9 respectively.
				short pux[] = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 1);
				disp.setPointerRect(2, pux[0] - 29, pux[1] - 29, 58, 58, 4);
				keyCode = disp.PointerArea(px, py);

				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 2);
				if ((px <= ((pux[0] + 92) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 92) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth))) && 
						(py <= ((pux[1] + 31) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)) && py >= ((pux[1] - 31) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))) {
					keyCode = 53;
					nGoodsSelY = 7;
				}
			}
			if (returnStatus == 2)
			{
				short pux[] = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 1);
				disp.setPointerRect(2, pux[0] - 29, pux[1] - 29, 58, 58, 4);
				keyCode = disp.PointerArea(px, py);

				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 2);
				if ((px <= ((pux[0] + 92) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 92) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth))) && 
						(py <= ((pux[1] + 31) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)) && py >= ((pux[1] - 31) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))) {
					keyCode = 53;
					nGoodsSelY = 8;
				}
			}
			if (returnStatus == 3)
			{
				short pux[] = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 1);
				disp.setPointerRect(2, pux[0] - 29, pux[1] - 29, 58, 58, 4);
				keyCode = disp.PointerArea(px, py);

				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 2);
				if ((px <= ((pux[0] + 92) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 92) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth))) && 
						(py <= ((pux[1] + 31) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)) && py >= ((pux[1] - 31) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))) {
					keyCode = 53;
					nGoodsSelY = 9;
				}
			}
			if (returnStatus == 4)
			{
				short pux[] = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 1);
				// Here part 1's 180 by 54 box carries code 55, which reaches the question that can
				// end in player.dead(); parts 2 and 3 are two large buttons for entries 11 and 12,
				// and when a touch lies in both, the part 3 test runs last so 12 wins.
				disp.setPointerRect(2, pux[0] - 90, pux[1] - 27, 180, 54, 55);
				keyCode = disp.PointerArea(px, py);

				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 2);
				if ((px <= ((pux[0] + 125) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 125) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth))) && 
						(py <= ((pux[1] + 144) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)) && py >= ((pux[1] - 144) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))) {
					nGoodsSelY = 11;
					keyCode = 53;
				}
				pux = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 3);
				if ((px <= ((pux[0] + 123) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 123) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth))) &&
					(py <= ((pux[1] + 104) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)) && py >= ((pux[1] - 104) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))) {
					keyCode = 53;
					nGoodsSelY = 12;
				}
			}
			if (returnStatus == 5)
			{
				short pux[] = disp.Fin_getFrame(null, disp.uiSTStatus, (MainDisp.decWidth / 2), (MainDisp.decHeight / 2), nDrawClass, 1);
				// The whole 760 by 456 design area around part 1 is one button, so any touch
				// inside it confirms entry 10.
				if ((px <= ((pux[0] + 380) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)) && px >= ((pux[0] - 380) * ((float)MainDisp.screenWidth / (float)MainDisp.decWidth)))&& 
						(py <= ((pux[1] + 228) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)) && py >= ((pux[1] - 228) * ((float)MainDisp.screenHeight / (float)MainDisp.decHeight)))) {
					keyCode = 53;
					nGoodsSelY = 10;
				}
			}
		}
		switch (keyCode) {
		// 方向选择
		case 19:
		case 20:
		case 21:
		case 22:
		case 50:
		case 52:
		case 54:
		case 56:
			// Direction-pad codes 19 to 22 and keypad codes 50, 52, 54 and 56 move the selection
			// through runLRUD; the result is narrowed to byte before being stored.
			nGoodsSelY  = (byte) MainDisp.runLRUD(nGoodsSelY, 4, keyCode, 6);
			disp.clearKey();
			break;
		// 确认
		case -6:
		case 23:
		case 53:
			// Each entry either shows an alert or posts a smsDialog request with its own code
			// through runOnUiThread, so the dialog opens on the activity's UI thread and runs
			// later, not inside this switch.
			switch (nGoodsSelY) {
			case 0: 
				// Entry 0 is offered only while isPayForFly is false and TryFlyTime is not 10;
				// otherwise one of two alerts is shown instead.
				if(GameActivity.isPayForFly)
					Dialog.getInstance(game).alert("已经购买飞行",null,2);
				else if(game.player.TryFlyTime == 10){
					Dialog.getInstance(game).alert("未开启飞行剧情",null,2);
				}
				else{
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(3,
								Games.smsPoint_detail, 0);
					}
				});
				}
				break;
			case 1:
				// nShortData[25] is the value the level brackets in entry 11 use; at 255 an alert
				// replaces the offer, and above 255 nothing happens.
				if (game.player.nShortData[25] < 255) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().smsDialog(4,
									Games.smsPoint_detail, 0);
						}
					});
				} else if (game.player.nShortData[25] == 255) {
					Dialog.getInstance(game).alert("等级已经最高",null,2);
				}
				break;
			case 2:
				// The offer is made only below the 99999999 cap that the payFor methods clamp
				// money to; exactly at the cap an alert is shown.
				if (game.player.nMoney < 99999999) {
					GameActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getInstance().smsDialog(5,
									Games.smsPoint_detail, 0);
						}
					});
				} else if (game.player.nMoney == 99999999) {
					Dialog.getInstance(game).alert("金钱已达上限",null,2);
				}
				break;
			case 3:
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(7,
								Games.smsPoint_detail, 0);
					}
				});
				break;
			case 4:
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(17,
								Games.smsPoint_detail, 0);
					}
				});
				break;
			case 5:
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(18,
								Games.smsPoint_detail, 0);
					}
				});
				break;
			case 7:
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(19,
								Games.smsPoint_detail, 0);
					}
				});
				break;
			case 8:
				// Entries 8 to 12 close this screen with ExitGameUI before their dialog request is
				// posted.
				ExitGameUI();
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(15,
								Games.smsPoint_detail, 0);
					}
				});
				break;

			case 9:
				ExitGameUI();
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(16,
								Games.smsPoint_detail, 0);
					}
				});
				break;

			case 10:
				ExitGameUI();
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(1,
								Games.smsPoint_detail, 0);
					}
				});
				break;
			case 11:
				// Entry 11 brackets nShortData[25] by tens: up to 20 uses code 11, up to 40 code
				// 12, up to 60 code 13, higher code 14, and the last argument is 1 for the lower
				// bracket of each pair, 2 for the upper and 3 above 80; a value of 35 lands in the
				// 31 to 40 branch and sends code 12 with 2.
				ExitGameUI();

				// 按等级段选择计费点
				if (game.player.nShortData[25] <= 10){
					
					GameActivity.getInstance().runOnUiThread( new Runnable()
					 {
					@Override
					public void run(){
					GameActivity.getInstance().smsDialog(11,Games.smsPoint_detail, 1);
					}
					} );
					
					}
					else
					if (game.player.nShortData[25] <= 20)
					{
					GameActivity.getInstance().runOnUiThread( new Runnable()
					 {
					 @Override
					public void run(){
					
					GameActivity.getInstance().smsDialog(11,Games.smsPoint_detail, 2);
					}

					} );
					
					
					}
					else
					if (game.player.nShortData[25] <= 30)
					{
				   GameActivity.getInstance().runOnUiThread( new
					 Runnable() {
					@Override
					 public void run() {
					
					GameActivity.getInstance().smsDialog(12,Games.smsPoint_detail, 1);
					}
					} );
					
					
				
					}
				else if (game.player.nShortData[25] <= 40){
					GameActivity.getInstance().runOnUiThread( new Runnable() {
						@Override
						public void run(){
							GameActivity.getInstance().smsDialog(12,Games.smsPoint_detail, 2);
						}
					} );
				}
				else if (game.player.nShortData[25] <= 50){
					GameActivity.getInstance().runOnUiThread( new Runnable() {
						@Override
						public void run(){
							GameActivity.getInstance().smsDialog(13,Games.smsPoint_detail, 1);
						}
					} );
				}
				else if (game.player.nShortData[25] <= 60){
					GameActivity.getInstance().runOnUiThread( new Runnable() {
						@Override
						public void run(){
							GameActivity.getInstance().smsDialog(13,Games.smsPoint_detail, 2);
						}
					} );
				}
				else if (game.player.nShortData[25] <= 70){
					GameActivity.getInstance().runOnUiThread( new Runnable() {
						@Override
						public void run(){
							GameActivity.getInstance().smsDialog(14,Games.smsPoint_detail, 1);
						}
					} );
				}
				else if (game.player.nShortData[25] <= 80){
					GameActivity.getInstance().runOnUiThread( new Runnable() {
						@Override
						public void run(){
							GameActivity.getInstance().smsDialog(14,Games.smsPoint_detail, 2);
						}
					} );			
				}
				else{
					GameActivity.getInstance().runOnUiThread( new Runnable() {
						@Override
						public void run(){
							GameActivity.getInstance().smsDialog(14,Games.smsPoint_detail, 3);
						}
					} );			
				}
				
				break;
			case 12:
				ExitGameUI();
				GameActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.getInstance().smsDialog(2,
								Games.smsPoint_detail, 0);
					}
				});
				break;
			}

			// Clears the input state and all registered pointer boxes after every confirm,
			// whatever the entry.
			disp.clearKey();
			disp.clearPointer();
			disp.ClearPointerRect();
			break;
		// 返回
		case 4:
			// Back zeroes the scroll state and returns at once, skipping the nDrawClass refresh
			// and redraw flag below.
			MoveStr = 0;
			MoveTime = 0;
			ExitGameUI();
			return;
		case 55:
			// Runs only if the question is accepted; the screen is closed before player.dead() is
			// called.
			if (Dialog.getInstance(game).ask("亲，你确定放弃治疗了吗？",0)) {
				MoveStr = 0;
				MoveTime = 0;
				ExitGameUI();
				game.player.dead();
			}
			break;
		}
		// Re-derives nDrawClass for the next draw with the same mapping drawUI applies.
		if (returnStatus == 1)
			nDrawClass = 9;
		else if (returnStatus == 0)
			nDrawClass = 28;
		else if (returnStatus == 2)
			nDrawClass = 30;
		else if (returnStatus == 3)
			nDrawClass = 31;
		else if (returnStatus == 4)
			nDrawClass = 29;
		else if (returnStatus == 5)
			nDrawClass = 32;
		// Sets bit 0 of bUpdate; drawUI sets the whole field back to 0 when it finishes.
		game.bUpdate |= 1;
	}

	@Override
	void drawUI(Graphics g, int param) {

		if (returnStatus == 1)
			nDrawClass = 9;
		else if (returnStatus == 0)
			nDrawClass = 28;
		else if (returnStatus == 2)
			nDrawClass = 30;
		else if (returnStatus == 3)
			nDrawClass = 31;
		else if (returnStatus == 4)
			nDrawClass = 29;
		else if (returnStatus == 5)
			nDrawClass = 32;
		drawRole(g, nDrawClass, 0);

		// 按等级显示对应物品的名称和滚动说明
		if (returnStatus == 4) {
			short pos[] = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,MainDisp.decHeight / 2, nDrawClass, 4);
			int t;
			// Same ten-wide brackets as entry 11 in doKey, here picking the nFurnishmentData row;
			// a level of 45 falls in the 41 to 50 branch and uses row 8.
			if (game.player.nShortData[25] <= 10) {
				t = 2;
			} else if (game.player.nShortData[25] <= 20) {
				t = 18;
			} else if (game.player.nShortData[25] <= 30) {
				t = 19;
			} else if (game.player.nShortData[25] <= 40) {
				t = 6;
			} else if (game.player.nShortData[25] <= 50) {
				t = 8;
			} else if (game.player.nShortData[25] <= 60) {
				t = 9;
			} else if (game.player.nShortData[25] <= 70) {
				t = 28;
			} else if (game.player.nShortData[25] <= 80) {
				t = 30;
			} else {
				t = 12;
			}

			String o1[] = { "" }, o2[] = { "" }, abc[] = { "" };
			// Field 0 of the row is read twice and split on '/': the first part becomes the title
			// and the second part is wrapped into 200-pixel lines.
			disp.vecGetSetData(disp.nFurnishmentData, t, 0, 0, o1, false);
			o1 = MainDisp.splitString(o1[0], '/');
			disp.vecGetSetData(disp.nFurnishmentData, t, 0, 0, o2, false);
			o2 = MainDisp.splitString(o2[0], '/');
			o2 = disp.splitString(o2[1], 200, false, 0, true);
			// Field 13 picks the title colour; values outside 0 to 6 leave whatever colour was
			// last set on g.
			switch (disp.vecGetSetData(disp.nFurnishmentData, t, 13, 0,
					null, false)) {
			case 0:
			case 1:
				g.setColor(0xffffff);
				break;
			case 2:
				g.setColor(0x06c919);
				break;
			case 3:
				g.setColor(0x56aaff);
				break;
			case 4:
				g.setColor(0xc100d8);
				break;
			case 5:
				g.setColor(0xf95217);
				break;
			case 6:
				g.setColor(0xff0000);
				break;
			}
			g.drawString(o1[0], pos[0], pos[1], 20);
			// The clip is one line tall, just below the title, so only one description line shows
			// at a time as MoveStr shifts them upward; the loop draws at most nLineH entries.
			g.setClip(pos[0], pos[1] + disp.nLineH,	200,disp.nLineH);
			int line = disp.nLineH;
			int ypoi = disp.nLineH;
			for (int k = 0; k < line && k < o2.length; k++) {
				MainDisp.drawDString(o2[k], pos[0], pos[1] + ypoi - MoveStr, g, 0xffffff, 0, 20);
				ypoi += disp.nLineH;
			}
			// Scrolling runs in cycles. With nLineH 20, MoveTime first exceeds 20 at 21, then
			// MoveStr rises by one per frame while MoveTime climbs to 78, twenty frames in all; at
			// 81 MoveTime resets, so each cycle moves exactly one line and then pauses about seven
			// frames.
			if (o2.length > 1) {
				MoveTime += 3;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 4) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				// Once the offset passes the last line, (length - 1) * nLineH, both counters reset
				// and the text restarts from its first line.
				if (MoveStr > (o2.length - 1) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}

			// Restores a full-screen clip so later drawing is not confined to the description
			// strip.
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		}

		// Clears every update bit, including bit 0 set by doKey.
		game.bUpdate = 0;
	}

	/**
	 * Sets isPayForFly, then calls savePay and loadPay in that order, marks nSMSEver[7] and writes
	 * settings through a short-lived RMSMg.
	 */
	public void payForFly() {
		GameActivity.isPayForFly = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[7] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
	}

	/**
	 * Same sequence as payForFly for the half-price flag, marking nSMSEver[0] instead.
	 */
	public void payForHalfPrice() {
		GameActivity.isPayForHalfPrice = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[0] = 1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
	}

	/**
	 * Adds 30000 money and runs title checks 3, 4 and 5 before clamping, so those checks see the
	 * unclamped sum; from 99990000 the total 100020000 is then cut to 99999999.
	 */
	public void payForGold() {
		GameActivity.isPayForGod = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney += 30000;
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		game.CheckTitleLevel(5, true);

		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}
	}

	/**
	 * Grants experience five times, each time the gap nLevelExp[1] - nLevelExp[0] read fresh on
	 * that pass, so any change addExp makes to those entries affects the later grants.
	 */
	public void payForLevel() {
		GameActivity.isPayForLevel = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		for (int ix = 0; ix < 5; ix++) {
			game.player.addExp(game.player.nLevelExp[1]
					- game.player.nLevelExp[0], true);
		}
	}

	/**
	 * Sets no GameActivity flag; it adds 300000 money with the same title checks and clamp, grants
	 * two groups of objects, and adds 100 status points.
	 */
	public void payForWanmeidalibao() {
		game.player.nMoney += 300000;
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		game.CheckTitleLevel(5, true);
		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}

		game.player.addObj(43, 6, 5, true);
		game.player.addObj(54, 6, 1, true);
		game.player.addObj(55, 6, 1, true);
		game.player.addObj(56, 6, 1, true);
		game.player.addObj(57, 6, 1, true);
		game.player.addObj(58, 6, 1, true);

		game.player.addObj(60, 6, 10, true);
		game.player.addObj(27, 5, 8, true);
		game.player.addObj(32, 5, 16, true);
		game.player.addObj(14, 5, 10, true);
		game.player.addObj(7, 5, 10, true);

		game.player.nStatusPoint += 100;

	}

	/**
	 * Grants five object stacks without touching money or flags.
	 */
	public void payForSucailibao() {
		game.player.addObj(60, 6, 3, true);
		game.player.addObj(27, 5, 2, true);
		game.player.addObj(32, 5, 5, true);
		game.player.addObj(14, 5, 3, true);
		game.player.addObj(7, 5, 3, true);
	}

	/**
	 * Sets the first trial-pack flag with the save and load pair, adds 3000 money under the usual
	 * clamp, and grants object 59.
	 */
	public void payForTiyanlibao() {
		GameActivity.isPayForTiYanLiBao = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney += 3000;
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		game.CheckTitleLevel(5, true);
		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}
		game.player.addObj(59, 6, 5, true);
	}

	/**
	 * Like payForTiyanlibao but with 30000 money and objects 167 and 192.
	 */
	public void payForTiyanlibao2() {
		GameActivity.isPayForTiYanLiBao2 = true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney += 30000;
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		game.CheckTitleLevel(5, true);
		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}
		game.player.addObj(167, 0, 1, true);
		game.player.addObj(192, 0, 1, true);

	}

	/**
	 * Tries objects 149 to 152 in turn; each one addObj rejects becomes a five-short drop record
	 * of id, pixel x, pixel y, then 0 and 1.
	 */
	public void payForLonghun() {

		for (int i = 0; i < 4; i++) {
			// 背包放不下时掉落在玩家附近
			if (!game.player.addObj(149 + i, 0, 1, true)) {
				short[] goods = new short[5];
				short pos[] = new short[2];
				// The drop cell is the player's grid cell from nByteData[0] and [1] plus the
				// offset nGoodsXY[0], turned into pixels by gridToPos; every rejected object lands
				// on that same spot.
				int x = (short) game.player.nByteData[0] + game.gamesData.nGoodsXY[0][0];
				int y = (short) game.player.nByteData[1] + game.gamesData.nGoodsXY[0][1];
				goods[0] = (short) (149 + i);
				goods[3] = 0;
				goods[4] = 1;
				game.gridToPos(x, y, pos);
				goods[1] = pos[0];
				goods[2] = pos[1];
				game.gamesData.downGoods.addElement(goods);
			}
		}

	}

	/**
	 * Adds 250000 money with the same title checks and clamp, then the same six objects as the
	 * first group in payForWanmeidalibao, without the extra stacks or status points.
	 */
	public void payForChaozhilibao() {
		game.player.nMoney += 250000;
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		game.CheckTitleLevel(5, true);
		if (game.player.nMoney > 99999999) {
			game.player.nMoney = 99999999;
		}

		game.player.addObj(43, 6, 5, true);
		game.player.addObj(54, 6, 1, true);
		game.player.addObj(55, 6, 1, true);
		game.player.addObj(56, 6, 1, true);
		game.player.addObj(57, 6, 1, true);
		game.player.addObj(58, 6, 1, true);
	}
}
