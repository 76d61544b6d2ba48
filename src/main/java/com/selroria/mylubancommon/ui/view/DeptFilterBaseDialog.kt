/*
 * Base popup for filtering: it inflates the filter layout into contentView, shows a breadcrumb bar
 * whose root is labeled with the current enterprise name, and forwards each breadcrumb selection
 * to onNavigationChanged, which subclasses implement to reload their list.
 */
package com.selroria.mylubancommon.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.session.UserSession
import com.selroria.mylubancommon.databinding.FilterPopWinBinding
import breadcrumb.BreadcrumbItem
import widget.BaseDialog

/**
 * 搜索筛选弹窗
 */
@SuppressLint("InflateParams")
abstract class DeptFilterBaseDialog(context: Context) : BaseDialog() {

    private var binding: FilterPopWinBinding = FilterPopWinBinding.inflate(LayoutInflater.from(context))

    init {

        contentView = binding.root

        binding.navigateView
                .setRootText(UserSession.Instance().curEnterpriseName)
                .setOnItemSelected { onNavigationChanged(it) }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // Tapping the cover view outside the list closes the dialog.
        binding.viewCover.setOnClickListener { dismiss() }

    }

    protected fun getBinding(): FilterPopWinBinding = binding

    abstract fun onNavigationChanged(item: BreadcrumbItem?)
}
