/*
 * Renders one problem's detail screen as a multi-type list, with its attachments in a footer list.
 * There is a header row (name, description, priority, deadline, status), an operation row, a
 * collapsible location section and a related-persons row. setDetail is the entry point for fresh
 * data: it prunes and counts contacts, stores the detail, replaces the rows and then rebuilds the
 * footer. Every row type reads the shared problemDetail and personNum during convert, so both must
 * be current before rows bind. User actions go to the Callback2 given to setCallback and are
 * dropped while it is null.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.GetProblemDetailParam;
import com.selroria.libboss.events.ProblemMultiInfo;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.selroria.mobileui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import listener.OnItemClickListener;
import app.image.loader.AppImageCache;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util.ProjDocUtils;

public class ProblemDetailAdapter extends BaseMultiItemQuickAdapter<ProblemMultiInfo> {
    private Context context;
    /**
     * Detail read by every row and the footer; the constructor value is used until setDetail
     * replaces it.
     */
    private GetProblemDetailParam.ProblemDetail problemDetail;
    private LayoutInflater inflater;
    /**
     * May stay null; every use checks it before calling.
     */
    private Callback2 callback;
    private ContactAdapter contactAdapter;
    /**
     * Inflated once in the constructor and reused; setupAttachments hides it or adds it as the
     * footer a single time.
     */
    private View footerView;
    /**
     * Overwritten on each bind of a location title row, so it holds the most recently bound one.
     */
    private RelativeLayout posLayout;
    private RecyclerView attachRv;
    /**
     * Person count from arrangeContracts, shown in the related row; it is 0 until setDetail runs.
     */
    private int personNum;

    public ProblemDetailAdapter(List<ProblemMultiInfo> data, Context context, GetProblemDetailParam.ProblemDetail problemDetail) {
        super(data);
        this.context = context;
        this.problemDetail = problemDetail;
        // initTypes creates the inflater, so it has to run before the footer is inflated on the
        // next line.
        initTypes();
        // Inflated with no parent; the footer container supplies its layout params when it is
        // added.
        footerView = inflater.inflate(R.layout.footer_issue_detail, null);
        attachRv = (RecyclerView) footerView.findViewById(R.id.rv_issue_attach);
    }

    /**
     * Maps item type codes to layouts: 1 header, 4 operation, 5 location title, 6 location list, 7
     * related persons. It also creates the single contact adapter, empty until a related row
     * binds.
     */
    private void initTypes() {
        inflater = LayoutInflater.from(context);
        addItemType(1, R.layout.listitem_issue_detail_a);
        addItemType(4, R.layout.listitem_issue_detail_d);
        addItemType(5, R.layout.listitem_issue_pos_title);
        addItemType(6, R.layout.listitem_issue_pos_data);
        addItemType(7, R.layout.listitem_problem_related);
        contactAdapter = new ContactAdapter(R.layout.listitem_related_person, new ArrayList<GetProblemDetailParam.ContractInfo>());
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProblemMultiInfo item) {
        // The view type is the item type code registered in initTypes.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_issue_topic, problemDetail.name);
                final TextView desTv = (TextView) helper.getView(R.id.tv_des);
                final ImageView desLoadmore = (ImageView) helper.getView(R.id.des_loadmore);
                if (TextUtils.isEmpty(problemDetail.desc)) {
                    desTv.setVisibility(View.GONE);
                } else {
                    desTv.setVisibility(View.VISIBLE);

                    // Line count is only known after layout, so the check waits for the first
                    // pre-draw of the description.
                    ViewTreeObserver vto = desTv.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (desTv.getLineCount() > 2) {
                                desLoadmore.setVisibility(View.VISIBLE);
                                desTv.setMaxLines(2);
                                desTv.setEllipsize(TextUtils.TruncateAt.END);
                            } else {
                                desLoadmore.setVisibility(View.GONE);
                            }
                            // The listener removes itself so the truncation is decided once per
                            // registration.
                            desTv.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning false skips this frame, so the next draw already uses the
                            // two-line limit.
                            return false;
                        }
                    });
                    desTv.setText(problemDetail.desc);
                    desLoadmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Two max lines means collapsed: expand to 255 lines and show the
                            // collapse icon; otherwise collapse back to two lines.
                            if (desTv.getMaxLines() == 2) {
                                desLoadmore.setImageResource(R.drawable.collapse_selector);
                                desTv.setText(problemDetail.desc);
                                desTv.setMaxLines(255);
                            } else {
                                desLoadmore.setImageResource(R.drawable.expand_selector);
                                desTv.setText(problemDetail.desc);
                                desTv.setMaxLines(2);
                            }
                        }
                    });
                }

                TextView levelTv = (TextView) helper.getView(R.id.tv_issue_level);
                TextView deadlineTv = (TextView) helper.getView(R.id.tv_issue_deadline);
                TextView stateTv = (TextView) helper.getView(R.id.tv_issue_state);
                levelTv.setText(problemDetail.priorityStr);
                // An empty deadline string shows a fixed label instead.
                deadlineTv.setText(TextUtils.isEmpty(problemDetail.deadline) ? "不限期" : problemDetail.deadline);
                // deadlineDate is compared with the clock in milliseconds: a past deadline turns
                // red, while a future or null one stays gray.
                if(problemDetail.deadlineDate != null && problemDetail.deadlineDate < System.currentTimeMillis()) {
                    deadlineTv.setTextColor(context.getResources().getColor(R.color.common_red));
                } else {
                    deadlineTv.setTextColor(context.getResources().getColor(R.color.common_gray));
                }
                stateTv.setText(problemDetail.statusStr);

                // Priority and status codes map to icons through ProblemListAdapter's static
                // helpers.
                Drawable levelIc = context.getResources().getDrawable(ProblemListAdapter.getProblemLevelIcon(problemDetail.priority));
                Drawable deadlineIc = context.getResources().getDrawable(R.drawable.ic_deadline);
                Drawable stateIc = context.getResources().getDrawable(ProblemListAdapter.getProblemStatusIcon(problemDetail.status));
                levelTv.setCompoundDrawablesWithIntrinsicBounds(levelIc, null, null, null);
                levelTv.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
                deadlineTv.setCompoundDrawablesWithIntrinsicBounds(deadlineIc, null, null, null);
                deadlineTv.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(stateIc, null, null, null);
                stateTv.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
                helper.setText(R.id.tv_create_time, String.format("创建于%s", problemDetail.createTime));
                break;
            case 4:
                helper.setText(R.id.tv_title, item.keyName);
                // The whole operation area forwards taps to the callback.
                helper.getView(R.id.rlly_opera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onOperationClick();
                        }
                    }
                });
                break;
            case 5:
                helper.setText(R.id.tv_title, item.keyName);
                // The arrow reflects the expanded state at bind time; the click handler below
                // flips it.
                if (item.isExpanded()) {
                    helper.setImageResource(R.id.iv_issue_pos_exp, R.drawable.up_arrow_selector);
                } else {
                    helper.setImageResource(R.id.iv_issue_pos_exp, R.drawable.down_arrow_selector);
                }
                posLayout = (RelativeLayout) helper.getView(R.id.rlly_issue_pos);
                posLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expands or collapses this title's child rows by its current adapter
                        // position, then swaps the arrow to match.
                        if (item.isExpanded()) {
                            collapse(helper.getAdapterPosition(), false, true);
                            helper.setImageResource(R.id.iv_issue_pos_exp, R.drawable.down_arrow_selector);
                        } else {
                            expand(helper.getAdapterPosition(), false, true);
                            helper.setImageResource(R.id.iv_issue_pos_exp, R.drawable.up_arrow_selector);
                        }
                        if (callback != null) {
                            int childSize = problemDetail.problemLocations.size();
                            // each location row is 49dp high
                            int itemHeight = DensityUtils.dp2px(context, 49) * childSize;
                            // isExpanded is read after expand or collapse, so the host gets the
                            // new state.
                            callback.onPosExpand(item.isExpanded(), itemHeight);
                            helper.getLayoutPosition();
                        }
                    }
                });
                break;
            case 6:
                // The nested list gets a fresh LocationAdapter on every bind; with no locations
                // the nested list is left as it was.
                if (problemDetail.problemLocations != null) {
                    RecyclerView posRv = (RecyclerView) helper.getView(R.id.rv_problem_pos);
                    posRv.setLayoutManager(new LinearLayoutManager(context));
                    posRv.setAdapter(new LocationAdapter(R.layout.listitem_pos_company, problemDetail.problemLocations));
                }
                break;
            case 7:
                // Only the type 7 row whose key matches the activity's second label is filled;
                // other type 7 rows keep their layout's defaults.
                if (item.keyName.equals(ProblemDetailActivity.labels[1])) {
                    helper.setText(R.id.tv_title, item.keyName);
                    // Counts of 100 or more show "99+": 42 shows "42", 150 shows "99+".
                    helper.setText(R.id.tv_person_num, personNum < 100 ? String.valueOf(personNum) : "99+");
                    RecyclerView relatedRv = (RecyclerView) helper.getView(R.id.rv_related);
                    relatedRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    relatedRv.setAdapter(contactAdapter);
                    // contractList here was already pruned in place by arrangeContracts during
                    // setDetail.
                    contactAdapter.setNewData(problemDetail.contractList);
                }
                break;
        }
    }

    /**
     * Builds the attachment footer: hidden when there are no attachments, otherwise a
     * non-scrolling list with one row per file.
     */
    private void setupAttachments() {
        if (problemDetail.attachment == null || problemDetail.attachment.size() == 0) {
            footerView.setVisibility(View.GONE);
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        final List<GetProblemDetailParam.FileInfo> filesInfos = problemDetail.attachment;
        // Vertical scrolling is turned off so the nested list does not scroll inside the outer
        // list.
        attachRv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        attachRv.setAdapter(new BaseQuickAdapter<GetProblemDetailParam.FileInfo, BaseViewHolder>(R.layout.listitem_issue_attach, filesInfos) {
            @Override
            protected void convert(final BaseViewHolder helper, GetProblemDetailParam.FileInfo item) {
                helper.setText(R.id.tv_filename, item.name);
                if (item.updateTime != null) {
                    // updateTime is epoch milliseconds shown as year-month-day; null shows a fixed
                    // label.
                    helper.setText(R.id.tv_filetime, new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.updateTime)));
                } else {
                    helper.setText(R.id.tv_filetime, "暂无");
                }
                // A null size shows a fixed label; otherwise FileUtils formats it.
                helper.setText(R.id.tv_filesize, item.fileSize == null? "未知大小" : FileUtils.formatFileSize(item.fileSize) );
                final ImageView attachIv = (ImageView) helper.getView(R.id.iv_issue_attach);
                if (TextUtils.isEmpty(item.suffix)) {
                    attachIv.setImageResource(R.drawable.file_defult);
                } else {
                    String suffix = item.suffix.startsWith(".") ? item.suffix.substring(1) : item.suffix ;
                    String fileIconUrl = "drawable://" + ProjDocUtils.getFormatIconIdOrDefault(suffix);
                    ImageLoader.getInstance().displayImage(fileIconUrl, attachIv, AppImageCache.buildOptionsWithCache(R.drawable.file_defult, R.drawable.file_defult));
                }
                // Set again on every row bind, each call replacing the last; it forwards the
                // tapped position and its FileInfo.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (callback != null) {
                            callback.onAttachClick(position, mData.get(position));
                        }
                    }
                });

                // Only the last row's icon gets a 16dp bottom margin: with three files, position
                // 2.
                if (helper.getLayoutPosition() == filesInfos.size() -1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachIv.getLayoutParams();
                    params.bottomMargin = DensityUtils.dp2px(mContext, 16);
                    attachIv.setLayoutParams(params);
                }
            }
        });
        // setDetail can run many times, so the reused footer view is added only while no footer
        // exists.
        if (getFooterLayoutCount() == 0) {
            addFooterView(footerView);
        }
    }

    public void setDetail(List<ProblemMultiInfo> data, GetProblemDetailParam.ProblemDetail detail) {
        // Contacts are pruned and counted before the rows are replaced, so the related row binds
        // with the final list and count.
        personNum = arrangeContracts(detail.contractList);
        // Assigned before setNewData because binding reads problemDetail.
        problemDetail = detail;
        setNewData(data);
        setupAttachments();
    }

    // Assigns job names, drops related persons who are also the leader or the creator
    // and returns the number of persons to show.
    private int arrangeContracts(List<GetProblemDetailParam.ContractInfo> contracts) {
        // A null or empty list gives a count of 0.
        if (contracts == null || contracts.isEmpty()) {
            return 0;
        }
        // The leader or the creator stays null when the first three entries hold no entry of its
        // type; the removal and count below then leave it out.
        GetProblemDetailParam.ContractInfo leader = null, creator = null;
        // Only the first three entries get a job name by type, and types outside 1 to 4 there keep
        // their jobName; every later entry is labelled as a related person whatever its type.
        for (int i = 0; i < contracts.size(); i++) {
            GetProblemDetailParam.ContractInfo info = contracts.get(i);
            if (i >= 3) {
                info.jobName = "相关人";
            } else {
                switch (contracts.get(i).type) {
                    case 1:
                        info.jobName = "项目经理";
                        break;
                    case 2:
                        leader = info;
                        leader.jobName = "负责人";
                        break;
                    case 3:
                        creator = info;
                        creator.jobName = "创建人";
                        break;
                    case 4:
                        info.jobName = "相关人";
                        break;
                }
            }
        }
        // Drops type 4 entries whose username matches the leader or creator, at any index; removal
        // goes through the iterator while iterating.
        Iterator<GetProblemDetailParam.ContractInfo> iter = contracts.iterator();
        while (iter.hasNext()) {
            GetProblemDetailParam.ContractInfo info = iter.next();
            if (info.type == 4 && ((leader != null && info.username.equals(leader.username)) || (creator != null && info.username.equals(creator.username)) )) {
                iter.remove();
            }
        }
        // When the leader and creator are one user, the count is one less, though both entries
        // remain. Example: leader A, creator A, related B, related A → related A removed, 3 left,
        // count 2.
        return leader != null && creator != null && leader.username.equals(creator.username) ? contracts.size() - 1 : contracts.size();
    }

    /**
     * Horizontal list of related persons; it uses the outer adapter's context and callback.
     */
    class ContactAdapter extends BaseQuickAdapter<GetProblemDetailParam.ContractInfo, BaseViewHolder> {
        public ContactAdapter(int layoutResId, List<GetProblemDetailParam.ContractInfo> data) {
            super(layoutResId, data);
        }

        @Override
        public int getItemCount() {
            // Returns the base count unchanged.
            int itemCount = super.getItemCount();
            return itemCount;
        }

        @Override
        protected void convert(BaseViewHolder helper, final GetProblemDetailParam.ContractInfo item) {
            TextView nameTv = (TextView) helper.getView(R.id.tv_related_person);
            LinearLayout contactLnly = (LinearLayout) helper.getView(R.id.lnlt_contact);

            nameTv.setText(item.name);
            // The call icon and click action are set only for a non-empty mobile; otherwise both
            // are cleared, so a recycled row keeps neither.
            if (!TextUtils.isEmpty(item.mobile)) {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_call), null);
                nameTv.setCompoundDrawablePadding(DensityUtils.dp2px(context, 2));
                contactLnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onContactClick(item.mobile);
                        }
                    }
                });
            } else {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                contactLnly.setOnClickListener(null);
            }

            helper.setText(R.id.tv_jobname, item.jobName);
            CircleImageView personIcon = (CircleImageView) helper.getView(R.id.iv_related_person);
            // Avatars load by uuid through AppImageCache, with the default head image while
            // loading, on failure, or when there is no uuid.
            if (!TextUtils.isEmpty(item.avatarUuid)) {
                AppImageCache.getInstance().displayImage2(item.avatarUuid, personIcon, AppImageCache.buildOptionsWithCache(R.drawable.setting_user_head_default, R.drawable.setting_user_head_default));
            } else {
                personIcon.setImageResource(R.drawable.setting_user_head_default);
            }
        }
    }

    /**
     * Draws locations as an indented staircase, joined by connector lines, with an icon per
     * organisation type.
     */
    class LocationAdapter extends BaseQuickAdapter<GetProblemDetailParam.Location, BaseViewHolder> {
        public LocationAdapter(int layoutResId, List<GetProblemDetailParam.Location> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetProblemDetailParam.Location item) {
            int size = getData().size();
            // orgType 0, 1 and 2 pick company, department and project icons; other values set no
            // icon here.
            switch (item.orgType) {
                case 0:
                    helper.setImageResource(R.id.iv_pos_company, R.drawable.ic_position_company);
                    break;
                case 1:
                    helper.setImageResource(R.id.iv_pos_company, R.drawable.ic_position_dept);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv_pos_company, R.drawable.ic_position_proj);
                    break;
            }
            // The first row hides its horizontal connector and the last row hides its vertical
            // one.
            if (helper.getLayoutPosition() == 0) {
                helper.getView(R.id.horizontal_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.horizontal_line).setVisibility(View.VISIBLE);
            }

            if (helper.getLayoutPosition() == size - 1) {
                helper.getView(R.id.vertical_line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.vertical_line).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_pos_company, item.orgName);
            LinearLayout posLnly = (LinearLayout) helper.getView(R.id.lnly_pos);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) posLnly.getLayoutParams();
            // Indent in dp: positions 0 and 1 get 11 × position; position n ≥ 2 gets 11n +
            // 20(n−1). So 0→0, 1→11, 2→42, 3→73.
            if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() == 1) {
                lp.leftMargin = DensityUtils.dp2px(mContext, 11 * helper.getLayoutPosition());
            } else {
                lp.leftMargin = DensityUtils.dp2px(mContext, 11 * helper.getLayoutPosition() + 20 * (helper.getLayoutPosition() - 1));
            }
        }
    }

    /**
     * Actions handed to the host: a phone number to call, the operation tap, an attachment tap,
     * and the location section's new expanded state with its content height in pixels.
     */
    public interface Callback2 {
        public void onContactClick(String phoneNum);
        public void onOperationClick();
        public void onAttachClick(int position, GetProblemDetailParam.FileInfo info);
        public void onPosExpand(boolean isExpand, int height);
    }
}
