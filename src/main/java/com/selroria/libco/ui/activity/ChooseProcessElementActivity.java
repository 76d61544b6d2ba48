/*
 * Hosts one of two list fragments on a single screen: a process-type picker, or an option picker
 * that hands its selection back to the caller. Each start method writes an element type plus
 * related extras under a shared key prefix. initView reads them back and chooses the title and
 * fragment. It adds the fragment to R.id.content only when that container is empty; otherwise it
 * reuses the fragment already there. The confirm button appears only for a multi-choice, non-empty
 * option list, and it calls the option fragment's finishWithResult.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.fragment.ChooseProcessOptionFragment;
import com.selroria.libco.ui.fragment.ChooseProcessTypeFragment;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批类型或选项的通用页面
 *
 */
public class ChooseProcessElementActivity extends MyLubanBaseActivity {

    /**
     * Every extra key starts with this prefix, so writers and readers must build keys the same
     * way.
     */
    private static final String EXTRA_PREFIX = "ChooseProcessElementActivity.";
    private static final int TYPE_PROCESS_TYPE = 1;
    private static final int TYPE_OPTION = 2;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseProcessElementActivity.class);
        intent.putExtra(EXTRA_PREFIX + "elementType", TYPE_PROCESS_TYPE);
        activity.startActivity(intent);
    }

    public static void startForDrawing(Activity activity, AddDwgCoEvent.DrawingToOtherParam param) {
        Intent intent = new Intent(activity, ChooseProcessElementActivity.class);
        intent.putExtra(EXTRA_PREFIX + "elementType", TYPE_PROCESS_TYPE);
        intent.putExtra(EXTRA_PREFIX + "dwgToCoParam", param);
        activity.startActivity(intent);
    }

    /**
     * Intent has no putExtra overload for List, so options is cast to Serializable. The caller
     * must pass a serializable list such as an ArrayList, or the cast throws ClassCastException.
     */
    public static void startForOptions(Activity activity, int requestCode, List<ProcessEntity.OptionParam> options, boolean isMultiChoice, ArrayList<String> selectedIds) {
        Intent intent = new Intent(activity, ChooseProcessElementActivity.class);
        intent.putExtra(EXTRA_PREFIX + "elementType", TYPE_OPTION);
        intent.putExtra(EXTRA_PREFIX + "optionParam", (Serializable) options);
        intent.putExtra(EXTRA_PREFIX + "multiSelect", isMultiChoice);
        intent.putExtra(EXTRA_PREFIX + "selectedIds", selectedIds);
        // Only this entry point uses startActivityForResult, so only option picking delivers a
        // result under the caller's requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    private TopBar topBar;
    private TextView confirmButton;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_choose_process_priority);
        topBar = (TopBar) getViewById(R.id.topbar_choose_process_option);
        confirmButton = (TextView) getViewById(R.id.tv_confirm);
    }

    @Override
    protected void initView() {
        // A missing elementType falls back to the process-type picker.
        int elementType = getIntent().getIntExtra(EXTRA_PREFIX + "elementType", TYPE_PROCESS_TYPE);
        // Which of these extras are present depends on the start method used. For example, start()
        // leaves the drawing param, options and selectedIds null and multiSelect false.
        AddDwgCoEvent.DrawingToOtherParam param = (AddDwgCoEvent.DrawingToOtherParam) getIntent().getSerializableExtra(EXTRA_PREFIX + "dwgToCoParam");
        List<ProcessEntity.OptionParam> options = (List<ProcessEntity.OptionParam>) getIntent().getSerializableExtra(EXTRA_PREFIX + "optionParam");
        boolean isMultiChoice = getIntent().getBooleanExtra(EXTRA_PREFIX + "multiSelect", false);
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra(EXTRA_PREFIX + "selectedIds");

        CommonRecyclerBaseFragment fragment;
        String title;
        // Any value other than TYPE_OPTION goes to the process-type branch.
        switch (elementType) {
            case TYPE_OPTION:
                title = "请选择";
                fragment = ChooseProcessOptionFragment.newInstance(options, isMultiChoice, selectedIds);
                break;
            case TYPE_PROCESS_TYPE:
            default:
                title = "选择审批类型";
                fragment = ChooseProcessTypeFragment.newInstance(param);
                break;
        }
        setupTopBar(title);
        // After the activity is recreated, the FragmentManager has already restored the old
        // fragment. Adding the new one would stack a second copy, so the new instance is dropped
        // and the restored one drives the confirm button.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } else {
            fragment = (CommonRecyclerBaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }

        // INVISIBLE keeps the button's layout space. In process-type mode isMultiChoice is false,
        // so the button is always hidden there.
        confirmButton.setVisibility(isMultiChoice && options != null && !options.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        final CommonRecyclerBaseFragment buttonFragment = fragment;
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosted fragment may be a ChooseProcessTypeFragment, and in that case the
                // click does nothing.
                if (buttonFragment instanceof ChooseProcessOptionFragment) {
                    ((ChooseProcessOptionFragment) buttonFragment)
                            .finishWithResult(((ChooseProcessOptionFragment) buttonFragment).getSelectedParams());
                }
            }
        });
    }

    private void setupTopBar(String title) {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, title, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                // The back button closes the screen without setting a result.
                finish();
            }
        });
    }
}
