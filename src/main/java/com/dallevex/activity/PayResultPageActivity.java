/*
 * Shows the outcome of a payment. The boolean intent extra "flag" picks the success view, which
 * shows the amount from the session's Purchase, or the failure view, which shows the "result"
 * extra as the reason. Both the back button and the bottom row close the screen.
 */
package com.dallevex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.UIhelper;
import com.dallevex.R;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.Purchase;

public class PayResultPageActivity extends AllBaseActivity implements
        View.OnClickListener {

    private Purchase purchase;
    String result;
    //true表示是正常的支付，false表示是异常的支付
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity_layout);

        // A missing extra defaults to false, so the screen then shows the failure layout.
        flag = getIntent().getBooleanExtra("flag", false);

        result = getIntent().getStringExtra("result");

        // Read from the shared session store under the key "purchase"; it may be null, which the
        // success branch checks before reading the amount.
        purchase = (Purchase) AndroidSessionUtils.get("purchase");
        if (flag && purchase != null) {

        }
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.tableRow8).setOnClickListener(this);
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "支付结果");
        UIhelper.fixUIDesignRow(findViewById(R.id.result_image), null,
                new int[]{0, 80, 0, 0}, 0, 0, 300, 300, null, null);

        UIhelper.fixUIDesignRow(findViewById(R.id.text_one), null,
                new int[]{0, 50, 0, 0}, 0, 0, 0, 0, null, null);

        CurrentAppOption.fixTextSize(findViewById(R.id.text_one), 36, 0, Color.RED);
        UIhelper.fixUIDesignRow(findViewById(R.id.text_two), null,
                new int[]{0, 50, 0, 0}, 0, 0, 0, 0, null, null);

        CurrentAppOption.fixTextSize(findViewById(R.id.text_two), 28, 0, 0xff7F7F7F);

        UIhelper.fixUIDesignRow(findViewById(R.id.text_three), null,
                new int[]{0, 40, 0, 0}, 0, 0, 0, 0, null, null);
        CurrentAppOption.fixTextSize(findViewById(R.id.text_three), 22, 0, 0xff7F7F7F);
        //正常支付
        if (flag) {
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.chenggong);
            CurrentAppOption.setViewString(findViewById(R.id.text_one), "交易成功");
            // Without a purchase in the session the amount row stays empty.
            CurrentAppOption.setViewString(findViewById(R.id.text_two), purchase != null ? "交易金额：" + purchase.getAmount() : "");
            CurrentAppOption.setViewString(findViewById(R.id.text_three), "");
            CurrentAppOption.setViewString(findViewById(R.id.commit), "钱包查看");
        } else {
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.shibai);
            CurrentAppOption.setViewString(findViewById(R.id.text_one), "交易失败");
            // When no "result" extra was sent, result is null and string concatenation shows the
            // text "null" as the reason.
            CurrentAppOption.setViewString(findViewById(R.id.text_two), "失败原因：" + result);
            CurrentAppOption.setViewString(findViewById(R.id.text_three), "");
        }
    }

    /**
     * Overridden to do nothing but finish, so the back key, the back button and the bottom row all
     * leave the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            // Either branch closes the screen, since onBackPressed here only calls finish.
            case R.id.tableRow8:
                if (flag) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
