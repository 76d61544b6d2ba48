/*
 * Renders a tree of states in a list: nodes without a state color act as expandable group rows,
 * and nodes with one are leaf rows with a colored swatch. Indentation comes from the node level,
 * and leaf names get the search keyword highlighted. Node lists and expansion live in
 * TreeListAdapter, whose lists this class exposes through getNodes and getAllNodes.
 */
package app.adapter3;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;

import java.util.List;

import app.tree.TreeListAdapter;
import app.tree.TreeNode;
import app.util2.DensityUtils;
import app.util2.Utils;

public class StateTreeAdapter<T> extends TreeListAdapter<T> {

  private String keyWord;

  public StateTreeAdapter(ListView mTree, Context context, List<T> datas,
      int defaultExpandLevel,int startLine)
      throws IllegalArgumentException, IllegalAccessException {
    super(mTree, context, datas, defaultExpandLevel, startLine);

  }

  @Override
  public View getNodeView(TreeNode node, int position, View convertView, ViewGroup parent) {

    TreeViewHolder holder;
    if (convertView==null){
      holder=new TreeViewHolder();
      convertView = inflater.inflate(R.layout.listitem_node_leaf, null);
      holder.stateColorView=convertView.findViewById(R.id.iv_state_color);
      holder.nameView= convertView.findViewById(R.id.tv_state_name);
      holder.arrowView= convertView.findViewById(R.id.iv_graph_show_control);
      convertView.setTag(holder);
    }else {
      holder= (TreeViewHolder) convertView.getTag();
    }
    // A null color selects the group layout (case 0), any color the leaf layout (case 1); both
    // share one holder, so each case resets the visibility and margins the other may have left.
    String stateColor=node.getStateEvent().stateColor;
    switch (stateColor==null?0:1) {
      case 0:
        holder.stateColorView.setVisibility(View.GONE);
        holder.nameView.setText(node.getName());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
        params.leftMargin= getLeftMargin(node.getLevel());
        holder.nameView.setLayoutParams(params);
        // The arrow shows only for groups that have children.
        holder.arrowView.setVisibility(node.getChildren().size()==0?View.GONE:View.VISIBLE);
        break;
      case 1:
        holder.stateColorView.setVisibility(View.VISIBLE);
        holder.stateColorView.setBackgroundColor(Utils.parseRgbColor(node.getStateEvent().stateColor));
        holder.nameView.setText(node.getName());
        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
        // For leaves the swatch takes the level indent and the name sits a fixed 16dp after it;
        // the arrow is made invisible rather than gone so its space is kept.
        nameParams.leftMargin= DensityUtils.dp2px(context,16.0F);
        holder.nameView.setLayoutParams(nameParams);
        holder.arrowView.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams stateColorParams = (LinearLayout.LayoutParams) holder.stateColorView.getLayoutParams();
        stateColorParams.leftMargin=getLeftMargin(node.getLevel());
        holder.stateColorView.setLayoutParams(stateColorParams);
        highlightName(holder,node.getName());
        break;
      default:
        break;
    }
    // Runs for both cases, so the arrow image always reflects the node's expanded state even while
    // hidden.
    holder.arrowView.setImageResource(node.isExpanded()? R.drawable.common_second_item_arrow_up_r :R.drawable.common_second_item_arrow_down_r);
    return convertView;
  }
  /**
   * Maps tree level to a dp indent: 54 for level 0, 70 for 1, 86 for 2, 70 for 3 and 0 otherwise,
   * converted to pixels by screen density.
   */
  private int getLeftMargin(int level){
    int margin=0;
    switch (level){
      case 0:
        margin= DensityUtils.dp2px(context,54.0F);
        break;
      case 1:
        margin= DensityUtils.dp2px(context,70.0F);
        break;
      case 2:
        margin= DensityUtils.dp2px(context,86.0F);
        break;
      case 3:
        margin= DensityUtils.dp2px(context,70.0F);
        break;
      default:
        break;
    }
    return margin;
  }
  class TreeViewHolder{
    ImageView stateColorView;
    TextView nameView;
    ImageView arrowView;
  }

  /**
   * 搜索匹配文字高亮
   */
  private void highlightName(TreeViewHolder holder,String name) {
    if (keyWord != null && !keyWord.isEmpty()) {
      String stateNameTemp = name.toLowerCase();
      String keyWordTemp = keyWord.toLowerCase();
      if (stateNameTemp.contains(keyWordTemp)) {
        // Searches the original name rather than its lowercased copy, so span offsets fit the text
        // actually shown; only the first match is colored.
        int index = indexOfIgnoreCase(name, keyWord);
        if (index >= 0) {
          int keyWordLength = keyWord.length();
          SpannableString highlighted = new SpannableString(name);
          highlighted.setSpan(new ForegroundColorSpan(0xFFFF3F71), index, index + keyWordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          holder.nameView.setText(highlighted);
        }
      }
    } else {
      holder.nameView.setText(name);
    }
  }

  /**
   * Tries each start where the word fits and compares ignoring case: for "Wall" and "al" it
   * returns 1, and -1 means no match.
   */
  private static int indexOfIgnoreCase(String text, String word) {
    for (int i = 0; i + word.length() <= text.length(); i++) {
      if (text.regionMatches(true, i, word, 0, word.length())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  public void setKeyWord(String keyWord) {
    this.keyWord = keyWord;
  }

  /**
   * Returns the base class's visible node list itself, not a copy, so changes made through it
   * reach the tree shown.
   */
  public List<TreeNode> getNodes(){
    return visibleNodes;
  }

  public List<TreeNode> getAllNodes(){
    return allNodes;
  }
}
