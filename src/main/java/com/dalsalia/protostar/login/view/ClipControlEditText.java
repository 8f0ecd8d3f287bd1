package com.dalsalia.protostar.login.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The phone number field: tells a listener about cut, copy and paste from its menu, and gives the
 * number without the spaces the page groups it with.
 */
public class ClipControlEditText extends AppCompatEditText {
    public interface EditTextClipListener {
        void onCut();

        void onCopy();

        void onPaste();
    }

    private EditTextClipListener listener;

    public ClipControlEditText(Context context) {
        super(context);
    }

    public ClipControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipControlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(EditTextClipListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        if (listener != null) {
            switch (id) {
                case android.R.id.cut:
                    listener.onCut();
                    break;
                case android.R.id.copy:
                    listener.onCopy();
                    break;
                case android.R.id.paste:
                    listener.onPaste();
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }

    /** The typed number less the grouping spaces, e.g. "13812345678" for "138 1234 5678". */
    public String getPhoneText() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    /** The text less blanks and letters, e.g. "138 1234 5678 abc" becomes "13812345678". */
    public String replaceBlankAndLetter(String text) {
        return text == null ? "" : text.replaceAll("[\\sa-zA-Z]", "");
    }
}
