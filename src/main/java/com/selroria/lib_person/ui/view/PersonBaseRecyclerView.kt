/*
 * Edits a person's basic info inside EditPersonBaseInfoActivity. It wraps the list items from
 * initData with a header holding the avatar and a footer holding the ID card front and back
 * images. Each of the three image slots has a camera launcher that writes to its own capture file
 * and an album launcher; both load the result with Coil, show the slot's delete button and record
 * the file in PersonAttachments. A click stores the slot in pendingType (1 avatar, 2 front, 3
 * back) before showing the one shared action sheet, whose actions branch on that value.
 * validateInput copies the first four adapter items into personInfo and checks the ID card photo
 * pair.
 */
package com.selroria.lib_person.ui.view

import androidx.activity.result.contract.ActivityResultContracts.GetContent
import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.extensions.gone
import app.extensions.generateCapturePath
import app.extensions.visible
import app.ui.extensions.loadUuidString
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.UriUtils
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.databinding.FooterPersonBaseInfoBinding
import com.selroria.lib_person.databinding.HeaderPersonBaseInfoBinding
import com.selroria.lib_person.ui.activity.EditPersonBaseInfoActivity
import com.selroria.libmodulebridge.view.rich.BaseRichItem
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.libmodulebridge.view.rich.RichRecyclerView
import app.config.authority
import com.permissionx.guolindev.PermissionX
import attachments.PersonAttachments
import ui.dialog.ActionItem
import ui.dialog.ActionSheetDialog
import java.io.File

