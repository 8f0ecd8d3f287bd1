package com.dalsalia.protostar.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.hall.view.FolderPage;
import com.dalsalia.protostar.usercenter.fragment.MineFg;

/**
 * The home screen: three tab pages (0 tasks, 1 hall, 2 mine), opening on the hall.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_PAGE = "page";
    public static int mCurPosition = 1;
    public static int registerDay;

    private View[] mPages;
    private View[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mPages = new View[]{findViewById(R.id.page_task), findViewById(R.id.page_hall), findViewById(R.id.page_mine)};
        mTabs = new View[]{findViewById(R.id.tab_task), findViewById(R.id.tab_hall), findViewById(R.id.tab_mine)};
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.page_hall, new CenterFg())
                    .add(R.id.page_mine, new MineFg()).commitNow();
        }
        switchTab(getIntent().getIntExtra(EXTRA_PAGE, 1));
        com.dalsalia.sdk.ShanYanSDK.Companion.getShanYanConfig();
    }

    /** Opens a hall folder's page from its icon. */
    public void popFolder(View from, ModuleCfgItem folder) {
        new FolderPage(this, folder).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        switchTab(intent.getIntExtra(EXTRA_PAGE, mCurPosition));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                switchTab(i);
            }
        }
    }

    public void switchTab(int position) {
        mCurPosition = position;
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
            mTabs[i].setSelected(i == position);
        }
    }
}
