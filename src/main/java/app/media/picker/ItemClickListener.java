/*
 * Callback for a clicked row, passing its view and adapter position; FolderAdapter fires it after
 * updating the selection.
 */
package app.media.picker;

import android.view.View;

import androidx.annotation.NonNull;

public interface ItemClickListener {

    void onItemClick(@NonNull View v, int pos);
}
