/*
 * Shows a list of genre entries (Album3 items) in a RecyclerView, each with a name, a song count
 * and cached cover art; every adInterval-th row can also host a banner when
 * AnalyticsHub.currentPage is 5. onCreateViewHolder and onBindViewHolder forward to inflateHolder
 * and bindHolder. Each AlbumViewHolder reads the shared genres list at its current adapter
 * position when tapped or when a popup-menu action runs. Menu actions that need songs go through
 * loadGenreSongIds, which queries and filters the genre's songs on an IO thread before the ids are
 * used on the main thread. The same list feeds section names and the index scroller through
 * SectionedAdapter.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.ads.HomeBannerAd;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.loaders.GenreSongLoader;
import musicplayer.mp3player.s9musicapps.models.Album3;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.tagger.TaggerDialog;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.IndexedAdapter;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/*
 * 流派列表适配器，用于显示流派列表
 * 包含广告显示和流派封面加载功能
 */
public class AlbumListAdapter extends SectionedAdapter implements IndexedAdapter {

  /**
   * Backing list for the rows, the section names and the index. It may be null, in which case the
   * item count is 0. It is stored by reference and replaced by setGenres without any change
   * notification.
   */
  private List<Album3> genres;
  private Activity activity;

  /**
   * Resolved once in the constructor, and all colours and the placeholder below are derived from
   * it, so an existing adapter does not pick up a theme change.
   */
  private String themeKey;
  private Drawable placeholderArt;   // 默认封面图
  private int titleColor;            // 标题颜色
  private int artistColor;           // 副标题颜色
  /**
   * Read once at construction. bindHolder uses it as a modulus, so it must be non-zero or binding
   * throws ArithmeticException.
   */
  private final int adInterval;      // 广告显示间隔
  private int popupTint;             // 弹出菜单颜色

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns holders built by inflateHolder.
    bindHolder((AlbumViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    return inflateHolder(parent, type);
  }

  public AlbumListAdapter(Activity activity, List<Album3> genres) {
    this.genres = genres;
    this.activity = activity;
    themeKey = ThemeUtils.getThemeKey(this.activity);

    // 初始化默认封面图
    placeholderArt = ContextCompat
        .getDrawable(activity, MusicUtils.getDefaultArtRes(this.activity, themeKey, false));
    // These colours are resolved once here and applied in each holder's constructor rather than on
    // every bind.
    titleColor = Config.textColorPrimary(activity, themeKey);
    artistColor = Config.textColorSecondary(activity, themeKey);
    popupTint = Config.iconColor(activity, themeKey);
    adInterval = AdPlacementKeys.getAdInterval(activity);
  }

  public AlbumViewHolder inflateHolder(ViewGroup parent, int type) {
    // 创建ViewHolder并返回
    View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, null);
    AlbumViewHolder holder = new AlbumViewHolder(rootView);
    return holder;
  }

  public void bindHolder(AlbumViewHolder holder, int position) {
    Album3 genre = genres.get(position);
    holder.title.setText(genre.name);
    // The count text comes from the Nsongs plural resource. The cover load that follows casts the
    // album id to long so the map lookup boxes it as a Long. The signature is the stored value for
    // that id, or an empty string when there is none, so storing a new value makes Glide treat a
    // cached image as stale and load it again.
    holder.artist.setText(MusicUtils.formatPlural(activity, R.plurals.Nsongs, genre.songCount));
    // 加载专辑封面
    Glide.with(activity)
        .load(MusicUtils.getAlbumArtUri(genre.albumId))
        .placeholder(placeholderArt)
        .error(placeholderArt)
        .signature(new StringSignature(AnalyticsHub.albumArtSignatures.containsKey((long) genre.albumId) ? "" + AnalyticsHub.albumArtSignatures.get((long) genre.albumId) : ""))
        .centerCrop()
        .dontAnimate()
        .into(holder.albumArt);

    // 根据屏幕和位置决定是否显示广告
    if (position % adInterval == 0 && AnalyticsHub.currentPage == 5) {
      // Reached only for every adInterval-th row while AnalyticsHub.currentPage equals 5. For example,
      // adInterval 4 gives positions 0, 4 and 8. The banner is attached only when HomeBannerAd
      // already has a main view.
      if (HomeBannerAd.getInstance().hasMainView()) {
        holder.showAd();
      }
    } else {
      // Any row that is not an ad row on page 5 clears the container, so a recycled holder that
      // showed a banner at an earlier position does not carry it over.
      holder.hideAd();
    }
    // 设置过渡动画名称（Android 5.0及以上）
    if (MusicUtils.supportsTransitions()) {
      // The name includes the position, so row 3 gets transition_genre_art3. onClick builds the
      // same string from the adapter position, so the shared-element pair matches the bound view.
      holder.albumArt.setTransitionName("transition_genre_art" + String.valueOf(position));
    }

  }

