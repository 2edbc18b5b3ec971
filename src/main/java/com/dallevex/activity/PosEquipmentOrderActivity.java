/*
 * Hosts the device order screen: tab buttons that each show a PosOrderFragment for one OrderState
 * in the shebei_ container. setChoiceItem creates a tab's fragment on first use; on later visits
 * it shows that fragment again and calls refreshData, hiding all the others in the same
 * transaction. setTabSelected moves the selected state and an underline drawable to the chosen
 * button. onCreate picks the starting tab from the "OrderState" intent extra.
 */
package com.dallevex.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.activity.fragment.PosOrderFragment;
import com.dallevex.common.ResourceReader;
import com.dallevex.common.utils.DensityUtils;
import com.dallevex.model.enums.OrderState;

public class PosEquipmentOrderActivity extends FragmentActivity implements View.OnClickListener {
    public Button btnTab001, btnTab002, btnTab003, btnTab004, btnTab005;
    private LinearLayout layout_tab;
    private FragmentManager fragmentManager;
    /**
     * Null until their tab is first chosen; once added, a fragment stays in the manager and is
     * only hidden or shown after that.
     */
    private PosOrderFragment fragment1, fragment2, fragment3, fragment4, fragment5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are not restored from a saved state: the fields below that track them
        // start null, so setChoiceItem adds them again.
        super.onCreate(null);
        setContentView(R.layout.pos_order_activity);

        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "设备订单");
        btnTab001 = (Button) findViewById(R.id.btnTab001);
        btnTab002 = (Button) findViewById(R.id.btnTab002);
        btnTab003 = (Button) findViewById(R.id.btnTab003);
        btnTab004 = (Button) findViewById(R.id.btnTab004);

        layout_tab = (LinearLayout) findViewById(R.id.layout_tab);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Must run after the button fields are assigned above, since initAllViews sets listeners
        // on them.
        initAllViews();
        String request = getIntent().getStringExtra("OrderState");
        // equals is called on the literal, so an absent extra is handled: only "PAY_SUCCESS" opens
        // the second tab, and anything else opens the first.
        if ("PAY_SUCCESS".equals(request)) {
            setChoiceItem(1);
            // 按TAB键选中效果
            setTabSelected(btnTab002);
        } else {
            setChoiceItem(0);
            // 按TAB键选中效果
            setTabSelected(btnTab001);
        }

    }

    private void initAllViews() {
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        btnTab001.setOnClickListener(this);
        btnTab002.setOnClickListener(this);
        btnTab003.setOnClickListener(this);
        btnTab004.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The back button leaves the screen. Each tab button passes its index, 0 to 3 for
        // WAIT_PAY, PAY_SUCCESS, DELIVERED and COMPLETED, and then highlights itself.
        switch (v.getId()) {
            case R.id.mer_detial_back:
                this.onBackPressed();
                break;
            case R.id.btnTab001:
                setChoiceItem(0);
                // 按TAB键选中效果
                setTabSelected(btnTab001);
                break;
            case R.id.btnTab002:
                setChoiceItem(1);
                // 按TAB键选中效果
                setTabSelected(btnTab002);
                break;
            case R.id.btnTab003:
                setChoiceItem(2);
                // 按TAB键选中效果
                setTabSelected(btnTab003);
                break;
            case R.id.btnTab004:
                setChoiceItem(3);
                // 按TAB键选中效果
                setTabSelected(btnTab004);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a hide for every fragment created so far to the caller's transaction; none of it takes
     * effect until that transaction is committed.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        if (fragment5 != null) {
            transaction.hide(fragment5);
        }
    }

    /**
     * 初始化，设置所选项的状态
     */
    public void setChoiceItem(int index) {
        // Uses its own transaction. Every existing fragment is hidden first, so after the single
        // commit below only the chosen one is visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // The first visit creates the fragment with its order state and adds it. Later
                // visits show the kept instance and call refreshData on it.
                if (fragment1 == null) {
                    fragment1 = new PosOrderFragment(OrderState.WAIT_PAY);
                    transaction.add(R.id.shebei_, fragment1);
                } else {
                    transaction.show(fragment1);
                    fragment1.refreshData();
                }

                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = new PosOrderFragment(OrderState.PAY_SUCCESS);
                    transaction.add(R.id.shebei_, fragment2);
                } else {
                    transaction.show(fragment2);
                    fragment2.refreshData();
                }

                break;

            case 2:

                if (fragment3 == null) {
                    fragment3 = new PosOrderFragment(OrderState.DELIVERED);
                    transaction.add(R.id.shebei_, fragment3);
                } else {
                    transaction.show(fragment3);
                    fragment3.refreshData();
                }
                break;

            case 3:
                if (fragment4 == null) {
                    fragment4 = new PosOrderFragment(OrderState.COMPLETED);
                    transaction.add(R.id.shebei_, fragment4);
                } else {
                    transaction.show(fragment4);
                    fragment4.refreshData();
                }

                break;
            case 4:

                if (fragment5 == null) {
                    fragment5 = new PosOrderFragment(OrderState.COMPLETED);
                    transaction.add(R.id.shebei_, fragment5);
                } else {
                    transaction.show(fragment5);
                    fragment5.refreshData();
                }

                break;
        }
        // Committed once per call, so the hides and the add or show are applied together.
        transaction.commit();
    }

    public void setTabSelected(Button btnSelected) {
        Drawable drawableTop;
        drawableTop = ResourceReader.readDrawable(this, R.drawable.orange);

        int size[] = DensityUtils.getScreenSize(PosEquipmentOrderActivity.this);
        // The underline is one fifth of the screen width and 3 dp tall; on a 1080 px wide screen
        // it is 216 px wide.
        int w = size[0] / 5;
        drawableTop.setBounds(0, 0,
                w, DensityUtils.dipTopx(this, 3.0F));
        btnSelected.setSelected(true);
        btnSelected.setCompoundDrawables(null, null, null, drawableTop);
        // Every other child of layout_tab loses its selected state and underline. Children are
        // matched by id and cast to Button, so the tab row must hold only Buttons.
        int size1 = layout_tab.getChildCount();
        for (int i = 0; i < size1; i++) {
            if (btnSelected.getId() != layout_tab.getChildAt(i).getId()) {
                layout_tab.getChildAt(i).setSelected(false);
                ((Button) layout_tab.getChildAt(i))
                        .setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, so a back press always closes this screen.
        super.onBackPressed();
        PosEquipmentOrderActivity.this.finish();
    }
}
