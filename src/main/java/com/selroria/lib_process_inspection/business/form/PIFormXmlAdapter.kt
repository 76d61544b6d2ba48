/*
 * Binds a list of ElementVar form fields to a RecyclerView, choosing one of seven layouts per row
 * from the hidden flag and vartype. Each row is shown read-only or editable according to the flag
 * fixed at construction. Edits go back into each field's value through several routes: text
 * watchers on select rows, the date picker and option dialog through the last clicked position,
 * photo results through updateImageChildItem, and text group edits through the cached lists plus
 * onActivityResult. Clicks that open another screen start it for a result, so the host activity
 * must pass those results back into this adapter.
 */
package com.selroria.lib_process_inspection.business.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.isDigitsOnly
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.generateCapturePath
import app.extensions.gone
import app.extensions.routeTo
import app.extensions.toArrayList
import app.extensions.visible
import app.inspection.applyRegexColor
import app.inspection.buildInputValues
import app.inspection.buildRowValues
import app.inspection.countRows
import app.inspection.inputTypeCode
import app.inspection.validateRegex
import app.media2.ChooseType
import app.media2.PreviewHolder
import app.picker.PicSelectData
import app.ui.extensions.loadUUID
import app.ui.extensions.takePhoto
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import imagedata.UUIDData
import com.selroria.lib_basic.media.ChooseMediaActivity
import com.selroria.lib_basic.media.ChooseMediaConfiguration
import com.selroria.lib_basic.media.PreviewBean
import com.selroria.lib_common.media.PreviewPhotoActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ElementVar
import com.selroria.lib_process_inspection.data.MediaInfo
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import ui.dialog.ActionItem
import ui.dialog.ActionSheetDialog
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The editable flag is read once into mEditable, and every convert and click method branches on
 * it. The adapter is both the date picker listener and the option dialog listener, so both dialogs
 * report back to onDateSet and onItemClick.
 */
