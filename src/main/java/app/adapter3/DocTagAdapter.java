/*
 * Lists document tags with a checked or unchecked mark, edit and delete buttons, and the search
 * keyword highlighted in each name. filter narrows the shown data and stores the keyword that
 * convert later highlights, so the two stay in step. Edit and delete clicks go to the
 * TagActionListener when one is set.
 */
package app.adapter3;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.DocTagEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

public class DocTagAdapter extends MultiTypeAdapter<DocTagEntity.TagInfo>{

  private TagActionListener callback;
  /**
   * Replaced by the list given to the constructor; convert marks a row checked when this list
   * contains the tag by equals.
   */
  private List<DocTagEntity.TagInfo> selectTags = new ArrayList<>();
  private String keyWord;
  public DocTagAdapter(Context context, int layoutResId, List<DocTagEntity.TagInfo> data, List<DocTagEntity.TagInfo>selectTags) {
    super(context, layoutResId, data);
    this.selectTags = selectTags;
  }

  public void setCallback(TagActionListener callback){
    this.callback = callback;
  }

  @Override
  protected void convert(AdapterViewHolder helper, final DocTagEntity.TagInfo tagInfo) {
    ImageView lableCheckIv = (ImageView) helper.getView(R.id.label_check);
    TextView lableName = (TextView) helper.getView(R.id.label_tv);
    // Plain text is set first, so a name without the keyword still shows when highlightName leaves
    // the view untouched.
    lableName.setText(tagInfo.tagName);
    highlightName(lableName,keyWord,tagInfo.tagName);
    if(selectTags.contains(tagInfo)){
      lableCheckIv.setImageResource(R.drawable.pictures_selected);
    }else{
      lableCheckIv.setImageResource(R.drawable.picture_unselected);
    }
    helper.setOnClickListener(R.id.edit, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(callback!=null){
          callback.onEdit(tagInfo);
        }
      }
    });
    helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(callback!=null){
          callback.onDelete(tagInfo);
        }
      }
    });
  }

  public void filter(String key,List<DocTagEntity.TagInfo> data ){
    List<DocTagEntity.TagInfo> tempData = new ArrayList<DocTagEntity.TagInfo>();
    tempData.addAll(data);
    // The keyword is stored lowercased and compared with lowercased names, so matching ignores
    // case; an empty key keeps every tag.
    keyWord = key.toLowerCase();
    for(Iterator<DocTagEntity.TagInfo> iterator= tempData.iterator();iterator.hasNext();){
      DocTagEntity.TagInfo tagInfo = iterator.next();
      if (!TextUtils.isEmpty(keyWord) && !tagInfo.tagName.toLowerCase().contains(keyWord)) {
        iterator.remove();
      }
    }
    replaceData(tempData);
  }

  private void highlightName(TextView textView, String keyWord, String name) {
    if (keyWord != null && !keyWord.isEmpty()) {
      String stateNameTemp = name.toLowerCase();
      String keyWordTemp = keyWord.toLowerCase();
      if (stateNameTemp.contains(keyWordTemp)) {
        int index = stateNameTemp.indexOf(keyWordTemp);
        int keyWordLength = keyWordTemp.length();
        // Each slice is HTML-encoded so characters such as < or & in a name stay literal, and only
        // the first match is colored: for "Beam" and "ea" the index is 1, giving B, colored ea,
        // then m.
        Spanned highlighted = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index)) + "<font color=#FF3F71>" + TextUtils.htmlEncode(name.substring(index, index + keyWordLength)) + "</font>" + TextUtils.htmlEncode(name.substring(index + keyWordLength, name.length())));
        textView.setText(highlighted);
      }
    } else {
      textView.setText(name);
    }
  }

  public interface TagActionListener{
    void onEdit(DocTagEntity.TagInfo tagInfo);
    void onDelete(DocTagEntity.TagInfo tagInfo);
  }



}