class PersonBaseRecyclerView(context: Context, attrs: AttributeSet) :
    RichRecyclerView(context,attrs) {

    /**
     * The cast makes this view usable only in EditPersonBaseInfoActivity; any other context throws
     * ClassCastException while the view is being built.
     */
    private val activity = context as EditPersonBaseInfoActivity
    /**
     * A getter, so every read and write goes to the object the activity holds at that moment, not
     * to a copy taken at construction.
     */
    private val personInfo: PersonInfo get() = activity.personInfo

    /**
     * Stays null until a slot is tapped; while null, both dialog actions match no branch and do
     * nothing.
     */
    private var pendingType: Int? = null

    /**
     * Each slot calls generateCapturePath separately and keeps its File for the view's lifetime,
     * so a new capture overwrites that file.
     */
    private val avatarFile = File(activity.generateCapturePath().first)
    /**
     * registerForActivityResult must run before the activity reaches STARTED, so this view has to
     * be built during inflation in onCreate, not added later. TakePicture reports true only when
     * the camera saved into the Uri it was given.
     */
    private val avatarCameraLauncher =
        activity.registerForActivityResult(TakePicture()) { success ->
            if (success) {
                val imageView = headerBinding.ivAvatar
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context).data(avatarFile).target(imageView).build()
                imageLoader.enqueue(request)
                headerBinding.ivAvatarDelete.visible()
                PersonAttachments.setAvatar(avatarFile)
            }
        }

    /**
     * GetContent yields null when the picker is cancelled, leaving the current image and
     * attachment unchanged. The ImageView loads the content Uri directly, while the attachment
     * gets the File from uri2File.
     */
    private val avatarAlbumLauncher =
        activity.registerForActivityResult(GetContent()) { uri ->
            if (uri != null) {
                val imageView = headerBinding.ivAvatar
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context).data(uri).target(imageView).build()
                imageLoader.enqueue(request)
                headerBinding.ivAvatarDelete.visible()
                PersonAttachments.setAvatar(UriUtils.uri2File(uri))
            }
        }
    /**
     * Same pattern as the avatar, aimed at the footer's front image.
     */
    private val frontFile = File(activity.generateCapturePath().first)
    private val frontCameraLauncher =
        activity.registerForActivityResult(TakePicture()) { success ->
            if (success) {
                val imageView = footerBinding.ivIdCardFront
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context).data(frontFile).target(imageView).build()
                imageLoader.enqueue(request)
                footerBinding.ivIdCardFrontDelete.visible()
                PersonAttachments.setFront(frontFile)
            }
        }

    private val frontAlbumLauncher =
        activity.registerForActivityResult(GetContent()) { uri ->
            if (uri != null) {
                val imageView = footerBinding.ivIdCardFront
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context).data(uri).target(imageView).build()
                imageLoader.enqueue(request)
                footerBinding.ivIdCardFrontDelete.visible()
                PersonAttachments.setFront(UriUtils.uri2File(uri))
            }
        }

    /**
     * Same pattern again for the back image.
     */
    private val backFile = File(activity.generateCapturePath().first)

    private val backCameraLauncher =
        activity.registerForActivityResult(TakePicture()) { success ->
            if (success) {
                val imageView = footerBinding.ivIdCardBack
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context).data(backFile).target(imageView).build()
                imageLoader.enqueue(request)
                footerBinding.ivIdCardBackDelete.visible()
                PersonAttachments.setBack(backFile)
            }
        }

    private val backAlbumLauncher =
        activity.registerForActivityResult(GetContent()) { uri ->
            if (uri != null) {
                val imageView = footerBinding.ivIdCardBack
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context).data(uri).target(imageView).build()
                imageLoader.enqueue(request)
                footerBinding.ivIdCardBackDelete.visible()
                PersonAttachments.setBack(UriUtils.uri2File(uri))
            }
        }

    /**
     * Lazy, so it is built on the first tap. Each entry maps a sheet item to the lambda it runs.
     */
    private val actionDialog by lazy {
        ActionSheetDialog(context, mapOf(
            ActionItem("拍照上传") to {
                // Camera permission is requested on every camera choice. If it is refused, only a
                // toast appears and pendingType keeps its value for the next attempt.
                PermissionX.init(activity)
                    .permissions(Manifest.permission.CAMERA)
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            when (pendingType) {
                                // getUriForFile throws IllegalArgumentException unless authority()
                                // names a declared FileProvider whose paths cover the capture
                                // file.
                                1 -> avatarCameraLauncher.launch(
                                    FileProvider.getUriForFile(
                                        activity,
                                        authority(),
                                        avatarFile
                                    )
                                )

                                2 -> frontCameraLauncher.launch(
                                    FileProvider.getUriForFile(
                                        activity,
                                        authority(),
                                        frontFile
                                    )
                                )

                                3 -> backCameraLauncher.launch(
                                    FileProvider.getUriForFile(
                                        activity,
                                        authority(),
                                        backFile
                                    )
                                )
                            }
                        } else activity.showToast("请同意权限后重试")
                    }
            },
            ActionItem("从手机相册选择") to {
                when (pendingType) {
                    1 -> avatarAlbumLauncher.launch("image/*")
                    2 -> frontAlbumLauncher.launch("image/*")
                    3 -> backAlbumLauncher.launch("image/*")
                }
            }
        ))
    }

    override fun initData(data: List<MultiItemEntity>) {
        super.initData(data)
        // The layout manager is set after super.initData, giving a vertical list.
        setLayoutManager(LinearLayoutManager(context))
    }


    /**
     * 初始化头部和尾部
     */
    override fun initAdapter(data: MutableList<MultiItemEntity>): BaseMultiItemQuickAdapter<*> {
        // Initializing the lazy header and footer here inflates them and loads the stored images
        // before the list is shown.
        return super.initAdapter(data).apply {
            addHeaderView(headerBinding.root)
            addFooterView(footerBinding.root)
        }
    }

    /**
     * 头像
     */
    private val headerBinding: HeaderPersonBaseInfoBinding by lazy {
        // loadUuidString gets the stored photo value and dyna_ph as the fallback image. The delete
        // button is shown only when photo is non-blank.
        HeaderPersonBaseInfoBinding.inflate(LayoutInflater.from(context)).apply {
            ivAvatar.loadUuidString(
                personInfo.photo,
                R.drawable.dyna_ph)
            if (personInfo.photo.isNullOrBlank()) ivAvatarDelete.gone()
            else ivAvatarDelete.visible()
            tvUploadAvatar.setOnClickListener {
                pendingType = 1
                actionDialog.show()
            }
            // Clears both the new attachment and the stored photo, so neither source reports an
            // avatar after this.
            ivAvatarDelete.setOnClickListener {
                ivAvatarDelete.gone()
                val imageLoader = coil.Coil.imageLoader(ivAvatar.context)
                val request = coil.request.ImageRequest.Builder(ivAvatar.context).data(R.drawable.dyna_ph).target(ivAvatar).build()
                imageLoader.enqueue(request)
                PersonAttachments.setAvatar(null)
                personInfo.photo = null
            }
        }
    }

    /**
     * 正反面照片
     */
    private val footerBinding: FooterPersonBaseInfoBinding by lazy {
        // Built the same way as the header, once for each side of the ID card.
        FooterPersonBaseInfoBinding.inflate(LayoutInflater.from(context)).apply {
            ivIdCardFront.loadUuidString(
                personInfo.cardFront,
                R.drawable.id_card_front_default)
            if (personInfo.cardFront.isNullOrBlank()) ivIdCardFrontDelete.gone()
            else ivIdCardFrontDelete.visible()
            ivIdCardFront.setOnClickListener {
                pendingType = 2
                actionDialog.show()
            }
            ivIdCardFrontDelete.setOnClickListener {
                // Clearing both cardFront and the front attachment makes hasFront false in
                // validateInput.
                ivIdCardFrontDelete.gone()
                val imageLoader = coil.Coil.imageLoader(ivIdCardFront.context)
                val request = coil.request.ImageRequest.Builder(ivIdCardFront.context).data(R.drawable.id_card_front_default).target(ivIdCardFront).build()
                imageLoader.enqueue(request)
                PersonAttachments.setFront(null)
                personInfo.cardFront = null
            }

            ivIdCardBack.loadUuidString(
                personInfo.cardBack,
                R.drawable.id_card_back_default)
            if (personInfo.cardBack.isNullOrBlank()) ivIdCardBackDelete.gone()
            else ivIdCardBackDelete.visible()
            ivIdCardBack.setOnClickListener {
                pendingType = 3
                actionDialog.show()
            }
            // Mirrors the front delete for the back image.
            ivIdCardBackDelete.setOnClickListener {
                ivIdCardBackDelete.gone()
                val imageLoader = coil.Coil.imageLoader(ivIdCardBack.context)
                val request = coil.request.ImageRequest.Builder(ivIdCardBack.context).data(R.drawable.id_card_back_default).target(ivIdCardBack).build()
                imageLoader.enqueue(request)
                PersonAttachments.setBack(null)
                personInfo.cardBack = null
            }
        }
    }

    /**
     * 是否合法
     */
    fun validateInput(): Boolean {
        // 姓名
        (adapter.getItem(0) as SingleTextItem).text.let { name ->
            if (name.isNullOrBlank()) {
                // The items must sit in the order name, code, phone, ID card, each a
                // SingleTextItem, or the cast throws. The checks stop at the first failure, but
                // fields before it have already been written to personInfo. For example, with a
                // valid name and an empty phone, the name is saved and then false is returned.
                activity.showToast("姓名不能为空");return false
            }
            else
                personInfo.name = name
        }

        // Copied without any check, so null or blank values pass through.
        personInfo.code = (adapter.getItem(1) as SingleTextItem).text

        // 手机号
        (adapter.getItem(2) as SingleTextItem).text.let {
            // Phone is required, and after that it must match RegexUtils' exact mobile pattern.
            if (it.isNullOrBlank()) {
                activity.showToast("手机号码不能为空");return false
            }
            else if (!RegexUtils.isMobileExact(it)) {
                activity.showToast("手机号码不合法");return false
            }
            else
                personInfo.phone = it
        }

        // 身份证
        (adapter.getItem(3) as SingleTextItem).text.let {
            // The ID number is optional; only a non-blank value is checked against the 18-digit
            // pattern.
            if (!it.isNullOrBlank()) {
                if (!RegexUtils.isIDCard18(it)) {
                    activity.showToast("身份证号不合法")
                    return false
                }
            }
            // A null or blank value is stored as it is, overwriting any earlier idCard.
            personInfo.idCard = it
        }

        // A side counts as present if personInfo holds a value or a new file is pending in
        // PersonAttachments.
        val hasFront = !personInfo.cardFront.isNullOrBlank() || PersonAttachments.getFront() != null
        val hasBack  = !personInfo.cardBack.isNullOrBlank()  || PersonAttachments.getBack()  != null
        // The photos must come as a pair. Front uploaded and back missing gives true != false and
        // fails; none at all, or both, passes.
        if (hasFront != hasBack) {
            activity.showToast("必须同时上传身份证正反面照片")
            return false
        }
        // Returning true means name, code, phone and idCard have all been written into personInfo.
        return true
    }
}
