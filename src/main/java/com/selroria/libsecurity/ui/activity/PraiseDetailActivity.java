/*
 * Shows one praise record in detail and lets the user delete it. enter rejects an empty id and
 * passes the id and type to initView. initView wires the top bar and starts an auto-refresh that
 * runs GetPraiseDetailJob. The detail result arrives in onEventMainThread, where initData turns it
 * into a list of rich text, person and attachment items for PraiseDetailView, or an error view is
 * shown instead. The top-bar menu leads to deletion: the creator deletes directly, anyone else
 * must pass the DiffConfig permission check, and then a confirmation dialog starts
 * DeletePraiseJob. detailData holds the last loaded detail; it gates deletion and decides whether
 * a load failure shows the full error view or only a toast.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.view.PopupMenuWindow;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.DeletePraiseJob;
import com.selroria.libsecurity.job.GetPraiseDetailJob;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.view.PraiseDetailView;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.session.UserSession;
import app.util.TextValidator;
import app.util2.DensityUtils;
import app.util2.FileUtils;

import java.util.ArrayList;
import java.util.List;

/** desc:项目-安全-评优详情 */
public class PraiseDetailActivity extends MyLubanBaseActivity {
	
	/**
	 * Intent extra keys shared by enter and initView; the two must match.
	 */
	private static final String KEY_PRAISE_ID = "praiseId";
	private static final String KEY_TYPE = "type";
	
	private TopBar mTopbar;
	private MaterialRefreshLayout mPraiseDetailMrl;
	private PraiseDetailView praiseDetailView;
	
	private String praisedId;
	private String type;
	/**
	 * Null until a non-null detail loads, and reset to null when a successful response carries no
	 * detail.
	 */
	private PraiseEntity.PraiseDetailParam detailData;
	
