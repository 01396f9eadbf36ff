/*
 * Connects a folder row's holder to its views: the constructor looks up four views by id in the
 * source view and assigns them to the holder's fields. Calling unbind clears those fields so the
 * holder no longer references the views.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import musicplayer.mp3player.s9musicapps.R;

public class ScanFoldersAdapter$FolderSelectionViewHolder_ViewBinding implements Unbinder {
  private ScanFoldersAdapter.FolderSelectionViewHolder target;

  public ScanFoldersAdapter$FolderSelectionViewHolder_ViewBinding(ScanFoldersAdapter.FolderSelectionViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the id is absent or the view has
    // another type.
    target.checkImageView = Utils.findRequiredViewAsType(source, R.id.iv_selection, "field 'checkImageView'", ImageView.class);
    target.folderNameTextView = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderNameTextView'", TextView.class);
    target.folderPathTextView = Utils.findRequiredViewAsType(source, R.id.folder_path, "field 'folderPathTextView'", TextView.class);
    target.songsCount = Utils.findRequiredViewAsType(source, R.id.songs_count, "field 'songsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanFoldersAdapter.FolderSelectionViewHolder target = this.target;
    // A second unbind fails, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkImageView = null;
    target.folderNameTextView = null;
    target.folderPathTextView = null;
    target.songsCount = null;
  }
}