  @Override
  public int getItemCount() {
    return genres != null ? genres.size() : 0;
  }

  /**
   * Only the reference is swapped; no notify call is made here, and section positions are rebuilt
   * only on the next getSections call.
   */
  public void setGenres(List<Album3> genres) {
    this.genres = genres;
  }

  @Override
  public String getSectionName(int position) {
    // The section is the first character of the name, so "Rock" gives "R". A null or empty list
    // yields an empty string, and an empty name would throw StringIndexOutOfBoundsException.
    return genres != null && genres.size() != 0 ? Character.toString(genres.get(position).name.charAt(0))
        : "";
  }

  @Override
  protected List<? extends IndexItem> getIndexableItems() {
    // The same list is handed to SectionsHelper through getSections, so index sections follow list
    // order.
    return genres;
  }

  public List<Album3> getGenres() {
    return this.genres;
  }

  /*
   * 加载流派中的歌曲ID
   * @param genreId 流派ID
   * @return 歌曲ID数组
   */
  private Single<long[]> loadGenreSongIds(int genreId) {
    // The callable runs only when subscribed. subscribeOn moves both the genre query and the
    // library filter onto the IO scheduler, and each caller switches to the main thread with
    // observeOn before it uses the ids.
    return Single.fromCallable(() -> {
      List<Song> unfilteredSongs = GenreSongLoader.getSongsForGenre(activity, genreId);
      List<Song> filtered = LibraryFilter.getInstance().filterSongs(activity, unfilteredSongs);
      // Sized from the filtered list, not the genre. Songs dropped by LibraryFilter are left out,
      // so the array can be shorter than the genre or empty.
      long[] ret = new long[filtered.size()];
      for (int i = 0; i < filtered.size(); i++) {
        ret[i] = filtered.get(i).id;
      }
      return ret;

    }).subscribeOn(Schedulers.io());
  }

  /*
   * 流派列表项视图持有者类
   */
  public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView title;        // 流派名称
    protected TextView artist;       // 艺术家名称
    protected ImageView albumArt;    // 专辑封面
    protected View footer;           // 底部布局
    /**
     * This is non-null while this row's popup is open. The click guard checks it so that a second
     * tap does not open a second menu, and onDismiss clears it.
     */
    private PopupMenuHelper popupMenu; // 弹出菜单帮助类
    /**
     * The banner container, filled through showAd and emptied by hideAd.
     */
    private LinearLayout adLayout;   // 广告布局
    private final ImageView popupButton; // 弹出菜单按钮

    /*
     * 构造函数
     * @param itemView 列表项视图
     */
    public AlbumViewHolder(final View itemView) {
      super(itemView);
      // 初始化视图组件
      title = itemView.findViewById(R.id.album_title);
      artist = itemView.findViewById(R.id.album_artist);
      albumArt = itemView.findViewById(R.id.album_art);
      footer = itemView.findViewById(R.id.footer);
      adLayout = itemView.findViewById(R.id.ad_layout);
      // A tap anywhere on the row opens the genre; the popup button has its own listener.
      itemView.setOnClickListener(this);

      popupButton = itemView.findViewById(R.id.popup_menu);
      // The tint and text colours come from values the adapter resolved once, so styling happens
      // when the holder is created, not on each bind.
      popupButton.setColorFilter(popupTint, PorterDuff.Mode.SRC_ATOP);
      title.setTextColor(titleColor);
      artist.setTextColor(artistColor);

      setupPopupButton();
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or is not yet
      // laid out, and the >= 0 check skips that case.
      if (position >= 0) {
        // 打开流派详情页，并使用共享元素过渡动画
        NavigationHelper.openGenre(activity, genres.get(position), new Pair<View, String>(albumArt,
            "transition_genre_art" + getAdapterPosition()));
      }
    }

