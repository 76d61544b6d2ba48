/*
 * Builds a search bar view that inflates its own layout: a status-bar spacer above a row holding a
 * left button, a single-line search field, a clear icon and a cancel label. User actions are
 * forwarded to three optional listeners. Both constructors run initViews, which wires the widgets.
 * setup and the setters then adjust the hint, left icon, background and field text. Listener
 * fields are read when each event happens, so they may be set or replaced later, and an event with
 * no listener set is dropped.
 */
package com.selroria.libmodulebridge.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtils;

import com.selroria.libmodulebridge.R;

public class ColligatesearchTopbar extends FrameLayout {

    private View topView;
    protected ImageButton leftButton;
    private EditText searchEt;
    private ImageView clearButton;
    private TextView cancelButton;

    private BackListener backListener;
    private CancelListener cancelListener;
    private SearchTextListener searchEtListener;

    public ColligatesearchTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ColligatesearchTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A null hint keeps the layout's hint, a negative resId hides the left button, and -1 skips
     * the background change.
     */
    public void setup(int firstResId, String etHint, int parentBackgrndColor) {
        setEtHint(etHint);
        setFirstBtnUI(firstResId);
        setParentBackgroundColor(parentBackgrndColor);
    }

    public void setEtHint(String hint) {
        if (hint != null) {
            searchEt.setHint(hint);
        }
    }

    /**
     * Setting text fires the TextWatcher, so the clear icon updates and
     * searchEtListener.onTextChanged runs just as for typed input.
     */
    public void setEtText(String text) {
        if (searchEt != null) {
            searchEt.setText(text);
        }
        setupSearchText(text);
    }

    /**
     * Hides the cursor and puts the selection at the end of text, which matches the field's
     * content when called from setEtText. Each call installs a new touch listener, replacing the
     * previous one. It shows the cursor on a press and returns false, so the EditText still
     * handles the touch itself.
     */
    public void setupSearchText(String text) {
        if (searchEt == null) {
            return;
        }
        searchEt.setCursorVisible(false);
        if (!TextUtils.isEmpty(text)) {
            searchEt.setSelection(text.length());
        }

        searchEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEt.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    public void setEtSelection(int index) {
        if (searchEt != null) {
            searchEt.setSelection(index);
        }
    }

    public EditText getSearchEt() {
        return searchEt;
    }

    public void setFirstBtnUI(int resId) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (resId < 0) {
            leftButton.setVisibility(INVISIBLE);
        } else {
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageResource(resId);
        }
    }


    private void initViews() {
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colligatesearch_topbar, this);
        topView = (View) findViewById(R.id.topbar_top);
        // Below Lollipop the spacer is hidden. From Lollipop on, it spans the full width and is as
        // tall as the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topView.setVisibility(GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
            topView.setLayoutParams(lp);
        }

        leftButton = (ImageButton) findViewById(R.id.ib_left);
        searchEt = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        // The search IME action gives the keyboard a search key, handled by the editor listener
        // below.
        searchEt.setSingleLine();
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(INVISIBLE);
                }

                if (searchEtListener != null) {
                    searchEtListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is forwarded. Returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEtListener != null) {
                        searchEtListener.onSearch();
                    }
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the watcher hides this icon and reports the
                // empty text to searchEtListener.
                searchEt.setText("");
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    private void setParentBackgroundColor(int color) {
        // -1 keeps the layout's background. Any other value is applied as a background resource
        // id, not as a color value.
        if (color != -1) {
            LinearLayout parentLayout = (LinearLayout) findViewById(R.id.topbar_parent);
            parentLayout.setBackgroundResource(color);
        }
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setCancelistener(CancelListener cancelistener) {
        this.cancelListener = cancelistener;
    }

    public void setSearchEtListener(SearchTextListener searchEtListener) {
        this.searchEtListener = searchEtListener;
    }

    public interface BackListener {
        void onBack();
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * onTextChanged receives every change to the field, including changes made by setEtText and
     * the clear icon.
     */
    public interface SearchTextListener {
        void onSearch();

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

}
