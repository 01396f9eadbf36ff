/*
 * Lists the songs of the current playing queue. The song whose id matches
 * AnalyticsHub.currentSongId gets the highlight colour, plus a visualizer while
 * AnalyticsHub.isPlaying is set. A row tap either opens the now-playing screen or moves playback
 * to that row's index. Each row's popup menu offers tag editing, song info, playlists, ringtone,
 * navigation, playback and removal. The songs list is shared by binding, the holders and callers
 * of addSong, removeSong and setSongs, and its indices are passed straight to MusicPlayer as queue
 * positions, so list order is treated as the player's queue order.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.List;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.MusicVisualizer;

/*
 * 播放队列适配器，负责在RecyclerView中展示当前播放队列的歌曲列表
 */
public class PlayingQueueAdapter extends RecyclerView.Adapter {

  /**
   * Stored by reference, not copied, so removals made here also show in the caller's list.
   */
  private List<Song> songs;

  private String themeKey;
  /**
   * Shown while cover art loads and when loading fails.
   */
  private Drawable placeholderArt;
  private Activity activity;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((QueueViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    return inflateHolder(parent, type);
  }

  public PlayingQueueAdapter(Activity activity, List<Song> songList) {
    this.songs = songList;
    this.activity = activity;
    themeKey = ThemeUtils.getThemeKey(activity);
    placeholderArt = ContextCompat
        .getDrawable(this.activity, MusicUtils.getDefaultArtRes(this.activity, themeKey, false));
  }

  /*
   * 创建新的QueueViewHolder
   * @param parent 父视图组
   * @param type 视图类型
   * @return 创建的QueueViewHolder实例
   */
  public QueueViewHolder inflateHolder(ViewGroup parent, int type) {
    // The item is inflated with a null root, so layout params on the item's root element are not
    // taken from the parent.
    View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_queue, null);
    QueueViewHolder itemHolder = new QueueViewHolder(rootView);
    return itemHolder;
  }

  /*
   * 绑定数据到ViewHolder
   * @param holder 列表项视图持有者
   * @param position 数据项位置
   */
  public void bindHolder(QueueViewHolder holder, int position) {
    Song song = songs.get(position);
    holder.title.setText(song.title);
    holder.artist.setText(song.artistName);
    // Colour and visualizer are reset on every bind before the current-song check, because holders
    // are recycled and a row that once held the playing song would otherwise keep its highlight.
    // For example, if the current song id is 42, only rows with id 42 are highlighted, and the
    // visualizer shows only if isPlaying is also true.
    holder.title.setTextColor(Config.textColorPrimary(activity, themeKey));
    holder.visualizer.setVisibility(View.GONE);
    // 如果是当前播放歌曲，显示特殊样式
    if (AnalyticsHub.currentSongId == song.id) {
      final int color = MusicUtils.getHighlightColor(activity);
      holder.title.setTextColor(color);
      if (AnalyticsHub.isPlaying) {
        holder.visualizer.setColor(color);
        holder.visualizer.setVisibility(View.VISIBLE);
      }
    }
    holder.artist.setTextColor(Config.textColorSecondary(activity, themeKey));
    // The song itself sets the bitrate icon. The cover load after it uses the stored signature for
    // the album id, or an empty string when none is stored.
    song.bindBitrateIcon(holder.bitrateIcon);
    // 若有专辑封面显示，没有则显示默认封面图
    Glide.with(activity)
        .load(MusicUtils.getAlbumArtUri(song.albumId))
        .placeholder(placeholderArt)
        .error(placeholderArt)
        .signature(new StringSignature(AnalyticsHub.albumArtSignatures.containsKey(song.albumId) ? "" + AnalyticsHub.albumArtSignatures.get(song.albumId) : ""))
        .dontAnimate()
        .into(holder.albumArt);
  }

  @Override
  public int getItemCount() {
    return songs != null ? songs.size() : 0;
  }

  public long[] getSongIds() {
    // The array is built in list order. A null or empty list gives a zero-length array because
    // getItemCount returns 0.
    long[] ret = new long[getItemCount()];
    for (int i = 0; i < getItemCount(); i++) {
      ret[i] = songs.get(i).id;
    }
    return ret;
  }

  public Song getSong(int position) {
    return songs.get(position);
  }

  /**
   * Changes only the backing list: no notify call and no player-queue change happen here.
   */
  public void addSong(int position, Song song) {
    songs.add(position, song);
  }

  /**
   * Calls the int overload of List.remove, so it removes by index, not by object.
   */
  public void removeSong(int position) {
    songs.remove(position);
  }

  public List<Song> getSongs() {
    return this.songs;
  }

  /**
   * Replaces the reference without notifying.
   */
  public void setSongs(List<Song> list) {
    songs = list;
  }

  /*
   * 队列项视图持有者类，负责展示队列中的单个歌曲项
   */
  public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView title;
    protected TextView artist;
    protected ImageView bitrateIcon;
    protected ImageView reorderHandle;
    protected ImageView albumArt;
    protected ImageView popupButton;
    private PopupMenuHelper popupMenu;
    private MusicVisualizer visualizer;

