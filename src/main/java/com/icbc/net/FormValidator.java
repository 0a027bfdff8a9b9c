/*
 * Checks input fields in array order and stops at the first one whose trimmed text is empty: it
 * moves focus to that field, shows the field's hint as a toast and returns false, or returns true
 * when no field is empty.
 */
package com.icbc.net;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

public final class FormValidator
{
    public static boolean allFilled( final Context context, EditText[] editTexts )
    {
        for( EditText editText : editTexts )
        {
            if ( "".equals( editText.getText().toString().trim() ) )
            {
                editText.requestFocus();
                Toast.makeText( context, editText.getHint(), 2000 ).show();
                return false;
            }
        } // for end
        return true;
    }
}
