package unnamed;

import android.content.Context;

import com.google.android.material.textfield.TextInputEditText;

/** The edit text of the label dialog: material's TextInputEditText, which shows its hint inside a TextInputLayout. */
public class InputEditText extends TextInputEditText {
    public InputEditText(Context context) {
        super(context);
    }
}
