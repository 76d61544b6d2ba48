/*
 * Shows a list of contacts under a title, both handed over in the launching intent. start writes
 * them as extras, and initView reads them back under the same keys to fill the top bar and a
 * ContactAdapter list.
 */
package com.selroria.mylubancommon.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.ContactResponseResult;

import java.util.ArrayList;

import adapters.ContactAdapter;

public class ContactListActivity extends MyLubanBaseActivity {

    /**
     * Both extra keys written here must match the ones initView reads, or the screen opens with no
     * title or contacts.
     */
    public static void start(Activity activity, String title, ArrayList<ContactResponseResult.Contact> contactList) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra("ContactListActivity.title", title);
        intent.putExtra("ContactListActivity.contactList", contactList);
        activity.startActivity(intent);
    }

    private TopBar topBar;
    private RecyclerView contactRecyclerView;
    private ContactAdapter adapter;

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_contact_list);
        topBar = findViewById(R.id.topbar_contact_list);
        contactRecyclerView = findViewById(R.id.rv_contact_list);
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getIntent().getStringExtra("ContactListActivity.title");
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, title, R.drawable.topbar_bg2);
        // The back button only closes this screen.
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // The list from the intent goes to ContactAdapter as it is; if the extra is absent this is
        // null.
        ArrayList<ContactResponseResult.Contact> contactList = getIntent()
                .getParcelableArrayListExtra("ContactListActivity.contactList");
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter(R.layout.contact_list_recycler_item, contactList);
        contactRecyclerView.setAdapter(adapter);
    }
}
