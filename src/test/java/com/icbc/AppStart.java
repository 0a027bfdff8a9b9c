/*
 * Runs start-up once against the local BankServer that AppTestCase starts, prints the LoginView's
 * visible texts and hints, and renders its decor view into target/start-screen.png. Native
 * graphics mode is what makes the drawn bitmap hold real pixels.
 */
package com.icbc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icbc.activity.login.LoginView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app against the bank-server
 * stand-in, prints the screen reached with its visible texts and writes it to a PNG under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("bank-server stand-in at " + server.getBaseUrl());
		LoginView login = startApp();
		System.out.println("reached " + login.getClass().getName());
		print(login.getWindow().getDecorView());
		View root = login.getWindow().getDecorView();
		// The size comes from the layout done by setup().visible() in follow; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect; the assert fails only if
			// encoding fails.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("screen written to " + png.getPath());
	}

	/**
	 * Depth-first walk that stops at any view that is not VISIBLE, so hidden or gone subtrees
	 * print nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Non-empty text prints with its hint in parentheses; empty text prints only its hint, and
		// prints nothing when there is no hint.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view;
			String hint = text.getHint() == null ? "" : "  (" + text.getHint() + ")";
			System.out.println("  " + text.getText() + hint);
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			System.out.println("  (" + ((TextView) view).getHint() + ")");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
