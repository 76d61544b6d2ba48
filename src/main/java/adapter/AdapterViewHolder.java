/*
 * Wraps one inflated list-row view and tags the view with its holder, so an adapter's getView can
 * reuse both together. It also caches child views by id, so the chained setters look up each child
 * only once. The static get method decides between reusing a holder and inflating a fresh view by
 * comparing layout ids, and it refreshes the position on every reuse. Each setter finds its child
 * through the cache, changes it and returns the holder, so calls can be chained.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/*
 *
 * 适配子项ViewHolder
 * */
public class AdapterViewHolder {

    private final Context context;

    /**
     * Child views keyed by view id, filled lazily by findCachedView; they belong to this holder's
     * convertView only.
     */
    private final SparseArray<View> views;

    private View convertView;

    /**
     * Row index in the adapter, overwritten each time get reuses this holder; a value of -1 makes
     * getPosition throw.
     */
    private int position ;

    public int layoutId;

    Object associatedObject; // 关联的对象.

    /*
     * ViewHolder属性
     * */
    protected AdapterViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.layoutId = layoutId;
        views = new SparseArray<View>();
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // view to the parent. The tag set next is what get later reads back.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Returns the holder attached to the convertView, or creates a new one.
     *
     * @param context
     * Current context
     * @param convertView
     * The convertView arg passed to the getView() method
     * @param parent
     * The parent arg passed to the getView() method
     * @return An AdapterViewHolder instance
     */
    static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new AdapterViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView is expected to carry a holder tag set by the constructor; the
        // cast relies on that.
        AdapterViewHolder existingHelper = (AdapterViewHolder) convertView.getTag();
        // A recycled row of a different layout is not reused: a new view is inflated and the
        // passed convertView is left alone.
        if (existingHelper.layoutId != layoutId)
            return new AdapterViewHolder(context, parent, layoutId, position);
        existingHelper.position = position;
        return existingHelper;
    }

    /*
     * 根据ID查找对映关系View控件
     * */
    public <T extends View> T getView(int viewId) {
        return findCachedView(viewId);
    }

    // 优先从缓存中取控件，没有则查找并缓存
    protected <T extends View> T findCachedView(int viewId) {
        // A null from findViewById is stored too, but views.get then returns null again, so that
        // id is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the child's real class, or a
        // ClassCastException occurs at the call site.
        return (T) view;
    }

    /*
     * 设置TextView的文本值
     * */
    public AdapterViewHolder setText(int viewId, String value) {
        TextView view = findCachedView(viewId);
        view.setText(value);
        return this;
    }

    /*
     * 设置ImageView的图标
     * */
    public AdapterViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findCachedView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /*
     * 设置背景颜色
     * */
    public AdapterViewHolder setBackgroundColor(int viewId, int color) {
        View view = findCachedView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /*
     * 设置文本颜色
     * */
    public AdapterViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findCachedView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    @SuppressLint("NewApi")
    public AdapterViewHolder setAlpha2(int viewId, float value) {
        // From API 11, alpha is a view property. Older releases fake it with a zero-duration
        // animation whose fillAfter keeps the end value applied.
        if (Build.VERSION.SDK_INT >= 11) {
            findCachedView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findCachedView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public AdapterViewHolder setVisible(int viewId, boolean visible) {
        View view = findCachedView(viewId);
        // Hidden views use INVISIBLE, not GONE, so they keep their space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
    /*
     * 设置高亮文本
     * */
    public AdapterViewHolder setHighlightText(int viewId, String name, String keyword, String bgColor) {
        TextView view = findCachedView(viewId);

        // A null or empty keyword shows the name unchanged.
        if(keyword == null || keyword.isEmpty()){
            view.setText(name);
            return this;
        }
        // Matching ignores case, but the pieces are cut from the original name, so its own casing
        // is kept.
        String nameTemp = name.toLowerCase();
        String keywordTemp = keyword.toLowerCase();
        // With no match the plain name is shown.
        if(nameTemp.contains(keywordTemp)) {
            // Only the first match is coloured. For example, the name "Hello" and the keyword "LL"
            // give index 2 and length 2, producing "He", then a coloured "ll", then "o".
            int index = nameTemp.indexOf(keywordTemp);
            int length = keywordTemp.length();
            // Each piece is HTML-escaped before the pieces are joined, so markup characters in the
            // name show as plain text. bgColor is used as the font colour after a '#', so it is
            // expected as hex digits without one.
            Spanned highlighted = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index))
                    + "<font color=#" + bgColor + ">"
                    + TextUtils.htmlEncode(name.substring(index, index + length))
                    + "</font>" + TextUtils.htmlEncode(name.substring(index + length, name.length())));
            view.setText(highlighted);
        } else {
            view.setText(name);
        }
        return this;
    }

    /*
     * 设置View点击监听器
     * */
    public AdapterViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findCachedView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 获取所在的ViewHolder在适配器的位置.
     * @return 返回ViewHolder在适配器的位置
     */
    public int getPosition() {
        // -1 is treated as an unknown position; the constructor and get both store the caller's
        // value.
        if (position == -1) {
            throw new IllegalStateException("Use BaseAdapterHelper constructor " +
                    "with position if you need to retrieve the position.");
        }
        return position;
    }

    /**
     * 设置ViewHolder的关联对象
     * @param object 关联对象object
     */
    public void setAssociatedObject(Object object) {
        associatedObject = object;
    }
}
