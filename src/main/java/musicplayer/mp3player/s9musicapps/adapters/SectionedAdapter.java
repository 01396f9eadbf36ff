/*
 * Base adapter that supplies section data to an index scroller. Subclasses provide items through
 * getIndexableItems, and getSections builds labels from them with SectionsHelper, refills
 * sectionPositions and then calls the onSectionsChanged hook. getPositionForSection reads those
 * stored positions back, so getSections must run first; until then every lookup returns -1.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.widgets.indexScroller.SectionsHelper;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.SectionIndexer;

/*
 * 分段适配器基类，实现了SectionIndexer接口，用于支持索引滚动功能
 * 子类可以继承此类来创建带有分段索引的列表适配器
 * @param <T> 继承自RecyclerView.ViewHolder的ViewHolder类
 */
public abstract class SectionedAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>
    implements SectionIndexer {

  // 标记是否启用索引功能
  private boolean indexEnabled = true;
  // 存储各分段的起始位置
  private ArrayList<Integer> sectionPositions = new ArrayList<>();

  /*
   * 设置是否启用索引功能
   * @param indexEnabled true启用索引，false禁用索引
   */
  public void setIndexEnabled(boolean indexEnabled) {
    this.indexEnabled = indexEnabled;
  }

  /*
   * 获取索引功能是否启用
   * @return true表示索引已启用，false表示索引已禁用
   */
  public boolean getIndexEnabled() {
    return indexEnabled;
  }

  /*
   * 返回所有分段标签数组
   * @return 分段标签数组，如果索引未启用则返回null
   */
  @Override
  public Object[] getSections() {
    // When indexing is disabled, null is returned, and sectionPositions keeps whatever the last
    // enabled call stored.
    if (getIndexEnabled()) {
      String[] sections = SectionsHelper.buildSections(getIndexableItems(),
          sectionPositions, getFirstSectionIndex());
      onSectionsChanged();
      return sections;
    } else {
      return null;
    }
  }

  /*
   * 根据分段索引获取该分段第一个元素的位置
   * @param sectionIndex 分段索引
   * @return 该分段第一个元素的位置，如果索引无效则返回-1
   */
  @Override
  public int getPositionForSection(int sectionIndex) {
    // The index is bounds-checked against the list getSections filled, so with three sections an
    // index of 3 or -1 gives -1.
    return sectionIndex >= 0 && sectionIndex < sectionPositions.size()
        ? sectionPositions.get(sectionIndex)
        : -1;
  }

  /*
   * 根据元素位置获取所属分段索引
   * @param position 元素位置
   * @return 分段索引（当前实现始终返回0）
   */
  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  /*
   * 获取第一个分段的索引
   * @return 第一个分段的索引（默认为0）
   */
  protected int getFirstSectionIndex() {
    return 0;
  }

  /*
   * 可被子类重写的方法，当分段发生变化时调用
   */
  protected void onSectionsChanged() {

  }

  /*
   * 抽象方法，子类必须实现来提供可索引的数据项列表
   * @return 包含IndexItem的列表
   */
  protected abstract List<? extends IndexItem> getIndexableItems();

}
