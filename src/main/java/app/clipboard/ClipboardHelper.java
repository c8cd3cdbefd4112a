/*
 * Puts a string on the system clipboard through the Context passed to the constructor, then shows
 * a short confirmation toast on that same Context.
 */
package app.clipboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardHelper {

    public final Context context;

    public ClipboardHelper(Context context, String str) {
        this.context = context;
    }

    public void copyText(String str) {
        ((ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(str);
        Toast.makeText(this.context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