    public QueueViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.song_title);
      artist = itemView.findViewById(R.id.song_artist);
      bitrateIcon = itemView.findViewById(R.id.iv_bitrate);
      albumArt = itemView.findViewById(R.id.albumArt);
      popupButton = itemView.findViewById(R.id.popup_menu);
      reorderHandle = itemView.findViewById(R.id.reorder);
      // The icon colour is looked up from the theme again for each new holder.
      popupButton.setColorFilter(Config.iconColor(activity, themeKey), PorterDuff.Mode.SRC_ATOP);
      reorderHandle.setColorFilter(Config.iconColor(activity, themeKey), PorterDuff.Mode.SRC_ATOP);
      visualizer = itemView.findViewById(R.id.visualizer);
      itemView.setOnClickListener(this);
      setupPopupButton();
    }

    @Override
    public void onClick(View v) {
      // Tapping the song that is current and playing opens the now-playing screen. Any other tap
      // jumps playback to this row's queue position, read here, in the background. A row being
      // removed (position -1) does nothing.
      final int pos = getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) {
        return;
      }
      if (songs.get(pos).id == AnalyticsHub.currentSongId && AnalyticsHub.isPlaying) {
        NavigationHelper.navigateToNowPlaying(activity, false);
      } else {
        // pos is captured by the lambda, so the background task uses the index read at tap time.
        Background.execute(() -> MusicPlayer.setQueuePosition(pos));
      }
    }

    /*
     * 设置弹出菜单按钮，用于显示歌曲相关操作菜单
     * 包括编辑标签、设置铃声、查看歌曲信息等功能
     */
    private void setupPopupButton() {
      popupButton.setOnClickListener(v -> {
        // A menu opens only when the row has a position and no menu from this holder is showing.
        // onDismiss clears popupMenu so the next tap can open one.
        if (getAdapterPosition() != RecyclerView.NO_POSITION && popupMenu == null) {
          final int pos = getAdapterPosition();
          final Song song = songs.get(pos);
          popupMenu = new PopupMenuHelper.PopupMenuBuilder(
              activity,
              new PopupMenuHelper.Listener() {

                @Override
                public void onCreateMenu(MenuInflater inflater, Menu menu) {
                  inflater.inflate(R.menu.popup_playing_queue, menu);
                  // Tag editing, ringtone and song info are forced visible whatever the menu
                  // resource declares.
                  menu.findItem(R.id.edit_tags).setVisible(true);
                  menu.findItem(R.id.set_as_ringtone).setVisible(true);
                  menu.findItem(R.id.song_info).setVisible(true);
                }

                @Override
                public void onMenuItemClick(MenuItem item) {
                  handleMenuItem(item);
                }

                @Override
                public void onDismiss() {
                  popupMenu = null;
                }
              }).setTitle(song.title).show();
        }
      });
    }

    /*
     * 处理弹出菜单项的点击事件
     * @param item 被点击的菜单项
     */
    private void handleMenuItem(MenuItem item) {
      // The position is read again at click time, so the action applies to whatever song now sits
      // in this row.
      if (getAdapterPosition() != RecyclerView.NO_POSITION) {
        final int pos = getAdapterPosition();
        switch (item.getItemId()) {
          // 打开标签编辑器
          case R.id.edit_tags:
            NavigationHelper.navigateToTagEditor(activity, songs.get(pos));
            break;
          // 显示歌曲信息对话框
          case R.id.song_info:
            MusicUtils.createSongInfoDialog(activity, songs.get(pos)).show();
            break;
          // 添加到播放列表
          case R.id.popup_song_addto_playlist:
            // This case requires an AppCompatActivity, while set_as_ringtone casts to
            // FragmentActivity.
            AddPlaylistDialog.newInstance(songs.get(pos))
                .show(((AppCompatActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");
            break;
          case R.id.popup_song_play:
            // getSongIds is called inside the task, so the array reflects the list when the task
            // runs. Playback starts at this row, so choosing play on row 3 of 10 plays the whole
            // queue from the fourth song.
            Background.execute(() -> MusicPlayer.playAll(activity, getSongIds(), pos, -1, MusicUtils.PlaybackOrigin.NA, false));
            break;
          // 跳转到专辑详情页面
          case R.id.popup_song_goto_album:
            NavigationHelper.navigateToAlbum(activity, songs.get(pos).albumId);
            break;
          case R.id.set_as_ringtone:
            MusicUtils.setRingtone(((FragmentActivity) activity), songs.get(pos));
            break;
          // 跳转到艺术家页面
          case R.id.popup_song_goto_artist:
            NavigationHelper.navigateToArtist(activity, songs.get(pos).artistId);
            break;
          //  从队列中移除
          case R.id.popup_song_remove_from_queue:
            // Index removal with pos read before the call, and the same pos then goes to
            // removeQueueItem. For example, removing row 2 of 5 leaves 4 rows and removes queue
            // index 2.
            songs.remove(pos);
            // The row is removed and notified before the background removal from the player's
            // queue, so the list updates as soon as the item is tapped.
            notifyItemRemoved(pos);
            Background.execute(() -> MusicPlayer.removeQueueItem(pos));
            break;
          case R.id.popup_song_remove_permanently:
            // The delete dialog takes an id array, so the single id is wrapped in a one-element
            // array and passed along with this adapter and pos.
            final long[] ids = new long[1];
            ids[0] = songs.get(pos).id;
            MusicUtils.showDeleteSongsDialog(activity, songs.get(pos).title, ids, PlayingQueueAdapter.this, pos);
          default:
            break;
        }
      }
    }

  }
}