    /*
     * 设置弹出菜单按钮
     */
    private void setupPopupButton() {
      popupButton.setOnClickListener(v -> {
        Analytics.logEvent(activity, "Geners\u66f4\u591a", "\u70b9\u51fb", "");
        // The event is logged before the checks, so a tap is counted even when no menu opens.
        final int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && popupMenu == null) {
          final Album3 genre = genres.get(position);
          popupMenu = new PopupMenuHelper.PopupMenuBuilder(
              activity,
              new PopupMenuHelper.Listener() {
                // 加载菜单布局
                @Override
                public void onCreateMenu(MenuInflater inflater, Menu menu) {
                  // The song popup menu is reused: the album and artist jumps are hidden and tag
                  // editing is forced visible.
                  inflater.inflate(R.menu.popup_song, menu);
                  menu.findItem(R.id.popup_song_goto_album).setVisible(false);
                  menu.findItem(R.id.popup_song_goto_artist).setVisible(false);
                  menu.findItem(R.id.popup_edit_tag).setVisible(true);
                }

                // 处理菜单项点击事件
                @Override
                public void onMenuItemClick(MenuItem item) {
                  handleMenuItem(item);
                }

                @Override
                public void onDismiss() {
                  popupMenu = null;
                }
              }).setTitle(genre.name).show();
        }
      });
    }

    /*
     * 处理菜单项点击事件
     * @param item 菜单项
     */
    private void handleMenuItem(MenuItem item) {
      // The position is read again at click time because the row may have moved since the menu
      // opened. The genre comes from the current position, not the one whose name titled the menu.
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        Album3 genre = genres.get(position);
        switch (item.getItemId()) {
          // 编辑标签音乐
          case R.id.popup_edit_tag:
            Analytics.logEvent(activity, "Geners\u66f4\u591a", "Rename", "");
            // Casting to FragmentActivity requires the adapter to be built with a
            // FragmentActivity. Any other Activity throws ClassCastException here and in the
            // playlist case.
            TaggerDialog.newInstance(genre).show(((FragmentActivity) activity).getSupportFragmentManager());
            break;
          // 添加到播放列表
          case R.id.popup_song_addto_playlist:
            Analytics.logEvent(activity, "Geners\u66f4\u591a", "Add to playlist", "");
            // A failure in the load or the filter is only printed as a stack trace, and no dialog
            // opens.
            loadGenreSongIds(genre.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids ->
                {

                  // The dialog receives the filtered id array, which is empty if every song in the
                  // genre was filtered out.
                  AddPlaylistDialog.newInstance(ids).show(
                      ((FragmentActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");


                }, Throwable::printStackTrace);
            break;
          // 添加到播放队列
          case R.id.popup_song_addto_queue:
            Analytics.logEvent(activity, "Geners\u66f4\u591a", "Add to queue", "");
            // Uses the same load path as the playlist case, then appends the ids to the queue on
            // the main thread.
            loadGenreSongIds(genre.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> MusicPlayer.addToQueue(activity, ids, -1, MusicUtils.PlaybackOrigin.NA),
                    Throwable::printStackTrace);
            break;
          // 播放
          case R.id.popup_song_play:
            Analytics.logEvent(activity, "Geners\u66f4\u591a", "Play", "");
            loadGenreSongIds(genre.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {

                  // Playback starts at index 0 of the filtered ids and is handed to
                  // Background.execute.
                  Background.execute(
                      () -> MusicPlayer.playAll(activity, ids, 0, -1, MusicUtils.PlaybackOrigin.NA, false));

                }, Throwable::printStackTrace);
            break;
          // 下一首播放
          case R.id.popup_song_play_next:
            Analytics.logEvent(activity, "Geners\u66f4\u591a", "PlayNext", "");
            // Uses the same load path again, then hands the ids to playNext.
            loadGenreSongIds(genre.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> MusicPlayer.playNext(activity, ids, -1, MusicUtils.PlaybackOrigin.NA),
                    Throwable::printStackTrace);
          default:
            break;
        }
      }
    }

    /*
     * 显示广告
     */
    public void showAd() {
      HomeBannerAd.getInstance().showMain(activity, adLayout);
    }

    /*
     * 隐藏广告
     */
    public void hideAd() {
      // Removing all child views empties the slot, while the container itself stays in the row.
      adLayout.removeAllViews();
    }
  }

}