class PIFormXmlAdapter @JvmOverloads constructor(editable: Boolean = true) :
    BaseDelegateMultiAdapter<ElementVar, BaseViewHolder>(null), DatePickerDialog.OnDateSetListener,
    FormChooseOptionDialogFragment.OnItemClickListener {

    init {
        // The delegate must be set before any binding, because convert dispatches on the view type
        // it assigns.
        setMultiTypeDelegate(FillInspectDataMultiTypeDelegate())
    }

    //按名称缓存的图片信息
    private val imgVarMap = HashMap<String, MediaInfo>()
    /**
     * Maps a varname to the mutable list handed to that row's TextGroupEditAdapter, so adapter
     * edits and updateTextGroupEditValue work on the same list. After the first bind the list is
     * reused instead of being rebuilt from item.value.
     */
    private val textGroupEditMap: MutableMap<String, MutableList<String>> = LinkedHashMap()

    //文字组中正在编辑的子项下标
    private var operateIndex = 0
    /**
     * Set when a text group entry is clicked. onActivityResult uses getItemPosition on it to find
     * which row the sub-screen result belongs to, and operateIndex to find which entry.
     */
    private var operateItem: ElementVar? = null
    private var mEditable: Boolean = editable

    /**
     * Fired only from plain text rows (type 1), on every text change, with the holder's current
     * bindingAdapterPosition.
     */
    interface OnItemEditTextChangedListener {
        fun onEditTextAfterTextChanged(editable: Editable?, position: Int)
    }

    var onItemEditTextChangedListener: OnItemEditTextChangedListener? = null
    /**
     * Written on every child click before dispatch. onDateSet and onItemClick write into data at
     * this index, so a dialog result always lands on the most recently clicked row.
     */
    private var mClickPos: Int? = null

    override fun convert(holder: BaseViewHolder, item: ElementVar) {
        // Hidden rows and rows with an unknown vartype use the hidden layout and bind nothing.
        if (holder.itemViewType == -1) return
        // The title is set for every visible type; convertGroupTitleItem sets it again itself.
        holder.setText(R.id.tv_title, item.name)
        when (holder.itemViewType) {
            1 -> convertEditTextItem(holder, item)
            2 -> convertTextGroup(holder, item)
            3 -> convertSelectItem(holder, item)
            4 -> convertImageItem(holder, item)
            5 -> convertDateItem(holder, item)
            0 -> convertGroupTitleItem(holder, item)
        }
    }

    class FillInspectDataMultiTypeDelegate : com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate<ElementVar>() {

        init {
            addItemType(-1, R.layout.rv_xml_hidden_item)
            //分组标题
            addItemType(0, R.layout.rv_xml_group_item)
            //文字输入
            addItemType(1, R.layout.rv_xml_text_item)
            //多行文本
            addItemType(2, R.layout.rv_xml_text_group_item)
            //图片
            addItemType(4, R.layout.rv_xml_image_item)
            //选择
            addItemType(3, R.layout.rv_xml_option_item)
            //时间
            addItemType(5, R.layout.rv_xml_date_item)
        }

        /**
         * A true hidden flag overrides vartype. For example, vartype "3" and "7" both map to the
         * text group type 2, and "4" maps to the date type 5. A null or unlisted vartype gives -1.
         */
        override fun getItemType(data: List<ElementVar>, position: Int): Int {
            with(data[position]) {
                return when {
                    hidden == true -> -1
                    else -> when (vartype) {
                        "0" -> 0 //分组标题
                        "1" -> 1 //文字输入
                        "2" -> 2 //多行文字
                        "3" -> 2 //多行文字编辑
                        "4" -> 5 //时间选择
                        "5" -> 3 //单选
                        "6" -> 4 //图片
                        "7" -> 2 //多行文字特殊编辑
                        else -> -1
                    }
                }
            }
        }
    }

    /**
     * 文字输入
     */
    private fun convertEditTextItem(holder: BaseViewHolder, item: ElementVar) {
        // Keeps this holder out of the recycle pool, so its EditText, watcher and focus listener
        // are never reused for another row.
        holder.setIsRecyclable(false)
        val et = holder.getView<TextInputEditText>(R.id.et_content)
        et.isEnabled = mEditable
        et.setText(item.value ?: "")
        if (!mEditable) {
            et.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            et.hint = item.tip
            applyRegexColor(et, item.regExp, item.value)
            // The watcher forwards each change to the external listener and recolours the field.
            // It never writes item.value itself, so storing the text is the listener's job.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {/*输入前*/
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {/*输入中*/
                }

                override fun afterTextChanged(s: Editable?) {
                    onItemEditTextChangedListener?.onEditTextAfterTextChanged(
                        s,
                        holder.bindingAdapterPosition
                    )
                    applyRegexColor(et, item.regExp, s?.toString())
                }
            }
            // The tag holds the watcher attached on an earlier bind. Removing it keeps exactly one
            // watcher on the view.
            if (et.tag is TextWatcher) {
                val currentWatcher = et.tag as TextWatcher
                et.removeTextChangedListener(currentWatcher)
            }
            et.addTextChangedListener(watcher)
            et.tag = watcher

            // On focus loss the check runs against item.value, not the text currently in the
            // field.
            et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    validateRegex(et.context, item.regExp, item.value)
                }
            }
            // varinputtypes is "@@"-separated and only its first entry is used. For example,
            // "a@@b" gives "a", and a null value passes null to inputTypeCode.
            val inputType = item.varinputtypes?.split("@@")?.toArrayList()?.firstOrNull()
            et.setRawInputType(inputTypeCode(inputType))
        }
    }

    /**
     * 多行文字：只读时横向列表展示，可编辑时逐项编辑
     */
    private fun convertTextGroup(holder: BaseViewHolder, item: ElementVar) {
        val editRv = holder.getView<RecyclerView>(R.id.rv_content_edit)
        val groupRv = holder.getView<RecyclerView>(R.id.rv_content)
        // Read-only mode shows a horizontal grid with countRows spans and hides the edit list.
        // Editable mode does the reverse.
        if (!mEditable) {
            groupRv.visible()
            groupRv.layoutManager = GridLayoutManager(
                groupRv.context,
                countRows(item.vartitles, item.value),
                GridLayoutManager.HORIZONTAL, false
            )
            groupRv.adapter = TextGroupAdapter(buildRowValues(item.vartitles, item.value).toMutableList())
            editRv.gone()
        } else {
            editRv.visible()
            val vartype = item.vartype ?: ""
            val varname = item.varname
            // A varname already in the map reuses its cached list, so entries added or removed
            // earlier survive rebinding.
            val editList = if (this.textGroupEditMap.containsKey(varname)) this.textGroupEditMap[varname]
            else buildInputValues(vartype, item.vartitles, item.value).toMutableList().also {
                this.textGroupEditMap[varname ?: ""] = it
            }

            // The fallback empty list is used only when the map holds no list for the key.
            val adapter = TextGroupEditAdapter(editList ?: arrayListOf(), vartype, item.tip)
            // Records the row and entry index before leaving the screen; onActivityResult depends
            // on both.
            adapter.setOnItemClickListener { clickedAdapter, _, pos ->
                operateItem = item
                operateIndex = pos
                val value = clickedAdapter.getItem(pos) as String
                val activity = adapter.context as FragmentActivity
                // Type "7" opens the group screen with a single input type and a limit that
                // defaults to 0. Every other type opens the title screen, which needs vartitles.
                when (vartype) {
                    "7" -> activity.routeTo("/process_inspection/PIFormXmlVarGroupActivity", REQUEST_CODE_FORM_XML_SUB) {
                        withString("name", item.name)
                        withString("tip", item.tip)
                        withInt("limit", item.limit ?: 0)
                        withString("inputType", item.varinputtypes?.split("@@")?.firstOrNull() ?: "")
                        withString("value", value)
                        withString("regExp", item.regExp ?: "")
                    }
                    else -> {
                        val titlesStr = item.vartitles
                        // With no vartitles configured, a toast is shown and no screen opens.
                        if (titlesStr.isNullOrBlank()) {
                            ToastUtils.showShort("当前表单暂未配置vartitles，无法填写数据，请配置后重试！")
                            return@setOnItemClickListener
                        }
                        activity.routeTo("/process_inspection/PIFormXmlVarTitleActivity", REQUEST_CODE_FORM_XML_SUB) {
                            withString("name", item.name)
                            withString("tip", item.tip)
                            withStringArrayList("titles", titlesStr.split("@@").toArrayList())
                            withStringArrayList("inputTypes", (item.varinputtypes?.split("@@") ?: emptyList()).toArrayList())
                            withString("value", value)
                            withString("regExp", item.regExp ?: "")
                        }
                    }
                }
            }
            adapter.addChildClickViewIds(R.id.iv_operate_item)
            // Tapping the operate icon on entry 0 appends an empty entry, and tapping it on any
            // other entry removes that entry. item.value is then rebuilt from the shared list.
            adapter.setOnItemChildClickListener { baseQuickAdapter, _, position ->
                if (position == 0) {
                    (baseQuickAdapter as TextGroupEditAdapter).addData("")
                } else {
                    (baseQuickAdapter as TextGroupEditAdapter).removeAt(position)
                }
                updateTextGroupEditValue(item)
            }
            editRv.adapter = adapter
            groupRv.gone()
        }
    }

    /**
     * 时间
     */
    private fun convertDateItem(holder: BaseViewHolder, item: ElementVar) {
        val tvDate = holder.getView<AppCompatTextView>(R.id.tv_date)
        val dateText: String
        // Only an all-digits value is treated as epoch milliseconds and formatted. An empty or
        // non-numeric value shows the placeholder when editable and nothing when read-only.
        dateText = if (!TextUtils.isEmpty(item.value) && item.value!!.isDigitsOnly()) {
            TimeUtils.millis2String(item.value!!.toLong(), "yyyy.MM.dd")
        } else {
            if (mEditable) "请选择日期" else ""
        }
        tvDate.text = dateText
        tvDate.setTextColor(
            if ("请选择日期" == tvDate.text) {
                tvDate.context.resources.getColor(R.color.hint_text_color)
            } else tvDate.context.resources.getColor(R.color.text_normal_color)
        )
        if (!mEditable) {
            tvDate.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
    }


    /**
     * mClickPos is stored before the click is routed, so clickDate, onDateSet and onItemClick can
     * all read it.
     */
    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        mClickPos = position
        when (v.id) {
            R.id.iv_option_arrow -> clickSelect(position)
            R.id.llyt_img -> clickImage(position)
            R.id.tv_date -> clickDate()
            R.id.tv_tip -> clickTip(position)
        }
    }

    /**
     * 下拉选择
     */
    private fun convertSelectItem(holder: BaseViewHolder, item: ElementVar) {
        holder.setGone(R.id.iv_option_arrow, !mEditable)
        var edt = holder.getView<AppCompatEditText>(R.id.edt_select)
        edt.isEnabled = mEditable
        if (!mEditable) {
            edt.setText(item.value)
            edt.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            // An empty value defaults to the first option and is written into item.value during
            // binding. For example, optionval "A@@B" with no value shows "A" and sets item.value
            // to "A".
            val selectedValue = when {
                !item.value.isNullOrEmpty() -> item.value
                else -> item.optionval?.split("@@")?.firstOrNull()
                    ?.also { item.value = it }
            } ?: ""
            // The old watcher is bound to the previous row's item, so it must come off before
            // setText. Otherwise the new row's text would be written into the previous item.
            if (edt.tag is TextWatcher) {
                val watcher = edt.tag as TextWatcher
                edt.removeTextChangedListener(watcher)
            }
            edt.setText(selectedValue)
            edt.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Every edit to the field, including later programmatic ones, is copied straight into
            // item.value.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    item.value = editable?.toString() ?: ""
                }
            }
            edt.addTextChangedListener(textWatcher)
            edt.tag = textWatcher
        }

    }

    /**
     * 点击图片：可编辑时选择拍照或相册，否则预览原图
     */
    private fun clickImage(position: Int) {
        if (mEditable) {
            // In editable mode the context must be a FormXmlActivity, because picture state is
            // saved there through savePicData.
            val activity = context as FormXmlActivity
            // The camera path saves the row position together with the generated path pair. When
            // the capture result arrives, updateImageChildItem can then write the path into this
            // row.
            val onTakePhoto = {
                //增加相机方式
                val generatePath = activity.generateCapturePath()
                activity.takePhoto(generatePath.second, PIFormXmlAdapter.REQUEST_CODE_CAPTURE_PHOTO)
                activity.savePicData(PicSelectData(position, generatePath))
            }
            val selectPicDialog = ActionSheetDialog(activity, mapOf(
                ActionItem("拍照上传") to onTakePhoto,
                ActionItem("从手机相册选择") to {
                    // The gallery path saves only the position; the chosen image comes back to the
                    // activity under REQUEST_CODE_CHOOSE_PHOTO.
                    activity.savePicData(PicSelectData(position))
                    choosePhoto()
                }
            ))
            selectPicDialog.show()
        } else {
            // In read-only mode the value is parsed as MediaInfo JSON once per item name and
            // cached in imgVarMap.
            val item = data[position]
            val mediaInfo =
                if (!imgVarMap.containsKey(item.name)) {
                    val info = GsonUtils.fromJson(item.value, MediaInfo::class.java)
                    imgVarMap[item.name!!] = info
                    info
                } else imgVarMap[item.name]

            // The preview screen reads its list from the shared PreviewHolder, so the list is
            // filled before the activity starts. Nothing opens when fileuuid is null.
            mediaInfo?.fileuuid?.let { uuid ->
                PreviewBean(uuid = uuid).also { PreviewHolder.instance.previews = arrayListOf(it) }
                val activity = context as? FragmentActivity ?: return
                activity.startActivity(Intent(activity, PreviewPhotoActivity::class.java))
            }
        }

    }

    /**
     * 打开媒体选择页选择一张图片
     */
    fun choosePhoto() {
        // The result returns to the activity, not to this adapter, under
        // REQUEST_CODE_CHOOSE_PHOTO.
        val activity = context as? Activity ?: return
        val intent = Intent(activity, ChooseMediaActivity::class.java)
        intent.putExtra(
            "ChoosePhotoActivity.configuration",
            ChooseMediaConfiguration(ChooseType.IMAGE, 0, 1)
        )
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO)
    }

    /**
     * 选择日期
     */
    private fun clickDate() {
        // The row comes from mClickPos. The picker opens on the stored date when the value is all
        // digits, and on the current date otherwise.
        if (!mEditable) return
        val now = Calendar.getInstance()
        val elementVar = data[mClickPos!!]
        if (!TextUtils.isEmpty(elementVar.value) && elementVar.value!!.isDigitsOnly()) {
            now.time = Date(elementVar.value!!.toLong())
        }
        val activity = context as? FragmentActivity ?: return
        val datePickerDialog = DatePickerDialog.newInstance(
            this,
            now[Calendar.YEAR],  // Initial year selection
            now[Calendar.MONTH],  // Initial month selection
            now[Calendar.DAY_OF_MONTH] // Inital day selection
        )
        datePickerDialog.show(activity.supportFragmentManager, "DatePickerDialog")
    }

    /**
     * The picked day is stored as local midnight in epoch milliseconds, the format convertDateItem
     * reads back. Calendar months are zero-based on both sides, so monthOfYear passes straight
     * through.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (mClickPos == null) return
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = monthOfYear
        cal[Calendar.DAY_OF_MONTH] = dayOfMonth
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        this.data[mClickPos!!].also {
            it.value = cal.timeInMillis.toString()
            notifyItemChanged(mClickPos!!)
        }
    }

    /**
     * 选择下拉列表，调用自定义弹框
     */
    private fun clickSelect(position: Int) {
        // Options come from optionval split on "@@". A null optionval shows a toast and opens no
        // dialog.
        if (!mEditable) return
        val activity = context as? FragmentActivity ?: return
        val option = this.data[position].optionval?.split("@@")?.let { ArrayList(it) }
        if (option.isNullOrEmpty()) {
            ToastUtils.showShort("数据为空")
            return
        }
        FormChooseOptionDialogFragment.newInstance(option, this)
            .show(activity.supportFragmentManager, "ChooseFillDataItemDialogFragment")
    }

    /**
     * 点击了提示按钮
     */
    private fun clickTip(position: Int) {
        // No dialog opens when the row has no tip.
        val tip = data[position].tip ?: return
        val activity = context as FragmentActivity
        FormGroupTipDialogFragment.newInstance(tip)
            .show(activity.supportFragmentManager, "")
    }

    /**
     * The chosen option becomes the clicked row's value. The rebind then shows it through
     * convertSelectItem.
     */
    override fun onItemClick(item: String) {
        if (mClickPos == null) return
        this.data[mClickPos!!].also {
            it.value = item
            notifyItemChanged(mClickPos!!)
        }
    }

    /**
     * 图片
     */
    private fun convertImageItem(holder: BaseViewHolder, item: ElementVar) {
        val tvHint = holder.getView<AppCompatTextView>(R.id.tv_hint)
        val imageView = holder.getView<ShapeableImageView>(R.id.iv_image)
        imageView.strokeWidth = 2F
        // An empty value hides the image view. Otherwise the value is either a local file path or
        // MediaInfo JSON, so both the capture path and an uploaded record can be shown here.
        if (TextUtils.isEmpty(item.value)) {
            //没有图片，显示加号+
            imageView.gone()
            tvHint.text = if (mEditable) "请选择一张图片" else ""
        } else {
            // cPicuuid + fileuuid共用
            imageView.visible()
            // A value naming an existing file is loaded from disk with Coil. Any other value is
            // parsed as MediaInfo and cached by name.
            if (File(item.value!!).exists()) {
                val imageLoader = coil.Coil.imageLoader(imageView.context)
                val request = coil.request.ImageRequest.Builder(imageView.context)
                    .data(File(item.value!!))
                    .target(imageView)
                    .build()
                imageLoader.enqueue(request)
            } else {
                val mediaInfo =
                    if (!imgVarMap.containsKey(item.name)) {
                        val info = GsonUtils.fromJson(item.value, MediaInfo::class.java)
                        imgVarMap[item.name!!] = info
                        info
                    } else imgVarMap[item.name]
                val cPicuuid = mediaInfo?.compressPic?.cPicuuid
                // The compressed picture uuid is preferred, and fileuuid is the fallback, or ""
                // when neither exists.
                if (!TextUtils.isEmpty(cPicuuid)) {
                    imageView.loadUUID(UUIDData(cPicuuid!!))
                } else imageView.loadUUID(UUIDData(mediaInfo?.fileuuid ?: ""))

            }
            tvHint.text = ""
        }
    }

    /**
     * 分组标题
     */
    private fun convertGroupTitleItem(holder: BaseViewHolder, item: ElementVar) {
        // The divider is hidden on the first row. The title block is hidden only when both name
        // and tip are empty, and the tip icon whenever tip is empty.
        holder.setGone(R.id.view_divider, holder.bindingAdapterPosition == 0)
        holder.setGone(R.id.llyt_title, TextUtils.isEmpty(item.name) && TextUtils.isEmpty(item.tip))
        holder.setGone(R.id.tv_tip, TextUtils.isEmpty(item.tip))
        holder.setText(R.id.tv_title, item.name)
    }

    /**
     * 针对图片选择照相，需要讲图片路径与分组下标传过来并保存，
     * path 用于显示在UI上，position用于标记下标
     */
    fun updateImageChildItem(picSelectData: PicSelectData?) {
        if (picSelectData == null) return
        // position must be set. The value becomes pathPair.first when it is a non-blank String,
        // and pathPair.second otherwise.
        val index = picSelectData.position!!
        this.data[index].also {
            it.value = (picSelectData.pathPair?.first as? String).let { str ->
                if (str.isNullOrBlank()) picSelectData.pathPair?.second else str
            }
            notifyItemChanged(index)
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    fun autoFillData() {
        data.indices.forEach {
            val item = this.data[it]
            when (item.vartype) {
                "2", "3" -> { //多行文字
                    if (TextUtils.isEmpty(item.value)) {
                        item.value = "\\"
                        // getViewByPosition returns null for rows not currently laid out. Those
                        // rows get only the value, and their edit list is not reset here.
                        getViewByPosition(it, R.id.rv_content_edit)?.run {
                            (this as? RecyclerView)?.adapter?.let {
                                (it as? TextGroupEditAdapter)?.setList(listOf("\\"))
                            }
                        }
                    }
                }
                "1" -> { //文字输入
                    if (TextUtils.isEmpty(item.value)) {
                        item.value = "\\"
                    }
                }
            }
        }
        // A full refresh rebinds every row after the bulk change.
        notifyDataSetChanged()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only sub-screen results are handled here, and only with RESULT_OK and non-null data. A
        // missing resultVal becomes "".
        if (requestCode == REQUEST_CODE_FORM_XML_SUB && resultCode == Activity.RESULT_OK && data != null) {
            val resultVal = data.getStringExtra("resultVal") ?: ""
            val itemPos = this.getItemPosition(this.operateItem)
            // getItemPosition gives -1 when operateItem is no longer in data, and the result is
            // then dropped.
            if (itemPos == -1) return
            // The row's view must still be laid out, because the edit adapter is reached through
            // it.
            val editRv = this.getViewByPosition(itemPos, R.id.rv_content_edit) as RecyclerView
            ((editRv.adapter) as TextGroupEditAdapter).setData(this.operateIndex, resultVal)
            this.updateTextGroupEditValue(this.operateItem)
        }
    }

    private fun updateTextGroupEditValue(item: ElementVar?) {
        item ?: return
        if (textGroupEditMap.containsKey(item.varname)) {
            // Joins the cached entries with commas, skipping empty entries and the backslash
            // placeholder. For example, ["a", "", "\\", "b"] gives "a,b". If every entry is
            // skipped, the value becomes "". Nothing changes when the varname has no cached list.
            val resultVal = (this.textGroupEditMap[item.varname]
                ?.filter { it.isNotEmpty() && it != "\\" } ?: arrayListOf())
                .fold("") { previous, current -> "$previous${current},"}
            item.value = if (resultVal.endsWith(",")) resultVal.dropLast(1) else resultVal
        }
    }

    companion object {
        /**
         * The two public codes let the host activity recognise the photo results it must route
         * back into updateImageChildItem or the picture flow.
         */
        private const val REQUEST_CODE_FORM_XML_SUB = 103
        const val REQUEST_CODE_CAPTURE_PHOTO = 101
        const val REQUEST_CODE_CHOOSE_PHOTO = 102
    }
}
