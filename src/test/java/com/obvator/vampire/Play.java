package com.obvator.vampire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The start command: mvn -q test -Dtest=Play -Dplay="wait 3000; key 22; tap 400 240; ..."
// Steps, split by ';': wait MS | key CODE [HOLD_MS] | tap X Y | drag X1 Y1 X2 Y2 [MS] | pause | resume
// | yes | no (the buttons of the dialog showing). After the start and after each step the screen goes to
// target/play/NN.png.
public class Play extends GameHost {
	@Test
	public void play() throws Exception {
		File dir = new File("target/play");
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		start();
		show(0, "start");
		String[] steps = System.getProperty("play", "").split(";");
		int n = 0;
		for (String step : steps) {
			String[] a = step.trim().split("\\s+");
			if (a[0].isEmpty()) {
				continue;
			}
			switch (a[0]) {
			case "wait":
				waitMs(i(a, 1, 0));
				break;
			case "key":
				key(i(a, 1, 0), i(a, 2, 100));
				break;
			case "tap":
				tap(i(a, 1, 0), i(a, 2, 0));
				break;
			case "drag":
				drag(i(a, 1, 0), i(a, 2, 0), i(a, 3, 0), i(a, 4, 0), i(a, 5, 500));
				break;
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "yes":
				answer(AlertDialog.BUTTON_POSITIVE);
				break;
			case "no":
				answer(AlertDialog.BUTTON_NEGATIVE);
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			waitMs(100);
			show(++n, step.trim());
			if (activity.isFinishing()) {
				System.out.println("the activity has finished");
				break;
			}
		}
	}

	private void show(int n, String step) throws Exception {
		File f = new File(String.format("target/play/%02d.png", n));
		png(f);
		String s = String.format("%02d %-24s %s", n, step, f);
		Dialog d = dialog();
		TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
		if (m != null) {
			s += "  dialog: " + m.getText();
		}
		if (ShadowToast.getLatestToast() != null) {
			s += "  toast: " + ShadowToast.getTextOfLatestToast();
			ShadowToast.reset();
		}
		System.out.println(s);
	}

	private static int i(String[] a, int k, int dflt) {
		return a.length > k ? Integer.parseInt(a[k]) : dflt;
	}
}
