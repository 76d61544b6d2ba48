/*
 * Lists the people involved in a disclosure using two row kinds: confirmers show name,
 * confirmation date, description, avatar and a four-column photo grid, while receivers show name,
 * receive date and avatar. Each confirmer row binds its own nested PhotoAdapter over that person's
 * attachments. Tapping a photo first stores the person's whole attachment list, converted to
 * PhotoInfo, in PhotoSelectCache, and then reports the tapped position to the listener set on the
 * outer adapter, so the cache is already filled when the callback runs.
 */
package disclosure;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.loader.AppImageCache;
import app.photoselect.PhotoSelectCache;
import app.util.AppConfig;
import app.util.DateUtils;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.events.DisclosureDetailEvent;
import com.selroria.mobileui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmPersonAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {

    /**
     * Maps each type constant to its row layout; an item's getItemType() selects which layout and
     * which bind method are used.
     */
    public ConfirmPersonAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(ConfirmPerson.TYPE_CONFIRM_PERSON, R.layout.listitem_confirm_disclosure_person);
        addItemType(ReceivePerson.TYPE_RECEIVER_PERSON, R.layout.listitem_confirm_receive_disclosure_person);
    }

    /**
     * Read by every nested PhotoAdapter through the enclosing instance; while null, a photo tap
     * only fills the cache.
     */
    public OnPhotoItemClickListener itemClickListener;

    public interface OnPhotoItemClickListener {
        void onClick(int index);
    }

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClick) {
        this.itemClickListener = onPhotoItemClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Item types other than the two registered constants fall through and bind nothing.
        switch (item.getItemType()) {
            case ConfirmPerson.TYPE_CONFIRM_PERSON:
                convertPerson(helper, item);
                break;
            case ReceivePerson.TYPE_RECEIVER_PERSON:
                convertReceivePerson(helper, item);
                break;
        }
    }

    /**
     * 主送人
     */
    private void convertPerson(BaseViewHolder helper, final MultiItemEntity item) {
        ConfirmPerson disclosurePerson = (ConfirmPerson) item;
        // A non-empty alias is shown in place of the real name; null and empty aliases both fall
        // back to name.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(disclosurePerson.aliasName) ? disclosurePerson.name : disclosurePerson.aliasName);
        helper.setText(R.id.tv_confirm_date, DateUtils.formatDateOrTime(disclosurePerson.confirmDateMills, true));
        helper.setText(R.id.tv_description, disclosurePerson.description);

        CircleImageView userAvatarIv = (CircleImageView) helper.getView(R.id.iv_user_avatar);
        // A null or empty avatar URL sets the placeholder directly; otherwise the same placeholder
        // drawable is passed for both cache-option images.
        if (!TextUtils.isEmpty(disclosurePerson.avatarUrl)) {
            AppImageCache.getInstance().displayImage2(disclosurePerson.avatarUrl, userAvatarIv,
                    AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph));
        } else {
            userAvatarIv.setImageResource(R.drawable.dyna_ph);
        }

        RecyclerView confirmPhotoRlv = (RecyclerView) helper.getView(R.id.rlv_confirm_photo);
        // A new layout manager and adapter are created on every bind, because a recycled row may
        // have shown another person's photos and must be rebound to this person's list.
        confirmPhotoRlv.setLayoutManager(new GridLayoutManager(mContext, 4));
        // PhotoAdapter reads attachments.size() and get(), so the list must be non-null; it starts
        // as an empty list and is null only if reassigned.
        PhotoAdapter photoAdapter = new PhotoAdapter(disclosurePerson.attachments);
        confirmPhotoRlv.setAdapter(photoAdapter);
    }

    /**
     * 抄送人
     */
    private void convertReceivePerson(BaseViewHolder helper, final MultiItemEntity item) {
        // Receivers get no description or photo grid in this binding.
        ReceivePerson receivePerson = (ReceivePerson) item;
        helper.setText(R.id.tv_name, TextUtils.isEmpty(receivePerson.aliasName) ? receivePerson.name : receivePerson.aliasName);
        helper.setText(R.id.tv_confirm_date, DateUtils.formatDateOrTime(receivePerson.receiveDateMills, true));

        CircleImageView userAvatarIv = (CircleImageView) helper.getView(R.id.iv_user_avatar);
        if (!TextUtils.isEmpty(receivePerson.avatarUrl)) {
            AppImageCache.getInstance().displayImage2(receivePerson.avatarUrl, userAvatarIv,
                    AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph));
        } else {
            userAvatarIv.setImageResource(R.drawable.dyna_ph);
        }
    }

    public static class ConfirmPerson implements MultiItemEntity {
        /**
         * The two type constants must differ, since they key the layouts registered in the
         * constructor.
         */
        public static final int TYPE_CONFIRM_PERSON = 0;

        @Override
        public int getItemType() {
            return TYPE_CONFIRM_PERSON;
        }

        public String name;
        public String aliasName;
        public String avatarUrl;
        public long confirmDateMills;
        public int personType;
        public String description;
        /**
         * Starts empty, so a confirmer without attachments shows an empty grid.
         */
        public List<DisclosureDetailEvent.Attachment> attachments = new ArrayList<>();

    }

    public static class ReceivePerson implements MultiItemEntity {
        public static final int TYPE_RECEIVER_PERSON = 1;

        @Override
        public int getItemType() {
            return TYPE_RECEIVER_PERSON;
        }

        public String name;
        public String aliasName;
        public String avatarUrl;
        public long receiveDateMills;

    }

    /**
     * Non-static so it can reach the enclosing adapter's itemClickListener.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private List<DisclosureDetailEvent.Attachment> attachments;

        public PhotoAdapter(List<DisclosureDetailEvent.Attachment> attachementList) {
            this.attachments = attachementList;
        }

        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_confirm_photo, viewGroup, false);
            return new PhotoAdapter.PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            DisclosureDetailEvent.Attachment attachment = attachments.get(position);
            // The thumbnail uuid is passed as the image source; an empty or null one shows the
            // default icon without loading.
            if (!TextUtils.isEmpty(attachment.thumbnailUuid)) {
                AppImageCache.getInstance().displayImage2(attachment.thumbnailUuid, holder.photoView,
                        AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70()));
            } else {
                holder.photoView.setImageResource(AppConfig.getDefaultIcon70());
            }
            // The listener is replaced on each bind and captures the position it was bound at.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full list is converted on every tap, not only the tapped photo, so the
                    // reported index refers to this list's order.
                    PhotoSelectCache.getInstance().setPhotoList(toPhotoInfos(attachments));
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView photoView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            }
        }

        /**
         * Preserves attachment order, so adapter positions match list indexes; uuid becomes the
         * path, thumbnailUuid the thumb path, and type is always 1.
         */
        public List<PhotoInfo> toPhotoInfos(List<DisclosureDetailEvent.Attachment> attachments) {
            List<PhotoInfo> photoInfos = new ArrayList<>();
            for (DisclosureDetailEvent.Attachment attachment : attachments) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.name = attachment.name;
                photoInfo.size = attachment.size;
                photoInfo.path = attachment.uuid;
                photoInfo.thumbPath = attachment.thumbnailUuid;
                photoInfo.type = 1;
                photoInfos.add(photoInfo);
            }
            return photoInfos;
        }
    }
}
