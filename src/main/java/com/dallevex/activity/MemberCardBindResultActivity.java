/*
 * Shows the outcome of a card bind from the "result" extra. Only the string "true" gives the
 * success view; anything else, including a missing extra, gives the failure view with a retry row.
 * From the failure state, both the retry row and back open MemberCardBindActivity again, while
 * from success, back just closes this screen.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

/**
 *   会员卡绑定操作结果
 */
public class MemberCardBindResultActivity extends AllBaseActivity implements View.OnClickListener {

    private boolean isResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_result_activity);
        String result = getIntent().getStringExtra("result");
        if("true".equals(result)){
            isResult = true;
        }

        initListener();//注册监听器

        initViews();
    }

    private void initViews() {

        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), "会员卡绑定");
        if(isResult){
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.chenggong);
            CurrentAppOption.setViewString(findViewById(R.id.text_one), "绑定成功");
            CurrentAppOption.setViewString(findViewById(R.id.text_two), "您已通过开店认证，乐享祝您生意大卖");
            CurrentAppOption.setViewString(findViewById(R.id.text_three), "乐享客服：4000-000-000");
            // On success the retry row is hidden, leaving only the back button.
            findViewById(R.id.commit_row).setVisibility(View.GONE);
        }else{
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.shibai);
            CurrentAppOption.setViewString(findViewById(R.id.text_one), "绑定失败");
            CurrentAppOption.setViewString(findViewById(R.id.text_two), "失败原因：");
            CurrentAppOption.setViewString(findViewById(R.id.text_three), "乐享客服：4000-000-000");
            findViewById(R.id.commit_row).setVisibility(View.VISIBLE);
        }
    }

    public void initListener() {

        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.commit_row).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;
            case R.id.commit_row:
                // 重新绑定
                Intent intent = new Intent(this,
                      MemberCardBindActivity.class);
                // The new bind screen gets no showType extra, so it opens in the other-card form
                // with the holder fields.
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        // Only the failure state sends the user back to the bind screen; success just finishes.
        if(!isResult){
            Intent intent = new Intent(this,
                    MemberCardBindActivity.class);
            startActivity(intent);
        }
        finish();
    }

}
