/*
 * Starts Main under Robolectric with native graphics on a 360 by 640 dp screen, so its window
 * draws into a real bitmap. The drawn screen is saved as target/start.png, and the texts a user
 * would see are written one per line to target/start.txt.
 */
package com.rentabex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: Main under Robolectric, its screen left in target/start.png and its texts in target/start.txt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
	@Test
	public void start() throws Exception {
		// visible() attaches the window, so the decor view is measured and laid out; its width and
		// height are then not zero when the bitmap is sized.
		Main main = Robolectric.buildActivity(Main.class).setup().visible().get();
		View v = main.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The target directory must already exist, because neither FileOutputStream nor
		// PrintWriter creates it.
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		try (PrintWriter w = new PrintWriter("target/start.txt")) {
			texts(v, w);
		}
	}

	/**
	 * Walks the tree depth first in child order. A view that is not VISIBLE, whether INVISIBLE or
	 * GONE, is skipped along with all its children, and a TextView with empty text prints no blank
	 * line.
	 */
	private static void texts(View v, PrintWriter w) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			w.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), w);
	}
}