	private LinearLayout errorView;
	private PopupMenuWindow popupWindow;
  
	
	/**
	 * An empty or null id shows a toast and starts nothing; type is passed through without any
	 * check.
	 */
	public static void enter(Activity activity,String praisedId,String type) {
		
		if(TextUtils.isEmpty(praisedId)){
			Toast.makeText(activity,"评优编号异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, PraiseDetailActivity.class);
	    intent.putExtra(KEY_PRAISE_ID, praisedId);
	    intent.putExtra(KEY_TYPE, type);
	    activity.startActivity(intent);
    }

    /**
     * Turns on event-bus registration; the onEventMainThread handlers below depend on it to
     * receive job results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    collectLog(ChatConstants.ApproveAction.PRAISE_LOOK.getValue(),type);
    }
	
	@Override
    protected void bindView() {
	    super.bindView();
	    
	    setContentView(R.layout.activity_praise_detail);
	    
		mTopbar = (TopBar) findViewById(R.id.topbar);
		mPraiseDetailMrl = (MaterialRefreshLayout) findViewById(R.id.mrl_praise_detail);
		praiseDetailView = (PraiseDetailView) findViewById(R.id.rv_praise_detail);
		errorView = (LinearLayout) getViewById(R.id.error_view);
    }
	
	@Override
    protected void initView() {
		super.initView();
		
		Intent intent = getIntent();
		if(intent != null){
			praisedId = intent.getStringExtra(KEY_PRAISE_ID);
			type = intent.getStringExtra(KEY_TYPE);
		}
		
		mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "评优详情", R.drawable.topbar_bg2);
		mTopbar.setThirdBtnUI(R.drawable.topbar_more_selector);
		mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
			@Override
			public void onFirstBtnClick() {
				finish();
			}
		});
		mTopbar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
			@Override
			public void onThirdBtnClick() {
				showMenuPopupWindow();
			}
		});
		
		// Pull-to-refresh, the first load and the retry button all reach startGetPraiseDetailJob
		// through this listener.
		mPraiseDetailMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				startGetPraiseDetailJob();
			}
		});
		
		// The first load goes through autoRefresh rather than starting the job directly, the same
		// path the retry button uses.
		startRefresh();
		
    }
	
	public void onEventMainThread(final PraiseEntity.PraiseDetailResult result) {
		// Stops the refresh indicator for every outcome before branching.
		mPraiseDetailMrl.finishRefresh();
		
		if(result.isSucc){
			PraiseEntity.PraiseDetailParam detail = result.detail;
			//--   index 展示内容为空
			if(detail == null){
				detailData = null;
				
				praiseDetailView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) errorView.findViewById(com.selroria.libco.R.id.error_view_image);
					TextView error_view_text = (TextView) errorView.findViewById(com.selroria.libco.R.id.error_view_text);
					Button retryBtn = (Button) errorView.findViewById(com.selroria.libco.R.id.error_view_retry_btn);
					imageView.setImageResource(com.selroria.libco.R.drawable.hint_content_empty);
					error_view_text.setText(result.getErrMsg());
					retryBtn.setVisibility(View.GONE);
				
			}else{
				detailData = detail;
				
				initData(detail);
				
				praiseDetailView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}
		}else{
			if (!result.isExceptionHandled) {
				// A failure with nothing loaded yet shows the network-error view with retry; if a
				// detail is already on screen it stays, and only a toast is shown.
				if(detailData == null){
					errorView.setVisibility(View.VISIBLE);
					ImageView imageView = (ImageView) errorView.findViewById(com.selroria.libco.R.id.error_view_image);
						TextView error_view_text = (TextView) errorView.findViewById(com.selroria.libco.R.id.error_view_text);
						Button retryBtn = (Button) errorView.findViewById(com.selroria.libco.R.id.error_view_retry_btn);
						imageView.setImageResource(com.selroria.libco.R.drawable.hint_net_error);
						error_view_text.setText(result.getErrMsg());
						retryBtn.setVisibility(View.VISIBLE);
						
						// Retry hides the error view and starts the refresh again through the
						// listener.
						retryBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								errorView.setVisibility(View.GONE);
								mPraiseDetailMrl.autoRefresh();
							}
						});
				}else{
					showToast(result.getErrMsg());
				}
			}
		}
		
	}
	
	/**
	 * 初始化数据
	 * @param detail
	 */
	private void initData(PraiseEntity.PraiseDetailParam detail) {
		
	    // The order of the adds is the display order: theme, content, position, praised org,
	    // people, comment, attachments.
	    List<MultiItemEntity> data = new ArrayList<>();
	    
	    SingleTextItem themeItem = new SingleTextItem();
		themeItem.key = "评优主题";
		themeItem.text = detail.theme;
		data.add(themeItem);
		
		MultipleTextItem contentItem = new MultipleTextItem();
		contentItem.key = "评优内容";
		contentItem.text = detail.content;
		data.add(contentItem);
		
		SingleTextItem checkPositionItem = new SingleTextItem();
		checkPositionItem.key = "检查部位";
		checkPositionItem.text = detail.checkPosition;
		data.add(checkPositionItem);
		
		SingleTextItem praisedOrgItem = new SingleTextItem();
		praisedOrgItem.key = "被表扬单位";
		praisedOrgItem.text = detail.praisedOrg;
		data.add(praisedOrgItem);
		

	    //   index 展示人员
	    PersonItem personItem = new PersonItem();
	    personItem.key = "被表扬人员";
	    ArrayList<ContactResponseResult.Contact> contacts = new ArrayList<>();
	    List<PraiseEntity.UserPortraitInfo> userPortraitInfo = detail.praisedUsers;
	    if(userPortraitInfo != null && !userPortraitInfo.isEmpty()){
	      ContactResponseResult.Contact contact ;
	      for (int i = 0; i < detail.praisedUsers.size(); i++) {
	        PraiseEntity.UserPortraitInfo userInfo = detail.praisedUsers.get(i);
					contact  = new ContactResponseResult.Contact(userInfo.portraitUuid, userInfo.userName, userInfo.realName);
          contacts.add(contact);
				}
				personItem.contacts = contacts;
			}

		data.add(personItem);

		MultipleTextItem commentItem = new MultipleTextItem();
		commentItem.key = "备注";
		commentItem.text = detail.comment;
		data.add(commentItem);
		
		// Each attachment is sorted by its extension. An image suffix gives type 1 with a Pair of
		// uuid and thumbnailUuid; anything else gives type 2 with document info for preview.
		AttachmentItem att = new AttachmentItem();
		att.key = "附件";
		List<PraiseEntity.PraiseAttachment> attachments = detail.attachments;
		if(attachments != null && !attachments.isEmpty()){
			att.attachments = new ArrayList<>();
			
			for(PraiseEntity.PraiseAttachment bean : detail.attachments){
				com.selroria.mylubancommon.ui.view.attachment.AttachmentItem ai = new com.selroria.mylubancommon.ui.view.attachment.AttachmentItem();
				
				boolean isPic = TextValidator.isImageSuffix(bean.extension);
				
				ai.name = bean.name;
				ai.size = bean.size;
				if(isPic){
					ai.type = 1; //图片
					ai.source = new Pair<>(bean.uuid, bean.thumbnailUuid);
				}else{
					ai.type = 2; //文档
					
					AddAttachBaseAdapter.BvDocInfo bi = new AddAttachBaseAdapter.BvDocInfo();
					bi.fileuuid = bean.uuid;
					bi.filename = bean.name;
					// The extension comes from the file name rather than bean.extension, so
					// "report.pdf" yields the extension of that name.
					bi.extension = FileUtils.getFileExtension(bi.filename);
					bi.filesize = bean.size;
					bi.isPreview = true;
					
					ai.source = bi;
				}
				
				att.attachments.add(ai);
			}
		}
		data.add(att);
		
		praiseDetailView.initData(data);
		
	}
	
	/**
	 * 开始获取详情数据
	 */
	private void startGetPraiseDetailJob(){
    // Uses the praisedId and type read from the Intent in initView.
    startJob(new GetPraiseDetailJob(praisedId,type));
	}
	
	/**
	 * 开始刷新
	 */
	protected void startRefresh() {
		if(mPraiseDetailMrl != null){
			mPraiseDetailMrl.autoRefresh();
		}
	}

	
	
	/*
	删除功能-------------------------------------------- 
	------------------------------------------- 
	*/
	
	protected void deleteBtnClick() {
	    if(detailData == null) return;
	    // Compares the session user name with the creator's; the creator skips the permission
	    // check.
	    if (UserSession.getInstance().getUserName().equals(detailData.creator.userName)) {//是创建者==直接删除
	      deletePraise();
	    }else {
		checkDeletePermission();
	    }
    }
	
	/**
	 * 检查删除权限
	 */
	protected void checkDeletePermission(){
		// When the check returns false nothing more happens here.
		if(DiffConfig.checkDeletePraisePermission(PraiseDetailActivity.this,type)){
			deletePraise();
		}
	}
	
	protected void deletePraise() {
	    // Only a confirm button is shown, since the negative text is null; cancelling is by
	    // tapping outside or back.
	    showHintDialog("删除后不可恢复，是否删除","确定", new DialogInterface.OnClickListener() {
	      
	      @Override
	      public void onClick(DialogInterface dialog, int which) {
	        //真实删除
	        startDeletePraiseJob();

					collectLog(ChatConstants.ApproveAction.PRAISE_DELETE.getValue(),type);
	      }
	    },null,null);
    }
	
	/**
	 * 开始删除任务
	 */
	protected void startDeletePraiseJob(){
		
	    // The job takes a list of ids, so the single praisedId is wrapped in a one-element list.
	    if(detailData == null) return;
	    ArrayList<String> praiseIds = new ArrayList<>();
	    praiseIds.add(praisedId);
	    DeletePraiseJob job = new DeletePraiseJob(praiseIds,type);
	    startJobWithBusyIndicator(job, "删除中...");
    }
	
	/**
	 * Handles the delete result; on failure the screen stays open with its current detail.
	 */
	public void onEventMainThread(PraiseEntity.DeletePraiseResult result) {
		dismissBusyIndicator();
		
		if(result.isSucc){
		  // Flags the praise list so it reloads when shown again (the flag its onResume reads).
		  AppConfig.getInstance().needRefresh = true;
			showToast("删除成功");
			finish();
		}else{
			if (!result.isExceptionHandled) {
				showToast(result.getErrMsg());
			}
		}
		
	}
	
	
    /**
     * Each button is added only when its text is non-empty; tapping outside cancels the dialog.
     */
    private void showHintDialog(String message, String positionText, DialogInterface.OnClickListener pListener, String negativeText, DialogInterface.OnClickListener nListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message);
		if(!TextUtils.isEmpty(positionText)){
			builder.setPositiveButton(positionText, pListener);
		}
		if(!TextUtils.isEmpty(negativeText)){
			builder.setNegativeButton(negativeText, nListener);
		}
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }
    
    private void showMenuPopupWindow() {
    	// The popup is created once and reused; the menu items are rebuilt on every open.
    	if(popupWindow == null)	popupWindow = new PopupMenuWindow(this);
    	
  		final ArrayList<PopupMenuWindow.MenuItem> menuItems = createMenuItems();
  		
  		ImageButton threeBtn = (ImageButton) mTopbar.findViewById(R.id.ibtn3_topbar);
  		popupWindow.setWidth(DensityUtils.dip2px(this, 80));
  		popupWindow.setTextGravity(Gravity.CENTER);
  		popupWindow.showMenu(menuItems, threeBtn, new PopupMenuWindow.OnMenuItemClickListener() {
  			@Override
  			public void clickItem(int position) {

  				// Out-of-range positions are ignored, and the popup is not dismissed for them.
  				if(position < 0 || position > menuItems.size()-1) return;
  				final PopupMenuWindow.MenuItem item = menuItems.get(position);
  				// Matching is by title text, so this case must equal the title set in
  				// createMenuItems exactly.
  				switch (item.title) {
  				    case "删除":
  				      deleteBtnClick();
  				      break;
  					default:
  						break;
  				}
  				// Dismisses after any in-range item, including titles with no action.
  				popupWindow.dismiss();
  			}
  		});
  	}
    
    
    private ArrayList<PopupMenuWindow.MenuItem> createMenuItems() {
  		final ArrayList<PopupMenuWindow.MenuItem> menuItems = new ArrayList<PopupMenuWindow.MenuItem>();
		
  	    // The only entry; its title is what the click switch compares against.
  	    PopupMenuWindow.MenuItem view = new PopupMenuWindow.MenuItem(-1, "删除");
  	    menuItems.add(view);
  	    
  		return menuItems;
  	}

  //日志记录由 SecurityGroup 切面织入此方法
  private void collectLog(String function, String type){}
}
