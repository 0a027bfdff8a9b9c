/*
 * Checks FormValidator.allFilled. It walks the fields in order and stops at the first blank one,
 * where it toasts that field's hint and gives it focus. When all fields are filled it returns true
 * and shows nothing.
 */
package com.icbc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

	@Test
	public void firstEmptyFieldIsRefusedWithItsHintAndFocused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		LinearLayout layout = new LinearLayout(activity);
		EditText[] fields = new EditText[3];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new EditText(activity);
			fields[i].setHint("请输入" + i);
			// Each field's hint is what the validator shows when that field is the first empty
			// one.
			layout.addView(fields[i]);
		}
		activity.setContentView(layout);
		fields[0].setText("a");
		// Field 1 holds only spaces, so it counts as empty. Field 2 is also empty but comes later.
		fields[1].setText("  ");

		// blanks count as empty; the first empty field is named and focused, the later one not reached
		assertFalse(FormValidator.allFilled(activity, fields));
		assertEquals("请输入1", ShadowToast.getTextOfLatestToast());
		assertTrue(fields[1].isFocused());
		// Only one toast was shown, so the validator stopped at field 1 and never reached field 2.
		assertEquals(1, ShadowToast.shownToastCount());

		fields[1].setText("b");
		fields[2].setText("c");
		assertTrue(FormValidator.allFilled(activity, fields));
		// On success the count stays at 1, so a filled form raises no toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
